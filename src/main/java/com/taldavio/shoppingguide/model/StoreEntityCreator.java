/*
 * Rebuilds a StoreEntity from a Parcel through its protected constructor, and makes null-filled
 * arrays of the given size.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class StoreEntityCreator implements Parcelable.Creator<StoreEntity> {
    public StoreEntity createFromParcel(Parcel in) {
        return new StoreEntity(in);
    }

    public StoreEntity[] newArray(int size) {
        return new StoreEntity[size];
    }
}
