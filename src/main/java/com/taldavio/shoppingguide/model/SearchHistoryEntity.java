/*
 * Wraps a search-history reply made of a message text, a success flag and a list of
 * SearchHistoryItemEntity. It is parceled in that order and read back in the same order.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SearchHistoryEntity implements Parcelable {
    public String context; //提示信息

    public boolean issuccess;//true 成功 false 失败
    public List<SearchHistoryItemEntity> list;//搜索历史集合

    public SearchHistoryEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.context);
        // The boolean travels as one byte, 1 for true and 0 for false, and it reads back true for
        // any non-zero byte.
        dest.writeByte(this.issuccess ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.list);
    }

    protected SearchHistoryEntity(Parcel in) {
        this.context = in.readString();
        this.issuccess = in.readByte() != 0;
        // Elements are rebuilt with SearchHistoryItemEntity.CREATOR, and a list written as null
        // comes back null.
        this.list = in.createTypedArrayList(SearchHistoryItemEntity.CREATOR);
    }

    public static final Creator<SearchHistoryEntity> CREATOR = new SearchHistoryEntityCreator();
}
