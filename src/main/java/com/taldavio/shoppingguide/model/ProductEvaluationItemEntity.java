/*
 * Holds one evaluation entry (text, ids, an integer level, a time string, names and an avatar
 * string) and round-trips it through a Parcel.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductEvaluationItemEntity implements Parcelable {

    public String addTime;
    public String Context;
    public int Id;
    public int level;
    public int orderId;
    public int ProductId;
    public String productName;
    public int userId;
    public String userName;
    public String avatar;

    public ProductEvaluationItemEntity() {
    }

    /**
     * The Parcel order is Context, Id, ProductId, orderId, userId, level, then the four strings.
     * It differs from the order the fields are declared in; only the match with writeToParcel
     * matters.
     */
    protected ProductEvaluationItemEntity(Parcel in) {
        this.Context = in.readString();
        this.Id = in.readInt();
        this.ProductId = in.readInt();
        this.orderId = in.readInt();
        this.userId = in.readInt();
        this.level = in.readInt();
        this.addTime = in.readString();
        this.productName = in.readString();
        this.userName = in.readString();
        this.avatar = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must mirror the constructor line for line. The four ints after Context are read by position,
     * so swapping ProductId and orderId here would exchange their values on the other side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Context);
        dest.writeInt(this.Id);
        dest.writeInt(this.ProductId);
        dest.writeInt(this.orderId);
        dest.writeInt(this.userId);
        dest.writeInt(this.level);
        dest.writeString(this.addTime);
        dest.writeString(this.productName);
        dest.writeString(this.userName);
        dest.writeString(this.avatar);
    }

    public static final Creator<ProductEvaluationItemEntity> CREATOR = new Creator<ProductEvaluationItemEntity>() {
        @Override
        public ProductEvaluationItemEntity createFromParcel(Parcel source) {
            return new ProductEvaluationItemEntity(source);
        }

        @Override
        public ProductEvaluationItemEntity[] newArray(int size) {
            return new ProductEvaluationItemEntity[size];
        }
    };
}
