/*
 * Recreates HomeBannerEntity objects from a Parcel through the protected constructor, and makes
 * HomeBannerEntity arrays of the requested size.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class HomeBannerEntityCreator implements Parcelable.Creator<HomeBannerEntity> {
    @Override
    public HomeBannerEntity createFromParcel(Parcel source) {
        return new HomeBannerEntity(source);
    }

    @Override
    public HomeBannerEntity[] newArray(int size) {
        return new HomeBannerEntity[size];
    }
}
