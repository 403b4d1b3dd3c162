/*
 * Holds one goods entry: a catalog name, an id, two double prices, points, quantity, several
 * strings for the image, unit, weight and evaluation data, and a boolean. It round-trips them
 * through a Parcel in one fixed field order shared by writeToParcel and the Parcel constructor.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductItemEntity implements Parcelable {

    public String CatalogName;
    public int goods_id;
    /**
     * Prices here are doubles, unlike the float prices of the other product entities, and are
     * written and read with writeDouble and readDouble.
     */
    public double goods_price;
    public String goods_title;
    public int point;
    public int quantity;
    public String thumbnailsUrll;
    public String unit;
    public double real_price;
    /**
     * Weight is held as a String here and crosses the Parcel as text.
     */
    public String weight;
    public String evalutionText;//评价等级
    public String evaluation;//评价id
    public String upselling;//商品推荐语
    /**
     * Starts false for new objects; unparceling sets it from the last byte written.
     */
    public boolean isEvalution = false;

    public ProductItemEntity() {
    }

    protected ProductItemEntity(Parcel in) {
        this.CatalogName = in.readString();
        this.goods_id = in.readInt();
        this.goods_price = in.readDouble();
        this.goods_title = in.readString();
        this.point = in.readInt();
        this.quantity = in.readInt();
        this.thumbnailsUrll = in.readString();
        this.unit = in.readString();
        this.real_price = in.readDouble();
        this.weight = in.readString();
        this.evalutionText = in.readString();
        this.evaluation = in.readString();
        this.upselling = in.readString();
        // The flag is the final value in the Parcel: byte 1 reads back as true and byte 0 as
        // false.
        this.isEvalution = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.CatalogName);
        dest.writeInt(this.goods_id);
        dest.writeDouble(this.goods_price);
        dest.writeString(this.goods_title);
        dest.writeInt(this.point);
        dest.writeInt(this.quantity);
        dest.writeString(this.thumbnailsUrll);
        dest.writeString(this.unit);
        dest.writeDouble(this.real_price);
        dest.writeString(this.weight);
        dest.writeString(this.evalutionText);
        dest.writeString(this.evaluation);
        dest.writeString(this.upselling);
        dest.writeByte(this.isEvalution ? (byte) 1 : (byte) 0);
    }

    public static final Creator<ProductItemEntity> CREATOR = new Creator<ProductItemEntity>() {
        @Override
        public ProductItemEntity createFromParcel(Parcel source) {
            return new ProductItemEntity(source);
        }

        @Override
        public ProductItemEntity[] newArray(int size) {
            return new ProductItemEntity[size];
        }
    };
}
