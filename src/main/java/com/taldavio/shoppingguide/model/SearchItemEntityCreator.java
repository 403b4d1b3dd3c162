package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Passes the Parcel to SearchItemEntity's protected constructor. newArray returns an array of
 * nulls of the given size.
 */
final class SearchItemEntityCreator implements Parcelable.Creator<SearchItemEntity> {
    @Override
    public SearchItemEntity createFromParcel(Parcel source) {
        return new SearchItemEntity(source);
    }

    @Override
    public SearchItemEntity[] newArray(int size) {
        return new SearchItemEntity[size];
    }
}
