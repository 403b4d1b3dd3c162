/*
 * Carries a success flag and a context message through a Parcel. The flag is written first as byte
 * 1 or 0, then the string, and the Parcel constructor reads them in that order.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:优惠卷领取实体类
 */
public class CouponAddEntity implements Parcelable {
    /**
     * issuccess : boolean
     * context : string
     */

    public boolean issuccess;
    /**
     * May be null, because writeString and readString carry a null through unchanged.
     */
    public String context;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.issuccess ? (byte) 1 : (byte) 0);
        dest.writeString(this.context);
    }

    public CouponAddEntity() {
    }

    protected CouponAddEntity(Parcel in) {
        // Any non-zero byte reads back as true.
        this.issuccess = in.readByte() != 0;
        this.context = in.readString();
    }

    public static final Creator<CouponAddEntity> CREATOR = new Creator<CouponAddEntity>() {
        @Override
        public CouponAddEntity createFromParcel(Parcel source) {
            return new CouponAddEntity(source);
        }

        @Override
        public CouponAddEntity[] newArray(int size) {
            return new CouponAddEntity[size];
        }
    };
}
