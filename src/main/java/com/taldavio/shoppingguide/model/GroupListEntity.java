/*
 * Wraps a page of group activities with a success flag, a text and a page count, and parcels the
 * flag, text, count and item list in that order.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GroupListEntity implements Parcelable {

    public boolean issuccess;
    public String context;
    public int pageCount;
    public List<GroupItemEntity> List;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.issuccess ? (byte) 1 : (byte) 0);
        dest.writeString(this.context);
        dest.writeInt(this.pageCount);
        dest.writeTypedList(this.List);
    }

    public GroupListEntity() {
    }

    protected GroupListEntity(Parcel in) {
        this.issuccess = in.readByte() != 0;
        this.context = in.readString();
        this.pageCount = in.readInt();
        // Each item is rebuilt by GroupItemEntity.CREATOR, and a list written as null reads back
        // as null.
        this.List = in.createTypedArrayList(GroupItemEntity.CREATOR);
    }

    public static final Parcelable.Creator<GroupListEntity> CREATOR = new GroupListEntityCreator();
}
