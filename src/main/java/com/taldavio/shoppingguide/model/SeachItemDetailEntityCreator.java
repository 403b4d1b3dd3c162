package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for SeachItemDetailEntity. createFromParcel delegates to the protected constructor, and
 * newArray returns an array filled with nulls.
 */
final class SeachItemDetailEntityCreator implements Parcelable.Creator<SeachItemDetailEntity> {
    @Override
    public SeachItemDetailEntity createFromParcel(Parcel source) {
        return new SeachItemDetailEntity(source);
    }

    @Override
    public SeachItemDetailEntity[] newArray(int size) {
        return new SeachItemDetailEntity[size];
    }
}
