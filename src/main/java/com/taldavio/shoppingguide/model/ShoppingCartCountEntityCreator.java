package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds ShoppingCartCountEntity from a Parcel by calling its protected constructor. newArray
 * returns an array of nulls of the requested length.
 */
final class ShoppingCartCountEntityCreator implements Parcelable.Creator<ShoppingCartCountEntity> {
    @Override
    public ShoppingCartCountEntity createFromParcel(Parcel source) {
        return new ShoppingCartCountEntity(source);
    }

    @Override
    public ShoppingCartCountEntity[] newArray(int size) {
        return new ShoppingCartCountEntity[size];
    }
}
