/*
 * Creates NormalTextEntity instances from a Parcel through its protected constructor, and creates
 * arrays of the requested length for Android.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class NormalTextEntityCreator implements Parcelable.Creator<NormalTextEntity> {
    @Override
    public NormalTextEntity createFromParcel(Parcel parcel) {
        return new NormalTextEntity(parcel);
    }

    @Override
    public NormalTextEntity[] newArray(int i) {
        return new NormalTextEntity[i];
    }
}
