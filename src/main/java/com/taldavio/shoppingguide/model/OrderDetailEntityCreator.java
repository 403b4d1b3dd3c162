/*
 * Connects Android's Parcel machinery to OrderDetailEntity: createFromParcel calls the protected
 * constructor, and newArray allocates an array of nulls.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class OrderDetailEntityCreator implements Parcelable.Creator<OrderDetailEntity> {
    @Override
    public OrderDetailEntity createFromParcel(Parcel parcel) {
        return new OrderDetailEntity(parcel);
    }

    @Override
    public OrderDetailEntity[] newArray(int i) {
        return new OrderDetailEntity[i];
    }
}
