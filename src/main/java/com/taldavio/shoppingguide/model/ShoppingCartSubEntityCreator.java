package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for ShoppingCartSubEntity, used when ShoppingCartEntity reads its typed list. newArray
 * returns an array of nulls.
 */
final class ShoppingCartSubEntityCreator implements Parcelable.Creator<ShoppingCartSubEntity> {
    @Override
    public ShoppingCartSubEntity createFromParcel(Parcel source) {
        return new ShoppingCartSubEntity(source);
    }

    @Override
    public ShoppingCartSubEntity[] newArray(int size) {
        return new ShoppingCartSubEntity[size];
    }
}
