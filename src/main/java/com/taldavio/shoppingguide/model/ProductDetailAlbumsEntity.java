/*
 * Parcelable record of one album image: the id and the original and thumbnail paths, written and
 * read in that order.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An album image of the product detail; its paths are relative.
 */
public class ProductDetailAlbumsEntity implements Parcelable {

    public int id;
    public String original_path;
    public String thumb_path;

    public ProductDetailAlbumsEntity() {
    }

    /**
     * Reads id, original_path and thumb_path in the order writeToParcel writes them. Changing one
     * order without the other scrambles the fields.
     */
    protected ProductDetailAlbumsEntity(Parcel in) {
        this.id = in.readInt();
        this.original_path = in.readString();
        this.thumb_path = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.original_path);
        dest.writeString(this.thumb_path);
    }

    /**
     * Android uses this to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<ProductDetailAlbumsEntity> CREATOR = new Creator<ProductDetailAlbumsEntity>() {
        @Override
        public ProductDetailAlbumsEntity createFromParcel(Parcel source) {
            return new ProductDetailAlbumsEntity(source);
        }

        @Override
        public ProductDetailAlbumsEntity[] newArray(int size) {
            return new ProductDetailAlbumsEntity[size];
        }
    };
}
