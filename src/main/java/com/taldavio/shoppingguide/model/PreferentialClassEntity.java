/*
 * Carries four integer fields followed by three strings, a name and two URLs, and round-trips them
 * through a Parcel. The integers are written first and the strings last, and the Parcel
 * constructor must keep that order because the Parcel stores values without names.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PreferentialClassEntity implements Parcelable {

    public int Id;
    public int ObjectId;
    public int ObjectType;
    public int type;
    public String Name;
    public String ImgUrl;
    public String Url;

    public PreferentialClassEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.Id);
        dest.writeInt(this.ObjectId);
        dest.writeInt(this.ObjectType);
        dest.writeInt(this.type);
        // Strings may be null; the Parcel records null and readString gives null back, not an
        // empty string.
        dest.writeString(this.Name);
        dest.writeString(this.ImgUrl);
        dest.writeString(this.Url);
    }

    protected PreferentialClassEntity(Parcel in) {
        this.Id = in.readInt();
        this.ObjectId = in.readInt();
        this.ObjectType = in.readInt();
        this.type = in.readInt();
        this.Name = in.readString();
        this.ImgUrl = in.readString();
        this.Url = in.readString();
    }

    /**
     * Android uses this to rebuild instances. newArray only allocates, so newArray(2) yields an
     * array of two null entries.
     */
    public static final Creator<PreferentialClassEntity> CREATOR = new Creator<PreferentialClassEntity>() {
        @Override
        public PreferentialClassEntity createFromParcel(Parcel source) {
            return new PreferentialClassEntity(source);
        }

        @Override
        public PreferentialClassEntity[] newArray(int size) {
            return new PreferentialClassEntity[size];
        }
    };
}
