/*
 * Carries one address record of twelve values, nine strings and three ints, through a Parcel. The
 * parcel order puts the two ids first and sex last, which differs from the declaration order.
 * writeToParcel and the Parcel constructor are the only places this layout is defined, so they
 * must be edited together.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ApiAddressInfoEntity implements Parcelable{
    public String Address;
    public String Phone;
    public String City;
    public String Area;
    public int id;
    public int userId;
    public String Provice;
    public String X;
    public String Y;
    public String addTime;
    public String userName;
    public int sex;
    public ApiAddressInfoEntity() {
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both ids lead the layout, and the Parcel constructor reads them first for the same
        // reason.
        dest.writeInt(this.id);
        dest.writeInt(this.userId);
        dest.writeString(this.Provice);
        dest.writeString(this.Phone);
        dest.writeString(this.City);
        dest.writeString(this.Area);
        dest.writeString(this.Address);
        dest.writeString(this.X);
        dest.writeString(this.Y);
        dest.writeString(this.addTime);
        dest.writeString(this.userName);
        // sex is the last value written and the last one read, so any field appended here must
        // also be read after sex in the constructor.
        dest.writeInt(this.sex);
    }

    protected ApiAddressInfoEntity(Parcel in) {
        this.id = in.readInt();
        this.userId = in.readInt();
        this.Provice = in.readString();
        this.Phone = in.readString();
        this.City = in.readString();
        this.Area = in.readString();
        this.Address = in.readString();
        this.X = in.readString();
        this.Y = in.readString();
        this.addTime = in.readString();
        this.userName = in.readString();
        this.sex = in.readInt();
    }

    public static final Creator<ApiAddressInfoEntity> CREATOR = new Creator<ApiAddressInfoEntity>() {
        @Override
        public ApiAddressInfoEntity createFromParcel(Parcel source) {
            return new ApiAddressInfoEntity(source);
        }

        @Override
        public ApiAddressInfoEntity[] newArray(int size) {
            return new ApiAddressInfoEntity[size];
        }
    };
}
