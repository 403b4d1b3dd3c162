/*
 * Rebuilds OrderFormEntity from a Parcel through its protected constructor, and allocates
 * OrderFormEntity arrays of the length Android asks for.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class OrderFormEntityCreator implements Parcelable.Creator<OrderFormEntity> {
    @Override
    public OrderFormEntity createFromParcel(Parcel parcel) {
        return new OrderFormEntity(parcel);
    }

    @Override
    public OrderFormEntity[] newArray(int i) {
        return new OrderFormEntity[i];
    }
}
