/*
 * Parcelable.Creator for ProvinceEntity. createFromParcel calls the protected Parcel constructor,
 * and newArray allocates an array of nulls of the given size.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ProvinceEntityCreator implements Parcelable.Creator<ProvinceEntity> {
    @Override
    public ProvinceEntity createFromParcel(Parcel source) {
        return new ProvinceEntity(source);
    }

    @Override
    public ProvinceEntity[] newArray(int size) {
        return new ProvinceEntity[size];
    }
}
