package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Builds RegisterCodeEntity instances from a Parcel via the protected constructor, and supplies
 * arrays of nulls of the requested size.
 */
final class RegisterCodeEntityCreator implements Parcelable.Creator<RegisterCodeEntity> {
    @Override
    public RegisterCodeEntity createFromParcel(Parcel source) {
        return new RegisterCodeEntity(source);
    }

    @Override
    public RegisterCodeEntity[] newArray(int size) {
        return new RegisterCodeEntity[size];
    }
}
