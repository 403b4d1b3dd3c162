/*
 * Builds OrderInfo objects from a Parcel through the protected constructor, and allocates
 * OrderInfo arrays for Android.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class OrderInfoCreator implements Parcelable.Creator<OrderInfo> {
    @Override
    public OrderInfo createFromParcel(Parcel parcel) {
        return new OrderInfo(parcel);
    }

    @Override
    public OrderInfo[] newArray(int i) {
        return new OrderInfo[i];
    }
}
