/*
 * Holds one product row (category, three prices, stock, gift flags, SKU data, image, short text
 * and several counts) as public fields and moves it across Android Parcels. writeToParcel writes
 * all nineteen fields in a fixed sequence, and the protected Parcel constructor reads them back in
 * exactly that sequence. CREATOR hands reconstruction to ProductSubClassEntityCreator, which calls
 * that constructor. The public no-argument constructor leaves every field at its Java default, for
 * code that fills the fields directly.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功    能： 商品子类别 Entity
 */

public class ProductSubClassEntity implements Parcelable {
    public String CategoryName;//分类名称

    public int id;//Id

    public String productName;//商品名

    public int categoryId;//分类ID

    public float salePrice;//销售价

    public float costPrice;//成本价

    public float marketPrice;//市场价

    public int stock;//商品库存

    public int IsFree;//是否赠品

    public String sku;//sku码

    public int BuyNum;//购买数量

    public int FreeNum;//赠品数量

    public int section;//SKU关系

    public String imgUrl;//图片地址

    public String shortDesc;//商品简述

    /**
     * In the parcel this field comes after num, not before it as declared here, so the parcel
     * order cannot be inferred from the field list.
     */
    public String CartNum;//购物车数量
    public int num;//数量

    public int PurchaseNum;//购买数量
    public int SoldStock;//商品卖出库存


    public ProductSubClassEntity() {
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.CategoryName);
        dest.writeInt(this.id);
        dest.writeString(this.productName);
        dest.writeInt(this.categoryId);
        dest.writeFloat(this.salePrice);
        dest.writeFloat(this.costPrice);
        dest.writeFloat(this.marketPrice);
        dest.writeInt(this.stock);
        dest.writeInt(this.IsFree);
        dest.writeString(this.sku);
        dest.writeInt(this.BuyNum);
        dest.writeInt(this.FreeNum);
        dest.writeInt(this.section);
        dest.writeString(this.imgUrl);
        dest.writeString(this.shortDesc);
        dest.writeInt(this.num);
        dest.writeString(this.CartNum);
        dest.writeInt(this.PurchaseNum);
        dest.writeInt(this.SoldStock);
    }

    /**
     * Parcel carries no field names, only positions. For example, reading CartNum before num would
     * read num's int slot as a string and shift every field after it.
     */
    protected ProductSubClassEntity(Parcel in) {
        this.CategoryName = in.readString();
        this.id = in.readInt();
        this.productName = in.readString();
        this.categoryId = in.readInt();
        this.salePrice = in.readFloat();
        this.costPrice = in.readFloat();
        this.marketPrice = in.readFloat();
        this.stock = in.readInt();
        this.IsFree = in.readInt();
        this.sku = in.readString();
        this.BuyNum = in.readInt();
        this.FreeNum = in.readInt();
        this.section = in.readInt();
        this.imgUrl = in.readString();
        this.shortDesc = in.readString();
        this.num = in.readInt();
        this.CartNum = in.readString();
        this.PurchaseNum = in.readInt();
        this.SoldStock = in.readInt();
    }

    /**
     * Android reads this static field to rebuild instances, both on their own and inside typed
     * lists such as SeachItemDetailEntity's product list.
     */
    public static final Creator<ProductSubClassEntity> CREATOR = new ProductSubClassEntityCreator();
}
