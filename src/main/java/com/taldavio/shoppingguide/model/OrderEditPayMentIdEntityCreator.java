/*
 * Supplies Android with OrderEditPayMentIdEntity instances rebuilt from a Parcel by the protected
 * constructor, and with arrays of the requested size.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class OrderEditPayMentIdEntityCreator implements Parcelable.Creator<OrderEditPayMentIdEntity> {
    @Override
    public OrderEditPayMentIdEntity createFromParcel(Parcel parcel) {
        return new OrderEditPayMentIdEntity(parcel);
    }

    @Override
    public OrderEditPayMentIdEntity[] newArray(int i) {
        return new OrderEditPayMentIdEntity[i];
    }
}
