package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for ShoppingCartEntity. createFromParcel calls the protected constructor, and newArray
 * returns a null-filled array.
 */
final class ShoppingCartEntityCreator implements Parcelable.Creator<ShoppingCartEntity> {
    @Override
    public ShoppingCartEntity createFromParcel(Parcel source) {
        return new ShoppingCartEntity(source);
    }

    @Override
    public ShoppingCartEntity[] newArray(int size) {
        return new ShoppingCartEntity[size];
    }
}
