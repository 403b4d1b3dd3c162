/*
 * Rebuilds a UserOrderPayHost from a Parcel through its protected constructor, and makes arrays of
 * the given size with every slot null.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class UserOrderPayHostCreator implements Parcelable.Creator<UserOrderPayHost> {
    public UserOrderPayHost createFromParcel(Parcel in) {
        return new UserOrderPayHost(in);
    }

    public UserOrderPayHost[] newArray(int size) {
        return new UserOrderPayHost[size];
    }
}
