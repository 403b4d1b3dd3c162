/*
 * Rebuilds a SpellGroupListEntity from a Parcel through its protected constructor, and makes
 * arrays of the given size whose slots are all null.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SpellGroupListEntityCreator implements Parcelable.Creator<SpellGroupListEntity> {
    public SpellGroupListEntity createFromParcel(Parcel in) {
        return new SpellGroupListEntity(in);
    }

    public SpellGroupListEntity[] newArray(int size) {
        return new SpellGroupListEntity[size];
    }
}
