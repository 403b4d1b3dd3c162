/*
 * Parcels a title, an int selection value and a tag, writing and reading them in the same order so
 * that NormalTextEntityCreator rebuilds a matching copy.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NormalTextEntity implements Parcelable{
    public String title;
    public int isSelected;
    public String tag;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        // Sent as a full int, so values other than 0 and 1 survive.
        dest.writeInt(this.isSelected);
        dest.writeString(this.tag);
    }

    public NormalTextEntity() {
    }

    protected NormalTextEntity(Parcel in) {
        this.title = in.readString();
        this.isSelected = in.readInt();
        this.tag = in.readString();
    }

    public static final Creator<NormalTextEntity> CREATOR = new NormalTextEntityCreator();
}
