/*
 * Parcelable holder of one description image url; a single string is written and read back.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A description image of the product detail.
 */
public class ProductImageList implements Parcelable {

    public String ImageUrl;

    public ProductImageList() {
    }

    /**
     * Reads the one string that writeToParcel writes.
     */
    protected ProductImageList(Parcel in) {
        this.ImageUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ImageUrl);
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ProductImageList> CREATOR = new Creator<ProductImageList>() {
        @Override
        public ProductImageList createFromParcel(Parcel source) {
            return new ProductImageList(source);
        }

        @Override
        public ProductImageList[] newArray(int size) {
            return new ProductImageList[size];
        }
    };
}
