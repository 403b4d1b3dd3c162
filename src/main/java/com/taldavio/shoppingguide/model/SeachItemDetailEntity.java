/*
 * Groups products under one category, holding the category id, its name and a list of
 * ProductSubClassEntity items. It is parceled as id, name, then the typed list, and the
 * constructor reads in that order.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SeachItemDetailEntity implements Parcelable {
    public List<ProductSubClassEntity> List;

    public int CategoryId;//分类ID
    public String CategoryName;//分类名称

    public SeachItemDetailEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.CategoryId);
        dest.writeString(this.CategoryName);
        // Each element goes out through its own writeToParcel. A null List is written as a marker
        // and comes back null rather than empty.
        dest.writeTypedList(this.List);
    }

    protected SeachItemDetailEntity(Parcel in) {
        this.CategoryId = in.readInt();
        this.CategoryName = in.readString();
        this.List = in.createTypedArrayList(ProductSubClassEntity.CREATOR);
    }

    public static final Creator<SeachItemDetailEntity> CREATOR = new SeachItemDetailEntityCreator();
}
