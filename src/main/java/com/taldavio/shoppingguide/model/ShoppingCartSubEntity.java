/*
 * Describes one cart line: ids, quantity, store id, buyer contact and address, unit and total
 * price, product name, specification text, thumbnail address, stock and category. It is parceled
 * field by field in a fixed order, and the protected constructor reads back the same order.
 * Instances travel inside ShoppingCartEntity's list.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ShoppingCartSubEntity implements Parcelable {

    public int id;

    public int productId;

    public int productNum;

    /**
     * A String while the other ids are ints, so it uses writeString and readString. Changing its
     * type means changing both calls together.
     */
    public String StoreId;

    public int wid;

    public String telphone;

    public String address;

    public float salePrice;

    public String openid;

    /**
     * Nothing in this class ties totPrice to salePrice times productNum, so whoever fills these
     * fields keeps them consistent.
     */
    public float totPrice;

    public String productName;

    public String Specifications;

    public String thumbnailsUrll;

    public int stock;

    public int categoryId;


    public ShoppingCartSubEntity() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.productId);
        dest.writeInt(this.productNum);
        dest.writeString(this.StoreId);
        dest.writeInt(this.wid);
        dest.writeString(this.telphone);
        dest.writeString(this.address);
        dest.writeFloat(this.salePrice);
        dest.writeString(this.openid);
        dest.writeFloat(this.totPrice);
        dest.writeString(this.productName);
        dest.writeString(this.Specifications);
        dest.writeString(this.thumbnailsUrll);
        dest.writeInt(this.stock);
        dest.writeInt(this.categoryId);
    }

    protected ShoppingCartSubEntity(Parcel in) {
        this.id = in.readInt();
        this.productId = in.readInt();
        this.productNum = in.readInt();
        this.StoreId = in.readString();
        this.wid = in.readInt();
        this.telphone = in.readString();
        this.address = in.readString();
        this.salePrice = in.readFloat();
        this.openid = in.readString();
        this.totPrice = in.readFloat();
        this.productName = in.readString();
        this.Specifications = in.readString();
        this.thumbnailsUrll = in.readString();
        this.stock = in.readInt();
        this.categoryId = in.readInt();
    }

    public static final Creator<ShoppingCartSubEntity> CREATOR = new ShoppingCartSubEntityCreator();
}
