/*
 * Holds a goods record: an id, a name, a class id, an amount, four float prices, a group count and
 * an image path string. It round-trips them through a Parcel, and writeToParcel and the Parcel
 * constructor share one field order.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductEntity implements Parcelable {

    //        "Goods_Id": 2,
//        "Goods_Nam": "大米",
//        "Class_Id": 1,
//        "Amount": 0,
//        "Orig_Price": 2.7,
//        "Sale_Price": 4.3,
//        "Discountoff_Price": 3.44,
//        "Group_Price": 2,
//        "Group_Buy": 2,
//        "Goods_Image": "/Uploader/Atts/20160122203952655.jpg"

    public int Goods_Id;
    public String Goods_Nam;
    public int Class_Id;
    public int Amount;
    /**
     * The four price fields are floats, so in the sample above a Discountoff_Price of 3.44 would
     * be kept as the nearest float value.
     */
    public float Orig_Price;
    public float Sale_Price;
    public float Discountoff_Price;
    public float Group_Price;
    public int Group_Buy;
    public String Goods_Image;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.Goods_Id);
        dest.writeString(this.Goods_Nam);
        dest.writeInt(this.Class_Id);
        dest.writeInt(this.Amount);
        // Prices are written one after another as floats in the order Orig, Sale, Discountoff,
        // Group. The constructor reads them back in that same order, so swapping two lines
        // silently swaps the prices.
        dest.writeFloat(this.Orig_Price);
        dest.writeFloat(this.Sale_Price);
        dest.writeFloat(this.Discountoff_Price);
        dest.writeFloat(this.Group_Price);
        dest.writeInt(this.Group_Buy);
        dest.writeString(this.Goods_Image);
    }

    public ProductEntity() {
    }

    protected ProductEntity(Parcel in) {
        this.Goods_Id = in.readInt();
        this.Goods_Nam = in.readString();
        this.Class_Id = in.readInt();
        this.Amount = in.readInt();
        this.Orig_Price = in.readFloat();
        this.Sale_Price = in.readFloat();
        this.Discountoff_Price = in.readFloat();
        this.Group_Price = in.readFloat();
        this.Group_Buy = in.readInt();
        this.Goods_Image = in.readString();
    }

    /**
     * Android calls createFromParcel with a Parcel positioned at this object's data.
     */
    public static final Parcelable.Creator<ProductEntity> CREATOR = new Parcelable.Creator<ProductEntity>() {
        @Override
        public ProductEntity createFromParcel(Parcel source) {
            return new ProductEntity(source);
        }

        @Override
        public ProductEntity[] newArray(int size) {
            return new ProductEntity[size];
        }
    };
}
