/*
 * Lets Android rebuild PersonInfomationEntity from a Parcel through its protected constructor, and
 * allocates arrays of the size it requests.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PersonInfomationEntityCreator implements Parcelable.Creator<PersonInfomationEntity> {
    @Override
    public PersonInfomationEntity createFromParcel(Parcel parcel) {
        return new PersonInfomationEntity(parcel);
    }

    @Override
    public PersonInfomationEntity[] newArray(int i) {
        return new PersonInfomationEntity[i];
    }
}
