/*
 * Holds a large set of product fields: ids, names, float prices, stock, image and page URLs,
 * flags, purchase counters and time strings, plus lists typed as ProductImageList,
 * ProductDetailAlbumsEntity, AttributeEntity and HomeBannerEntity. The Parcel constructor and
 * writeToParcel list the fields in one shared sequence, and Android rebuilds the object through
 * CREATOR by replaying that sequence. Adding a field means inserting its write and its read at the
 * same position in both methods. A mismatch misaligns every value after it rather than failing at
 * once.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ProductDetailEntity implements Parcelable {
    public String ExpiryEndDate;
    public int brandId;
    public int id;
    public int vistiCounts;
    public int weight;
    public String brandName;
    public int catalogId;
    public String catalogName;
    public int categoryId;
    public String categoryName;
    /**
     * Prices here are floats, so a value such as 4.3 is stored as the nearest float, and the
     * Parcel carries that float, not a decimal.
     */
    public float costPrice;
    public ArrayList<ProductImageList> description = new ArrayList<>();
    public String focusImgUrl;
    public float marketPrice;
    public String productName;
    public float salePrice;
    public String shortDesc;
    public String sku;
    public int stock;
    public String thumbnailsUrll;
    public String unit;
    public boolean specialOffer;
    public String specialOfferContext;
    public String storage;
    public String descriptionUrl;
    public int num;

    public String productUrl;
    /**
     * Defaults to false for objects built with the no-argument constructor; the Parcel path
     * overwrites it with the stored byte.
     */
    public boolean IsFolder = false;

    /**
     * The three list fields start empty but are reassigned from createTypedArrayList on
     * unparceling, so a list that was null when written comes back null, not empty.
     */
    public ArrayList<ProductDetailAlbumsEntity> list = new ArrayList<>();// 相关产品
    public ArrayList<AttributeEntity> attr = new ArrayList<>();// 产品属性
    public ArrayList<HomeBannerEntity> bannerEntities = new ArrayList<>();// 指定商城banner海报列表

    /**
     * The default 0 applies only to freshly constructed objects; unparceled ones take whatever int
     * was written.
     */
    public int PurchaseNum = 0;
    public int SoldStock = 0;
    public String PurchaseSTime;
    public String PurchaseETime;
    public ProductDetailEntity() {
    }


    protected ProductDetailEntity(Parcel in) {
        this.ExpiryEndDate = in.readString();
        this.brandId = in.readInt();
        this.id = in.readInt();
        this.vistiCounts = in.readInt();
        this.weight = in.readInt();
        this.brandName = in.readString();
        this.catalogId = in.readInt();
        this.catalogName = in.readString();
        this.categoryId = in.readInt();
        this.categoryName = in.readString();
        this.costPrice = in.readFloat();
        // Each typed-list read needs the element type's CREATOR and must line up with the
        // writeTypedList call at the same position in writeToParcel.
        this.description = in.createTypedArrayList(ProductImageList.CREATOR);
        this.focusImgUrl = in.readString();
        this.marketPrice = in.readFloat();
        this.productName = in.readString();
        this.salePrice = in.readFloat();
        this.shortDesc = in.readString();
        this.sku = in.readString();
        this.stock = in.readInt();
        this.thumbnailsUrll = in.readString();
        this.unit = in.readString();
        // Booleans cross as one byte; any nonzero byte reads back as true.
        this.specialOffer = in.readByte() != 0;
        this.specialOfferContext = in.readString();
        this.storage = in.readString();
        this.descriptionUrl = in.readString();
        this.num = in.readInt();
        this.productUrl = in.readString();
        this.IsFolder = in.readByte() != 0;
        this.list = in.createTypedArrayList(ProductDetailAlbumsEntity.CREATOR);
        this.attr = in.createTypedArrayList(AttributeEntity.CREATOR);
        this.bannerEntities = in.createTypedArrayList(HomeBannerEntity.CREATOR);
        this.PurchaseNum = in.readInt();
        this.SoldStock = in.readInt();
        this.PurchaseSTime = in.readString();
        this.PurchaseETime = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ExpiryEndDate);
        dest.writeInt(this.brandId);
        dest.writeInt(this.id);
        dest.writeInt(this.vistiCounts);
        dest.writeInt(this.weight);
        dest.writeString(this.brandName);
        dest.writeInt(this.catalogId);
        dest.writeString(this.catalogName);
        dest.writeInt(this.categoryId);
        dest.writeString(this.categoryName);
        dest.writeFloat(this.costPrice);
        dest.writeTypedList(this.description);
        dest.writeString(this.focusImgUrl);
        dest.writeFloat(this.marketPrice);
        dest.writeString(this.productName);
        dest.writeFloat(this.salePrice);
        dest.writeString(this.shortDesc);
        dest.writeString(this.sku);
        dest.writeInt(this.stock);
        dest.writeString(this.thumbnailsUrll);
        dest.writeString(this.unit);
        // Writes 1 or 0, so the matching readByte() != 0 in the constructor restores the flag.
        dest.writeByte(this.specialOffer ? (byte) 1 : (byte) 0);
        dest.writeString(this.specialOfferContext);
        dest.writeString(this.storage);
        dest.writeString(this.descriptionUrl);
        dest.writeInt(this.num);
        dest.writeString(this.productUrl);
        dest.writeByte(this.IsFolder ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.list);
        dest.writeTypedList(this.attr);
        // The three nested lists go out after IsFolder and before the purchase fields, and each
        // element is written through its own writeToParcel.
        dest.writeTypedList(this.bannerEntities);
        dest.writeInt(this.PurchaseNum);
        dest.writeInt(this.SoldStock);
        dest.writeString(this.PurchaseSTime);
        dest.writeString(this.PurchaseETime);
    }

    public static final Creator<ProductDetailEntity> CREATOR = new Creator<ProductDetailEntity>() {
        @Override
        public ProductDetailEntity createFromParcel(Parcel source) {
            return new ProductDetailEntity(source);
        }

        @Override
        public ProductDetailEntity[] newArray(int size) {
            return new ProductDetailEntity[size];
        }
    };
}
