/*
 * Holds a return code and message, app and merchant ids, nonce, sign, prepay id, trade type and
 * time stamp, plus a success flag, a context string and a total price; every field except the flag
 * is a string. writeToParcel and the protected Parcel constructor move them through a Parcel in
 * one shared order.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WeiXinEntity implements Parcelable {
    public String return_code;
    public String return_msg;
    public String appid;
    public String mch_id;
    public String nonce_str;
    public String sign;
    public String prepay_id;
    public String trade_type;
    public String time_stamp;
    public boolean issuccess;
    public String context;
    public String totalPrice;

    public WeiXinEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(return_code);
        dest.writeString(return_msg);
        dest.writeString(appid);
        dest.writeString(mch_id);
        dest.writeString(nonce_str);
        dest.writeString(sign);
        dest.writeString(prepay_id);
        dest.writeString(trade_type);
        dest.writeString(time_stamp);
        // The flag is written between time_stamp and context as a byte of 1 or 0; the constructor
        // reads it at the same point and treats any nonzero value as true.
        dest.writeByte(issuccess ? (byte) 1 : (byte) 0);
        dest.writeString(context);
        dest.writeString(totalPrice);
    }

    protected WeiXinEntity(Parcel in) {
        return_code = in.readString();
        return_msg = in.readString();
        appid = in.readString();
        mch_id = in.readString();
        nonce_str = in.readString();
        sign = in.readString();
        prepay_id = in.readString();
        trade_type = in.readString();
        time_stamp = in.readString();
        issuccess = in.readByte() != 0;
        context = in.readString();
        totalPrice = in.readString();
    }

    /**
     * Android reaches the Parcel constructor through this field, via WeiXinEntityCreator.
     */
    public static final Creator<WeiXinEntity> CREATOR = new WeiXinEntityCreator();
}
