/*
 * Rebuilds CouponListEntity objects from a Parcel through its protected constructor, and allocates
 * CouponListEntity arrays of the requested size.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CouponListEntityCreator implements Parcelable.Creator<CouponListEntity> {
    @Override
    public CouponListEntity createFromParcel(Parcel source) {
        return new CouponListEntity(source);
    }

    @Override
    public CouponListEntity[] newArray(int size) {
        return new CouponListEntity[size];
    }
}
