/*
 * Rebuilds a SpellingGroupDetailEntity from a Parcel through its protected constructor, and makes
 * arrays of the given size with every slot null.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SpellingGroupDetailEntityCreator implements Parcelable.Creator<SpellingGroupDetailEntity> {
    public SpellingGroupDetailEntity createFromParcel(Parcel in) {
        return new SpellingGroupDetailEntity(in);
    }

    public SpellingGroupDetailEntity[] newArray(int size) {
        return new SpellingGroupDetailEntity[size];
    }
}
