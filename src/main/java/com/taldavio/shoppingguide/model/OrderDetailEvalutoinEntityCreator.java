/*
 * Lets Android rebuild OrderDetailEvalutoinEntity from a Parcel through that class's sole,
 * protected constructor, and allocates arrays of it on request.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class OrderDetailEvalutoinEntityCreator implements Parcelable.Creator<OrderDetailEvalutoinEntity> {
    @Override
    public OrderDetailEvalutoinEntity createFromParcel(Parcel parcel) {
        return new OrderDetailEvalutoinEntity(parcel);
    }

    @Override
    public OrderDetailEvalutoinEntity[] newArray(int i) {
        return new OrderDetailEvalutoinEntity[i];
    }
}
