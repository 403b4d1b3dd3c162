/*
 * Parcels only a success flag and a context string, flag first, in the same order in writeToParcel
 * and the Parcel constructor.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PersonInfomationEntity implements Parcelable {
    public boolean issuccess;
    public String context;

    public PersonInfomationEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is a single byte, 1 or 0, read back as true when nonzero.
        dest.writeByte(this.issuccess ? (byte) 1 : (byte) 0);

        dest.writeString(this.context);
    }

    protected PersonInfomationEntity(Parcel in) {
        this.issuccess = in.readByte() != 0;

        this.context = in.readString();
    }

    public static final Creator<PersonInfomationEntity> CREATOR = new PersonInfomationEntityCreator();
}
