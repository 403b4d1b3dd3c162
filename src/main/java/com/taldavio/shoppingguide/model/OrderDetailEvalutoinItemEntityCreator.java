/*
 * Recreates OrderDetailEvalutoinItemEntity from a Parcel, for example for each element that
 * createTypedArrayList reads in OrderDetailEvalutoinEntity, and allocates arrays of it.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class OrderDetailEvalutoinItemEntityCreator implements Parcelable.Creator<OrderDetailEvalutoinItemEntity> {
    @Override
    public OrderDetailEvalutoinItemEntity createFromParcel(Parcel parcel) {
        return new OrderDetailEvalutoinItemEntity(parcel);
    }

    @Override
    public OrderDetailEvalutoinItemEntity[] newArray(int i) {
        return new OrderDetailEvalutoinItemEntity[i];
    }
}
