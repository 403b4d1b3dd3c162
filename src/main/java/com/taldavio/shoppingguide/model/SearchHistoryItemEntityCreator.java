package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for SearchHistoryItemEntity, used by the typed-list reads in the search reply classes.
 * newArray returns a null-filled array.
 */
final class SearchHistoryItemEntityCreator implements Parcelable.Creator<SearchHistoryItemEntity> {
    @Override
    public SearchHistoryItemEntity createFromParcel(Parcel source) {
        return new SearchHistoryItemEntity(source);
    }

    @Override
    public SearchHistoryItemEntity[] newArray(int size) {
        return new SearchHistoryItemEntity[size];
    }
}
