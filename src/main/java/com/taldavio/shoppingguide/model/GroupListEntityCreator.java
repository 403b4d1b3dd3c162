/*
 * Recreates GroupListEntity objects from a Parcel through the protected constructor, and makes
 * GroupListEntity arrays of the requested size.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GroupListEntityCreator implements Parcelable.Creator<GroupListEntity> {
    @Override
    public GroupListEntity createFromParcel(Parcel source) {
        return new GroupListEntity(source);
    }

    @Override
    public GroupListEntity[] newArray(int size) {
        return new GroupListEntity[size];
    }
}
