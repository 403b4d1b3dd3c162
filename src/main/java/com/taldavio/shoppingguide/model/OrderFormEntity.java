/*
 * Parcels a success flag, a page count and a list of OrderItemEntity, using the untyped writeList
 * and readList pair instead of typed lists.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class OrderFormEntity implements Parcelable {
    public boolean issuccess;
    public int pageCount;
    public List<OrderItemEntity> List = new ArrayList<>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.issuccess ? (byte) 1 : (byte) 0);
        dest.writeInt(this.pageCount);
        dest.writeList(List);
    }

    public OrderFormEntity() {
    }

    protected OrderFormEntity(Parcel in) {
        this.issuccess = in.readByte() != 0;
        this.pageCount = in.readInt();
        // readList appends to the list it is given, so a fresh empty list is set first; the class
        // loader lets it resolve OrderItemEntity.
        this.List = new ArrayList<OrderItemEntity>();
        in.readList(this.List, OrderItemEntity.class.getClassLoader());
    }

    public static final Creator<OrderFormEntity> CREATOR = new OrderFormEntityCreator();
}
