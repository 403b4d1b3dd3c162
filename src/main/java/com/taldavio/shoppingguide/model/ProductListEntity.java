/*
 * Holds a list of ProductListItemEntity entries with a success flag and an integer page count, and
 * round-trips them through a Parcel.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ProductListEntity implements Parcelable {

    public List<ProductListItemEntity> ClassList;
    public boolean issuccess;
    public int pageCount;

    public ProductListEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores each element with a type tag, so the reader needs a class loader that
        // can find ProductListItemEntity to rebuild the entries.
        dest.writeList(this.ClassList);
        dest.writeByte(this.issuccess ? (byte) 1 : (byte) 0);
        dest.writeInt(this.pageCount);
    }

    protected ProductListEntity(Parcel in) {
        // A fresh list must exist before readList, which appends into the list it is given rather
        // than returning one.
        this.ClassList = new ArrayList<ProductListItemEntity>();
        in.readList(this.ClassList, ProductListItemEntity.class.getClassLoader());
        this.issuccess = in.readByte() != 0;
        this.pageCount = in.readInt();
    }

    public static final Creator<ProductListEntity> CREATOR = new Creator<ProductListEntity>() {
        @Override
        public ProductListEntity createFromParcel(Parcel source) {
            return new ProductListEntity(source);
        }

        @Override
        public ProductListEntity[] newArray(int size) {
            return new ProductListEntity[size];
        }
    };
}
