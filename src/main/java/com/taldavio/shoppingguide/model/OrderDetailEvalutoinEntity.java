/*
 * Parcels a success flag, a page count and a list of OrderDetailEvalutoinItemEntity, reading them
 * back in the order they are written.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class OrderDetailEvalutoinEntity implements Parcelable {
    public boolean issuccess;
    public int pageCount;
    /**
     * The class declares only the Parcel constructor, so this empty default is overwritten
     * whenever an instance is built.
     */
    public ArrayList<OrderDetailEvalutoinItemEntity> List = new ArrayList<>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.issuccess ? (byte) 1 : (byte) 0);
        dest.writeInt(this.pageCount);
        dest.writeTypedList(List);
    }

    protected OrderDetailEvalutoinEntity(Parcel in) {
        this.issuccess = in.readByte() != 0;
        this.pageCount = in.readInt();
        this.List = in.createTypedArrayList(OrderDetailEvalutoinItemEntity.CREATOR);
    }

    public static final Creator<OrderDetailEvalutoinEntity> CREATOR = new OrderDetailEvalutoinEntityCreator();
}
