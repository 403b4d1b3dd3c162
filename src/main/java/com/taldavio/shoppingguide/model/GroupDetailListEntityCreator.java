/*
 * Hands a Parcel to the protected constructor of GroupDetailListEntity to rebuild it, and
 * allocates GroupDetailListEntity arrays of the requested size.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GroupDetailListEntityCreator implements Parcelable.Creator<GroupDetailListEntity> {
    @Override
    public GroupDetailListEntity createFromParcel(Parcel source) {
        return new GroupDetailListEntity(source);
    }

    @Override
    public GroupDetailListEntity[] newArray(int size) {
        return new GroupDetailListEntity[size];
    }
}
