package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for REChargeEntity. It passes the source Parcel to the protected constructor, and
 * newArray sizes an empty array.
 */
final class REChargeEntityCreator implements Parcelable.Creator<REChargeEntity> {
    @Override
    public REChargeEntity createFromParcel(Parcel source) {
        return new REChargeEntity(source);
    }

    @Override
    public REChargeEntity[] newArray(int size) {
        return new REChargeEntity[size];
    }
}
