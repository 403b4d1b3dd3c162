/*
 * Wraps a success flag, a page count and a list of SpellGroupListDetailEntity items, and moves
 * them through a Parcel in one fixed order.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SpellGroupListEntity implements Parcelable{

    public boolean issuccess;
    public int pageCount;
    public List<SpellGroupListDetailEntity> List;

    public SpellGroupListEntity() {
    }

    public static final Creator<SpellGroupListEntity> CREATOR = new SpellGroupListEntityCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean travels as a byte of 1 or 0; any nonzero value reads back as true.
        dest.writeByte(issuccess ? (byte) 1 : (byte) 0);
        dest.writeInt(pageCount);
        // Each item goes through its own writeToParcel; a null list is recorded as null and comes
        // back null, not empty.
        dest.writeTypedList(List);
    }

    protected SpellGroupListEntity(Parcel in) {
        issuccess = in.readByte() != 0;
        pageCount = in.readInt();
        List = in.createTypedArrayList(SpellGroupListDetailEntity.CREATOR);
    }
}
