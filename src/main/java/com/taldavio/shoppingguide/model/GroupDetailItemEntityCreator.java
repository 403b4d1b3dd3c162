/*
 * Turns a Parcel back into a GroupDetailItemEntity through its protected constructor, and
 * allocates GroupDetailItemEntity arrays of the requested size.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GroupDetailItemEntityCreator implements Parcelable.Creator<GroupDetailItemEntity> {
    @Override
    public GroupDetailItemEntity createFromParcel(Parcel source) {
        return new GroupDetailItemEntity(source);
    }

    @Override
    public GroupDetailItemEntity[] newArray(int size) {
        return new GroupDetailItemEntity[size];
    }
}
