/*
 * Carries one order's details across Android components as a Parcelable: amount strings, contact
 * and pickup fields, payment and express state, invoice fields and a list of ProductItemEntity.
 * The Parcel constructor and writeToParcel walk the fields in exactly the same sequence. Adding,
 * removing or reordering a field in one method but not the other shifts every later read and
 * corrupts the rest of the object. OrderDetailEntityCreator invokes the constructor when Android
 * unparcels the object.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailEntity implements Parcelable{
    public String msg;
    public String add_time;
    public String address;
    public String fendian;
    public boolean issuccess;
    public String message;
    public String order_amount;
    public String payable_amount;
    public String picktime;
    public int status;
    public String telphone;
    public String tel;
    public String username;
    /**
     * Starts as an empty list so a newly built object can be iterated without a null check; the
     * Parcel constructor replaces it with the list it reads.
     */
    public List<ProductItemEntity> list = new ArrayList<>();

    public int payment_status;
    public int express_status;
    public double order_AwardAmount;
    public String RemainingTime;
    public String mid;
    public String InvoiceTitle;
    public String InvoiceContent;
    public int payment_id;
    public String prepayid;
    public String time_stamp;
    public String nonce_str;
    public int express_id;
    public String express_fee;

    public String order_no;

    /**
     * Leaves the fields at their defaults, except list, which is already an empty ArrayList.
     */
    public OrderDetailEntity() {
    }

    protected OrderDetailEntity(Parcel in) {
        this.msg = in.readString();
        this.add_time = in.readString();
        this.address = in.readString();
        this.fendian = in.readString();
        // A nonzero byte means true, the inverse of the 1 or 0 written in writeToParcel.
        this.issuccess = in.readByte() != 0;
        this.message = in.readString();
        this.order_amount = in.readString();
        this.payable_amount = in.readString();
        this.picktime = in.readString();
        this.status = in.readInt();
        this.telphone = in.readString();
        this.tel = in.readString();
        this.username = in.readString();
        // Uses ProductItemEntity.CREATOR to match writeTypedList in writeToParcel; that creator
        // rebuilds each element.
        this.list = in.createTypedArrayList(ProductItemEntity.CREATOR);
        this.payment_status = in.readInt();
        this.express_status = in.readInt();
        // order_AwardAmount is the only double field and must stay in this slot, after the two
        // status ints.
        this.order_AwardAmount = in.readDouble();
        this.RemainingTime = in.readString();
        this.mid = in.readString();
        this.InvoiceTitle = in.readString();
        this.InvoiceContent = in.readString();
        this.payment_id = in.readInt();
        this.prepayid = in.readString();
        this.time_stamp = in.readString();
        this.nonce_str = in.readString();
        this.express_id = in.readInt();
        this.express_fee = in.readString();
        this.order_no = in.readString();
    }

    /**
     * Returns 0 because nothing written here includes a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.msg);
        dest.writeString(this.add_time);
        dest.writeString(this.address);
        dest.writeString(this.fendian);
        dest.writeByte(this.issuccess ? (byte) 1 : (byte) 0);
        dest.writeString(this.message);
        dest.writeString(this.order_amount);
        dest.writeString(this.payable_amount);
        dest.writeString(this.picktime);
        dest.writeInt(this.status);
        dest.writeString(this.telphone);
        dest.writeString(this.tel);
        dest.writeString(this.username);
        dest.writeTypedList(this.list);
        dest.writeInt(this.payment_status);
        dest.writeInt(this.express_status);
        dest.writeDouble(this.order_AwardAmount);
        dest.writeString(this.RemainingTime);
        dest.writeString(this.mid);
        dest.writeString(this.InvoiceTitle);
        dest.writeString(this.InvoiceContent);
        dest.writeInt(this.payment_id);
        dest.writeString(this.prepayid);
        dest.writeString(this.time_stamp);
        dest.writeString(this.nonce_str);
        dest.writeInt(this.express_id);
        dest.writeString(this.express_fee);
        dest.writeString(this.order_no);
    }

    public static final Creator<OrderDetailEntity> CREATOR = new OrderDetailEntityCreator();
}
