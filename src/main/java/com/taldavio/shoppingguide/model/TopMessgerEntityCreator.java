/*
 * Rebuilds a TopMessgerEntity from a Parcel through its protected constructor, and makes arrays of
 * the given size with every slot null.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class TopMessgerEntityCreator implements Parcelable.Creator<TopMessgerEntity> {
    public TopMessgerEntity createFromParcel(Parcel in) {
        return new TopMessgerEntity(in);
    }

    public TopMessgerEntity[] newArray(int size) {
        return new TopMessgerEntity[size];
    }
}
