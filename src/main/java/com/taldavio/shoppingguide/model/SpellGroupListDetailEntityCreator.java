/*
 * Rebuilds a SpellGroupListDetailEntity from a Parcel through its protected constructor, and
 * allocates arrays of the requested size with every slot null.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SpellGroupListDetailEntityCreator implements Parcelable.Creator<SpellGroupListDetailEntity> {
    public SpellGroupListDetailEntity createFromParcel(Parcel in) {
        return new SpellGroupListDetailEntity(in);
    }

    public SpellGroupListDetailEntity[] newArray(int size) {
        return new SpellGroupListDetailEntity[size];
    }
}
