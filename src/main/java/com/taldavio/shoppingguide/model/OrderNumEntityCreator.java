/*
 * Rebuilds OrderNumEntity from a Parcel through its protected constructor, and gives Android
 * arrays of the requested length.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class OrderNumEntityCreator implements Parcelable.Creator<OrderNumEntity> {
    @Override
    public OrderNumEntity createFromParcel(Parcel parcel) {
        return new OrderNumEntity(parcel);
    }

    @Override
    public OrderNumEntity[] newArray(int i) {
        return new OrderNumEntity[i];
    }
}
