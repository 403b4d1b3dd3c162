package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds ProductSubClassEntity objects through its protected Parcel constructor, which is
 * reachable because both classes share a package. newArray returns a null-filled array of the
 * requested size.
 */
final class ProductSubClassEntityCreator implements Parcelable.Creator<ProductSubClassEntity> {
    @Override
    public ProductSubClassEntity createFromParcel(Parcel source) {
        return new ProductSubClassEntity(source);
    }

    @Override
    public ProductSubClassEntity[] newArray(int size) {
        return new ProductSubClassEntity[size];
    }
}
