/*
 * Rebuilds HomeIndexEntity objects from a Parcel by calling their protected constructor, which it
 * can reach because both classes share a package.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class HomeIndexEntityCreator implements Parcelable.Creator<HomeIndexEntity> {
    @Override
    public HomeIndexEntity createFromParcel(Parcel parcel) {
        return new HomeIndexEntity(parcel);
    }

    @Override
    public HomeIndexEntity[] newArray(int i) {
        return new HomeIndexEntity[i];
    }
}
