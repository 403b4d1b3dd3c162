/*
 * Builds GroupItemEntity objects from a Parcel through the protected constructor, and creates
 * GroupItemEntity arrays of the requested size.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GroupItemEntityCreator implements Parcelable.Creator<GroupItemEntity> {
    @Override
    public GroupItemEntity createFromParcel(Parcel source) {
        return new GroupItemEntity(source);
    }

    @Override
    public GroupItemEntity[] newArray(int size) {
        return new GroupItemEntity[size];
    }
}
