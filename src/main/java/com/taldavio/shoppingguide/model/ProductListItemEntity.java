/*
 * Holds the data for one product list entry: counts, ids, names, an image string, two float
 * prices, stock and several integer markers, and round-trips all of it through a Parcel.
 * writeToParcel and the Parcel constructor use the same field order, which Android replays through
 * CREATOR. ProductListEntity carries these entries in its list.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductListItemEntity implements Parcelable {

    public int BuyNum;
    /**
     * Unlike the neighbouring count fields, this one is a String, written with writeString and
     * read with readString.
     */
    public String CartNum;
    public int FreeNum;
    /**
     * IsSpecialOffer and IsSpecial are plain ints, not booleans, and cross the Parcel as four-byte
     * ints with no 0/1 conversion.
     */
    public int IsSpecialOffer;
    public String Specifications;
    public int categoryId;
    public String categoryName;
    public int id;
    public String imgUrl;
    public float marketPrice;
    public String productName;
    public float salePrice;
    public String shortDesc;
    public String sku;
    public String specialOfferContext;
    public int stock;
    public int num;

    public int IsSpecial;

    public ProductListItemEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.BuyNum);
        dest.writeString(this.CartNum);
        dest.writeInt(this.FreeNum);
        dest.writeInt(this.IsSpecialOffer);
        dest.writeString(this.Specifications);
        dest.writeInt(this.categoryId);
        dest.writeString(this.categoryName);
        dest.writeInt(this.id);
        dest.writeString(this.imgUrl);
        dest.writeFloat(this.marketPrice);
        dest.writeString(this.productName);
        dest.writeFloat(this.salePrice);
        dest.writeString(this.shortDesc);
        dest.writeString(this.sku);
        dest.writeString(this.specialOfferContext);
        dest.writeInt(this.stock);
        dest.writeInt(this.num);
        // IsSpecial is declared after num and written last, and the constructor reads it last too,
        // so new fields belong at the end of both methods together.
        dest.writeInt(this.IsSpecial);
    }

    protected ProductListItemEntity(Parcel in) {
        this.BuyNum = in.readInt();
        this.CartNum = in.readString();
        this.FreeNum = in.readInt();
        this.IsSpecialOffer = in.readInt();
        this.Specifications = in.readString();
        this.categoryId = in.readInt();
        this.categoryName = in.readString();
        this.id = in.readInt();
        this.imgUrl = in.readString();
        this.marketPrice = in.readFloat();
        this.productName = in.readString();
        this.salePrice = in.readFloat();
        this.shortDesc = in.readString();
        this.sku = in.readString();
        this.specialOfferContext = in.readString();
        this.stock = in.readInt();
        this.num = in.readInt();
        this.IsSpecial = in.readInt();
    }

    public static final Creator<ProductListItemEntity> CREATOR = new Creator<ProductListItemEntity>() {
        @Override
        public ProductListItemEntity createFromParcel(Parcel source) {
            return new ProductListItemEntity(source);
        }

        @Override
        public ProductListItemEntity[] newArray(int size) {
            // Allocates only; newArray(5) returns five null slots for the caller to fill.
            return new ProductListItemEntity[size];
        }
    };
}
