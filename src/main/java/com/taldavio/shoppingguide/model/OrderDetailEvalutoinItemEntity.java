/*
 * Parcels a text field, five int values, an addTime string and a product name, in one fixed order
 * shared by writeToParcel and the Parcel constructor.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderDetailEvalutoinItemEntity implements Parcelable{
    public String Context;
    public int Id;
    public int ProductId;
    public String addTime;
    public int level;
    public int orderId;
    public int userId;
    public String productName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings and ints alternate here; the reader must repeat this exact pattern, because a
        // Parcel carries no field names.
        dest.writeString(this.Context);
        dest.writeInt(this.Id);
        dest.writeInt(this.ProductId);
        dest.writeString(this.addTime);
        dest.writeInt(this.level);
        dest.writeInt(this.orderId);
        dest.writeInt(this.userId);
        dest.writeString(this.productName);
    }

    /**
     * This is the only constructor, so instances come from a Parcel, usually through the creator.
     */
    protected OrderDetailEvalutoinItemEntity(Parcel in) {
        this.Context = in.readString();
        this.Id = in.readInt();
        this.ProductId = in.readInt();
        this.addTime = in.readString();
        this.level = in.readInt();
        this.orderId = in.readInt();
        this.userId = in.readInt();
        this.productName = in.readString();
    }

    public static final Creator<OrderDetailEvalutoinItemEntity> CREATOR = new OrderDetailEvalutoinItemEntityCreator();
}
