/*
 * Carries fifteen values, one success flag and fourteen strings, through a Parcel. Every field is
 * written and read in declaration order, with the flag first as a byte. Because all the other
 * values are strings, two reads placed out of order in the constructor would not fail; they would
 * silently swap contents.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Chargeentity implements Parcelable {
    public boolean issuccess;
    public String context;
    public String return_code;
    public String return_msg;
    public String appid;
    public String mch_id;
    public String nonce_str;
    public String sign;
    public String prepay_id;
    public String trade_type;
    /**
     * time_stamp is held as text, so it crosses the Parcel unchanged as a string.
     */
    public String time_stamp;
    public String notify_url;

    public String order_no;
    public String productName;
    /**
     * totalPrice is a string, so its digits pass through the Parcel with no float rounding.
     */
    public String totalPrice;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.issuccess ? (byte) 1 : (byte) 0);
        dest.writeString(this.context);
        dest.writeString(this.return_code);
        dest.writeString(this.return_msg);
        dest.writeString(this.appid);
        dest.writeString(this.mch_id);
        dest.writeString(this.nonce_str);
        dest.writeString(this.sign);
        dest.writeString(this.prepay_id);
        dest.writeString(this.trade_type);
        dest.writeString(this.time_stamp);
        dest.writeString(this.notify_url);
        dest.writeString(this.order_no);
        dest.writeString(this.productName);
        dest.writeString(this.totalPrice);
    }

    public Chargeentity() {
    }

    protected Chargeentity(Parcel in) {
        // A non-zero byte means true, matching the 1 or 0 written first in writeToParcel.
        this.issuccess = in.readByte() != 0;
        this.context = in.readString();
        this.return_code = in.readString();
        this.return_msg = in.readString();
        this.appid = in.readString();
        this.mch_id = in.readString();
        this.nonce_str = in.readString();
        this.sign = in.readString();
        this.prepay_id = in.readString();
        this.trade_type = in.readString();
        this.time_stamp = in.readString();
        this.notify_url = in.readString();
        this.order_no = in.readString();
        this.productName = in.readString();
        this.totalPrice = in.readString();
    }

    public static final Creator<Chargeentity> CREATOR = new Creator<Chargeentity>() {
        @Override
        public Chargeentity createFromParcel(Parcel source) {
            return new Chargeentity(source);
        }

        @Override
        public Chargeentity[] newArray(int size) {
            return new Chargeentity[size];
        }
    };
}
