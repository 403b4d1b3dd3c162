/*
 * Holds one recharge record (times, order number, payment method, status, user and amount) and
 * writes its ten fields to a Parcel in a fixed order. The protected constructor reads them back in
 * the same order. The dates stay as the strings received, and no parsing happens here.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功    能： 充值Entity
 */

public class REChargeEntity implements Parcelable {

    public String add_time;//充值日期

    public String complete_time;//完成日期

    public int id;//充值记录ID

    public String order_no;//订单号编号

    public int payment_id;//支付方式

    public int status;//支付状态

    public int user_id;//用户ID

    public String user_name;//用户名

    /**
     * Stored as a float, so the amount keeps single-precision rounding wherever it travels,
     * including through the parcel.
     */
    public float value;//支付金额

    public String remark;

    public REChargeEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.add_time);
        dest.writeString(this.complete_time);
        dest.writeInt(this.id);
        dest.writeString(this.order_no);
        dest.writeInt(this.payment_id);
        dest.writeInt(this.status);
        dest.writeInt(this.user_id);
        dest.writeString(this.user_name);
        dest.writeFloat(this.value);
        dest.writeString(this.remark);
    }

    protected REChargeEntity(Parcel in) {
        this.add_time = in.readString();
        this.complete_time = in.readString();
        this.id = in.readInt();
        this.order_no = in.readString();
        this.payment_id = in.readInt();
        this.status = in.readInt();
        this.user_id = in.readInt();
        this.user_name = in.readString();
        this.value = in.readFloat();
        this.remark = in.readString();
    }

    public static final Creator<REChargeEntity> CREATOR = new REChargeEntityCreator();
}
