/*
 * Rebuilds HomeAdListEntity objects from a Parcel through the protected constructor, and allocates
 * HomeAdListEntity arrays of the requested size.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class HomeAdListEntityCreator implements Parcelable.Creator<HomeAdListEntity> {
    @Override
    public HomeAdListEntity createFromParcel(Parcel source) {
        return new HomeAdListEntity(source);
    }

    @Override
    public HomeAdListEntity[] newArray(int size) {
        return new HomeAdListEntity[size];
    }
}
