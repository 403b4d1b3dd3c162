/*
 * Represents a category with an id, a name, an integer selection marker and a list of
 * ProductSubClassEntity children, and round-trips all of them through a Parcel. The children are
 * written and read as a typed list via ProductSubClassEntity.CREATOR.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ProductClassEntity implements Parcelable {

    //    "CategoryId": 7,
//            "CategoryName": "图书系列",
    public int CategoryId;
    public String CategoryName;
    /**
     * Kept as an int rather than a boolean, and copied through the Parcel as a plain int.
     */
    public int isSelected;
    /**
     * Starts empty, but the Parcel constructor replaces it with whatever createTypedArrayList
     * returns, so a list written as null arrives as null.
     */
    public ArrayList<ProductSubClassEntity> subClassEntities = new ArrayList<>();

    public ProductClassEntity() {
    }

    protected ProductClassEntity(Parcel in) {
        this.CategoryId = in.readInt();
        this.CategoryName = in.readString();
        this.isSelected = in.readInt();
        this.subClassEntities = in.createTypedArrayList(ProductSubClassEntity.CREATOR);
    }

    public static final Creator<ProductClassEntity> CREATOR = new Creator<ProductClassEntity>() {
        @Override
        public ProductClassEntity createFromParcel(Parcel source) {
            return new ProductClassEntity(source);
        }

        @Override
        public ProductClassEntity[] newArray(int size) {
            return new ProductClassEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.CategoryId);
        dest.writeString(this.CategoryName);
        dest.writeInt(this.isSelected);
        dest.writeTypedList(this.subClassEntities);
    }
}
