/*
 * Rebuilds a WeiXinEntity from a Parcel through its protected constructor, and makes arrays of the
 * given size with every slot null.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class WeiXinEntityCreator implements Parcelable.Creator<WeiXinEntity> {
    public WeiXinEntity createFromParcel(Parcel in) {
        return new WeiXinEntity(in);
    }

    public WeiXinEntity[] newArray(int size) {
        return new WeiXinEntity[size];
    }
}
