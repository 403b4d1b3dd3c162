package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Recreates SearchHistoryEntity from a Parcel through its protected constructor. newArray gives an
 * array of nulls sized as asked.
 */
final class SearchHistoryEntityCreator implements Parcelable.Creator<SearchHistoryEntity> {
    @Override
    public SearchHistoryEntity createFromParcel(Parcel source) {
        return new SearchHistoryEntity(source);
    }

    @Override
    public SearchHistoryEntity[] newArray(int size) {
        return new SearchHistoryEntity[size];
    }
}
