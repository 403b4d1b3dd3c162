/*
 * Holds a success flag and five string values, and moves them through a Parcel in one fixed order
 * so the object can pass between Android components.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TopMessgerEntity implements Parcelable {

    public boolean issuccess;
    public String context;
    public String id;
    public String amount;
    public String point;
    public String TickNum;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These writes and the reads in the Parcel constructor cover the same six fields in the
        // same order; the flag is a byte, and a nonzero value means true.
        dest.writeByte(issuccess ? (byte) 1 : (byte) 0);
        dest.writeString(this.context);
        dest.writeString(this.id);
        dest.writeString(this.amount);
        dest.writeString(this.point);
        dest.writeString(this.TickNum);
    }

    public TopMessgerEntity() {
    }

    protected TopMessgerEntity(Parcel in) {
        this.issuccess = in.readByte() != 0;
        this.context = in.readString();
        this.id = in.readString();
        this.amount = in.readString();
        this.point = in.readString();
        this.TickNum = in.readString();
    }

    public static final Creator<TopMessgerEntity> CREATOR = new TopMessgerEntityCreator();
}
