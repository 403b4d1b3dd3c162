/*
 * Holds one search entry, made of the searched text and a user id, and parcels them as a string
 * followed by an int. The Parcel constructor must read them in that same order.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchHistoryItemEntity implements Parcelable {

    public String context;//搜索内容
    public int userid;  //用户ID

    public SearchHistoryItemEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.context);
        dest.writeInt(this.userid);
    }

    protected SearchHistoryItemEntity(Parcel in) {
        this.context = in.readString();
        this.userid = in.readInt();
    }

    public static final Creator<SearchHistoryItemEntity> CREATOR = new SearchHistoryItemEntityCreator();
}
