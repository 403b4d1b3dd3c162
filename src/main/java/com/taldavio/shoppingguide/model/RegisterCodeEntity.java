/*
 * Holds a success flag and a message text, written to a Parcel as one byte followed by a string.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RegisterCodeEntity implements Parcelable {
    public boolean issuccess;

    public String context;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is stored as a byte, 1 for true and 0 for false, and the constructor treats any
        // non-zero byte as true.
        dest.writeByte(this.issuccess ? (byte) 1 : (byte) 0);
        dest.writeString(this.context);
    }

    public RegisterCodeEntity() {
    }

    protected RegisterCodeEntity(Parcel in) {
        this.issuccess = in.readByte() != 0;
        this.context = in.readString();
    }

    public static final Creator<RegisterCodeEntity> CREATOR = new RegisterCodeEntityCreator();
}
