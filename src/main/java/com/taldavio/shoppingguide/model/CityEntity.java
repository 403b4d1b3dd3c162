/*
 * Holds one region entry, made of an id, a level number, a name and an upid, and parcels it as
 * int, int, string, int. The Parcel constructor reads the same sequence, so the string's position
 * between the ints must match on both sides.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:城市
 * <p/>
 */
public class CityEntity implements Parcelable {

    public int id;
    public int level;
    public String name;
    public int upid;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.level);
        dest.writeString(this.name);
        // upid is written last, so new fields must be appended after it in both methods.
        dest.writeInt(this.upid);
    }

    public CityEntity() {
    }

    protected CityEntity(Parcel in) {
        this.id = in.readInt();
        this.level = in.readInt();
        this.name = in.readString();
        this.upid = in.readInt();
    }

    public static final Creator<CityEntity> CREATOR = new Creator<CityEntity>() {
        @Override
        public CityEntity createFromParcel(Parcel source) {
            return new CityEntity(source);
        }

        @Override
        public CityEntity[] newArray(int size) {
            return new CityEntity[size];
        }
    };
}
