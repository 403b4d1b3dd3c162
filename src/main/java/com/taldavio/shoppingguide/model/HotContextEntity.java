/*
 * Parcelable holder for one hot-search text, so it can travel in an Intent or Bundle.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HotContextEntity implements Parcelable {
    public String hotContext;//hot search text

    public HotContextEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes one string; the Parcel constructor reads it back in the same position.
        dest.writeString(this.hotContext);
    }

    protected HotContextEntity(Parcel in) {
        this.hotContext = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<HotContextEntity> CREATOR = new Creator<HotContextEntity>() {
        @Override
        public HotContextEntity createFromParcel(Parcel source) {
            return new HotContextEntity(source);
        }

        @Override
        public HotContextEntity[] newArray(int size) {
            return new HotContextEntity[size];
        }
    };
}
