/*
 * Rebuilds HomeGoodsEntity objects from a Parcel through the protected constructor, and creates
 * HomeGoodsEntity arrays of the requested size.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class HomeGoodsEntityCreator implements Parcelable.Creator<HomeGoodsEntity> {
    @Override
    public HomeGoodsEntity createFromParcel(Parcel source) {
        return new HomeGoodsEntity(source);
    }

    @Override
    public HomeGoodsEntity[] newArray(int size) {
        return new HomeGoodsEntity[size];
    }
}
