/*
 * Creates HelpItemEntity objects from a Parcel through the protected constructor, and allocates
 * HelpItemEntity arrays of the requested size.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class HelpItemEntityCreator implements Parcelable.Creator<HelpItemEntity> {
    @Override
    public HelpItemEntity createFromParcel(Parcel source) {
        return new HelpItemEntity(source);
    }

    @Override
    public HelpItemEntity[] newArray(int size) {
        return new HelpItemEntity[size];
    }
}
