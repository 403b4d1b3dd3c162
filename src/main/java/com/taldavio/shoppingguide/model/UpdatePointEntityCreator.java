/*
 * Rebuilds an UpdatePointEntity from a Parcel through its protected constructor, and makes arrays
 * of the given size with every slot null.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class UpdatePointEntityCreator implements Parcelable.Creator<UpdatePointEntity> {
    public UpdatePointEntity createFromParcel(Parcel in) {
        return new UpdatePointEntity(in);
    }

    public UpdatePointEntity[] newArray(int size) {
        return new UpdatePointEntity[size];
    }
}
