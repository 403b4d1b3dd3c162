/*
 * Recreates OrderItemEntity from a Parcel through the protected constructor; it is also used for
 * each element when OrderFormEntity reads its list.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class OrderItemEntityCreator implements Parcelable.Creator<OrderItemEntity> {
    @Override
    public OrderItemEntity createFromParcel(Parcel parcel) {
        return new OrderItemEntity(parcel);
    }

    @Override
    public OrderItemEntity[] newArray(int i) {
        return new OrderItemEntity[i];
    }
}
