/*
 * Holds a name, phone, address, context string and success flag, and moves them through a Parcel
 * so they can pass between components.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserOrderPayHost implements Parcelable {

    public String username;
    public String tel;
    public String address;
    public String context;
    public boolean issuccess;

    public UserOrderPayHost() {
    }

    protected UserOrderPayHost(Parcel in) {
        username = in.readString();
        tel = in.readString();
        address = in.readString();
        context = in.readString();
        // The flag is read last because writeToParcel writes it last; the four strings above must
        // also match the write order.
        issuccess = in.readByte() != 0;
    }

    public static final Creator<UserOrderPayHost> CREATOR = new UserOrderPayHostCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
        dest.writeString(tel);
        dest.writeString(address);
        dest.writeString(context);
        // Same 1-or-0 encoding the constructor expects; any nonzero value reads back as true.
        dest.writeByte((byte) (issuccess ? 1 : 0));
    }
}
