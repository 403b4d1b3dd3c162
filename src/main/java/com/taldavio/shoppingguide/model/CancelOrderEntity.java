/*
 * Carries a success flag and a context string through a Parcel. The string is written before the
 * flag, the reverse of the declaration order, and the Parcel constructor matches that order.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CancelOrderEntity implements Parcelable {

    public boolean issuccess;
    public String context;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.context);
        // Stored as byte 1 or 0 and read back as true when the byte is non-zero.
        dest.writeByte(this.issuccess ? (byte) 1 : (byte) 0);
    }

    public CancelOrderEntity() {
    }

    protected CancelOrderEntity(Parcel in) {
        this.context = in.readString();
        this.issuccess = in.readByte() != 0;
    }

    public static final Creator<CancelOrderEntity> CREATOR = new Creator<CancelOrderEntity>() {
        @Override
        public CancelOrderEntity createFromParcel(Parcel source) {
            return new CancelOrderEntity(source);
        }

        @Override
        public CancelOrderEntity[] newArray(int size) {
            return new CancelOrderEntity[size];
        }
    };
}
