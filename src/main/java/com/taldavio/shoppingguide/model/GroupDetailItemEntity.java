/*
 * Carries one member row of a group purchase detail, with every field held as a string, and copies
 * it to and from a Parcel. writeToParcel and the parcel constructor walk the twelve fields in the
 * same order. Adding or moving a field in one method without the other shifts every later value.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupDetailItemEntity implements Parcelable {

    public String fendianId;
    public String IsAdd;
    public String IsPay;
    public String PaymentPrice;
    public String PickAddress;
    public String PickMobile;
    public String PickUserName;
    /**
     * Held as a string, so the state code arrives as text, such as "0", not as an int.
     */
    public String status;//组团状态 0正常，1，带组团，2，已经完成
    public String CName;
    public String avatar;
    public String userName;
    public String id;//团员ID

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each field is written with writeString, which also accepts null; readString then returns
        // null for that field.
        dest.writeString(this.fendianId);
        dest.writeString(this.IsAdd);
        dest.writeString(this.IsPay);
        dest.writeString(this.PaymentPrice);
        dest.writeString(this.PickAddress);
        dest.writeString(this.PickMobile);
        dest.writeString(this.PickUserName);
        dest.writeString(this.status);
        dest.writeString(this.CName);
        dest.writeString(this.avatar);
        dest.writeString(this.userName);
        dest.writeString(this.id);
    }

    public GroupDetailItemEntity() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, because a Parcel carries no
     * field names and position is the only key.
     */
    protected GroupDetailItemEntity(Parcel in) {
        this.fendianId = in.readString();
        this.IsAdd = in.readString();
        this.IsPay = in.readString();
        this.PaymentPrice = in.readString();
        this.PickAddress = in.readString();
        this.PickMobile = in.readString();
        this.PickUserName = in.readString();
        this.status = in.readString();
        this.CName = in.readString();
        this.avatar = in.readString();
        this.userName = in.readString();
        this.id = in.readString();
    }

    public static final Parcelable.Creator<GroupDetailItemEntity> CREATOR = new GroupDetailItemEntityCreator();
}
