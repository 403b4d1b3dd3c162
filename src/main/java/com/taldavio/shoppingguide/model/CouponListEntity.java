/*
 * Holds a coupon list result (a success flag, a text and the coupon items) and copies it to and
 * from an Android Parcel. The parcel constructor must read in the same order as writeToParcel.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CouponListEntity implements Parcelable {
    //优惠券 列表实体类
    public boolean issuccess;
    public String context;
    public List<CouponItemEntity> List;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is stored as one byte, 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte(this.issuccess ? (byte) 1 : (byte) 0);
        dest.writeString(this.context);
        dest.writeTypedList(this.List);
    }

    public CouponListEntity() {
    }

    protected CouponListEntity(Parcel in) {
        this.issuccess = in.readByte() != 0;
        this.context = in.readString();
        // A list written as null comes back as null here, not as an empty list.
        this.List = in.createTypedArrayList(CouponItemEntity.CREATOR);
    }

    public static final Parcelable.Creator<CouponListEntity> CREATOR = new CouponListEntityCreator();
}
