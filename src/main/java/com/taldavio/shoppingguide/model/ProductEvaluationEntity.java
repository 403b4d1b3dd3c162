/*
 * Holds four percentage strings and a list of ProductEvaluationItemEntity entries and round-trips
 * them through a Parcel. The strings go first and the list last, and the list is read back through
 * ProductEvaluationItemEntity.CREATOR.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ProductEvaluationEntity implements Parcelable {

    //    goodC: "100%",
//    goodH: "0.0%",
//    goodZ: "0.0%",
//    goods: "100%"
    public String goodC;
    /**
     * These stay as text such as "100%" or "0.0%", as in the sample above, and are not parsed into
     * numbers.
     */
    public String goodH;
    public String goodZ;
    public String goods;
    /**
     * The empty default is replaced on unparceling, so a list written as null comes back as null.
     */
    public ArrayList<ProductEvaluationItemEntity> list = new ArrayList<>();

    public ProductEvaluationEntity() {
    }

    protected ProductEvaluationEntity(Parcel in) {
        this.goodC = in.readString();
        this.goodH = in.readString();
        this.goodZ = in.readString();
        this.goods = in.readString();
        this.list = in.createTypedArrayList(ProductEvaluationItemEntity.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.goodC);
        dest.writeString(this.goodH);
        dest.writeString(this.goodZ);
        dest.writeString(this.goods);
        dest.writeTypedList(this.list);
    }

    public static final Creator<ProductEvaluationEntity> CREATOR = new Creator<ProductEvaluationEntity>() {
        @Override
        public ProductEvaluationEntity createFromParcel(Parcel source) {
            return new ProductEvaluationEntity(source);
        }

        @Override
        public ProductEvaluationEntity[] newArray(int size) {
            return new ProductEvaluationEntity[size];
        }
    };
}
