/*
 * Parcels order fields, mostly strings plus one int id and one success flag, writing and reading
 * them in the same order so that OrderInfoCreator can rebuild an equal copy.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderInfo implements Parcelable {
    /**
     * A string, unlike the double order_amount in OrderItemEntity, so no numeric conversion
     * happens here.
     */
    public String order_amount;//订单总价
    public String desc;
    public String pay_code;
    public String subject;
    public String order_sn;
    public int order_id;
    public boolean issuccess;
    public String context;

    public OrderInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.order_amount);
        dest.writeString(this.desc);
        dest.writeString(this.pay_code);
        dest.writeString(this.subject);
        dest.writeString(this.order_sn);
        dest.writeInt(this.order_id);
        // Stored as byte 1 or 0 and read back as true for any nonzero byte.
        dest.writeByte(this.issuccess ? (byte) 1 : (byte) 0);
        dest.writeString(this.context);
    }

    protected OrderInfo(Parcel in) {
        this.order_amount = in.readString();
        this.desc = in.readString();
        this.pay_code = in.readString();
        this.subject = in.readString();
        this.order_sn = in.readString();
        this.order_id = in.readInt();
        this.issuccess = in.readByte() != 0;
        this.context = in.readString();
    }

    public static final Creator<OrderInfo> CREATOR = new OrderInfoCreator();
}
