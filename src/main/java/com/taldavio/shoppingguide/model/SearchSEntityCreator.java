package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for SearchSEntity. It delegates to the protected Parcel constructor and sizes new arrays
 * filled with nulls.
 */
final class SearchSEntityCreator implements Parcelable.Creator<SearchSEntity> {
    @Override
    public SearchSEntity createFromParcel(Parcel source) {
        return new SearchSEntity(source);
    }

    @Override
    public SearchSEntity[] newArray(int size) {
        return new SearchSEntity[size];
    }
}
