/*
 * Wraps a search result made of a success flag, a page count, category groups of products and an
 * error text. Parceling goes flag byte, page count, typed list of SeachItemDetailEntity, error
 * string, and the constructor reads in that order. The nested groups and their products are
 * rebuilt through their own CREATORs.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SearchItemEntity implements Parcelable {
    public boolean issuccess;//true 成功 false 失败
    public int pageCount;   //分页数
    public List<SeachItemDetailEntity> ClassList;//相关产品实体
    public String error;//错误信息

    public SearchItemEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.issuccess ? (byte) 1 : (byte) 0);
        dest.writeInt(this.pageCount);
        dest.writeTypedList(this.ClassList);
        dest.writeString(this.error);
    }

    protected SearchItemEntity(Parcel in) {
        this.issuccess = in.readByte() != 0;
        this.pageCount = in.readInt();
        this.ClassList = in.createTypedArrayList(SeachItemDetailEntity.CREATOR);
        this.error = in.readString();
    }

    public static final Creator<SearchItemEntity> CREATOR = new SearchItemEntityCreator();
}
