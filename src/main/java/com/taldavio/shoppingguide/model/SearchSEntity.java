/*
 * Bundles a search message, a prompt text, a success flag, a history list and a hot-search list
 * into one Parcelable. They are written and read as two strings, a flag byte, then the two typed
 * lists.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SearchSEntity implements Parcelable {
    public String searchMessger;

    public String context; //提示信息

    public boolean issuccess;//true 成功 false 失败

    public List<SearchHistoryItemEntity> list;//搜索历史集合
    public List<HotContextEntity> list1; //热门搜索

    public SearchSEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.searchMessger);
        dest.writeString(this.context);
        dest.writeByte(this.issuccess ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.list);
        // The two lists hold different element types, so their order is fixed. The constructor
        // reads the first with SearchHistoryItemEntity.CREATOR and the second with
        // HotContextEntity.CREATOR, and swapping them would decode one type's bytes as the other.
        dest.writeTypedList(this.list1);
    }

    protected SearchSEntity(Parcel in) {
        this.searchMessger = in.readString();
        this.context = in.readString();
        this.issuccess = in.readByte() != 0;
        this.list = in.createTypedArrayList(SearchHistoryItemEntity.CREATOR);
        this.list1 = in.createTypedArrayList(HotContextEntity.CREATOR);
    }

    public static final Creator<SearchSEntity> CREATOR = new SearchSEntityCreator();
}
