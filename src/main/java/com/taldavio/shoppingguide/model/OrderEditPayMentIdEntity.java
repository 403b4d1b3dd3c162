/*
 * Holds order and payment fields, such as order number, price, nonce, signature, prepay id, trade
 * type and time stamp, and moves them through a Parcel. Every field except issuccess is a string.
 * writeToParcel and the Parcel constructor process the fields in one shared order, and
 * OrderEditPayMentIdEntityCreator calls the constructor when Android unparcels an instance.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderEditPayMentIdEntity implements Parcelable {
    public String context;
    public boolean issuccess;
    public String notify_url;
    public String order_no;
    public String productName;
    /**
     * Kept as a string, so the amount keeps whatever text form it was given; nothing here parses
     * it.
     */
    public String totalPrice;//订单总价
    public String return_code;
    public String return_msg;
    public String appid;
    public String mch_id;
    public String nonce_str;
    public String sign;
    public String prepay_id;
    public String trade_type;
    public String time_stamp;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.context);
        // issuccess goes as a single byte, 1 or 0, between context and notify_url; the reader must
        // take it at the same point.
        dest.writeByte(this.issuccess ? (byte) 1 : (byte) 0);
        dest.writeString(this.notify_url);
        dest.writeString(this.order_no);
        dest.writeString(this.productName);
        dest.writeString(this.totalPrice);
        dest.writeString(this.return_code);
        dest.writeString(this.return_msg);
        dest.writeString(this.appid);
        dest.writeString(this.mch_id);
        dest.writeString(this.nonce_str);
        dest.writeString(this.sign);
        dest.writeString(this.prepay_id);
        dest.writeString(this.trade_type);
        dest.writeString(this.time_stamp);
    }

    /**
     * Leaves every string null and issuccess false until the public fields are set.
     */
    public OrderEditPayMentIdEntity() {
    }

    protected OrderEditPayMentIdEntity(Parcel in) {
        this.context = in.readString();
        this.issuccess = in.readByte() != 0;
        this.notify_url = in.readString();
        this.order_no = in.readString();
        this.productName = in.readString();
        this.totalPrice = in.readString();
        this.return_code = in.readString();
        this.return_msg = in.readString();
        this.appid = in.readString();
        this.mch_id = in.readString();
        this.nonce_str = in.readString();
        this.sign = in.readString();
        this.prepay_id = in.readString();
        this.trade_type = in.readString();
        this.time_stamp = in.readString();
    }

    public static final Creator<OrderEditPayMentIdEntity> CREATOR = new OrderEditPayMentIdEntityCreator();
}
