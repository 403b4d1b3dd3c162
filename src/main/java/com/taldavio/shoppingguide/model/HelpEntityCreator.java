/*
 * Rebuilds HelpEntity objects from a Parcel with the protected constructor, and creates HelpEntity
 * arrays of the requested size.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class HelpEntityCreator implements Parcelable.Creator<HelpEntity> {
    @Override
    public HelpEntity createFromParcel(Parcel source) {
        return new HelpEntity(source);
    }

    @Override
    public HelpEntity[] newArray(int size) {
        return new HelpEntity[size];
    }
}
