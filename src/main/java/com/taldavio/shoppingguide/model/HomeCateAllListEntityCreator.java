/*
 * Turns a Parcel back into a HomeCateAllListEntity through its protected constructor, and
 * allocates HomeCateAllListEntity arrays of the requested size.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class HomeCateAllListEntityCreator implements Parcelable.Creator<HomeCateAllListEntity> {
    @Override
    public HomeCateAllListEntity createFromParcel(Parcel source) {
        return new HomeCateAllListEntity(source);
    }

    @Override
    public HomeCateAllListEntity[] newArray(int size) {
        return new HomeCateAllListEntity[size];
    }
}
