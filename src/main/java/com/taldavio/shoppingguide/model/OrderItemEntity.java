/*
 * Carries one order as a Parcelable: amounts as doubles, order number and status strings, payment
 * and express fields, and a list of ProductItemEntity. writeToParcel and the Parcel constructor
 * share one sequence that differs from the declaration order, so a new field must be added at the
 * same point in both methods. OrderItemEntityCreator calls the constructor when Android unparcels
 * an instance, and OrderFormEntity reads lists of these objects.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class OrderItemEntity implements Parcelable {
    public int id;//订单ID
    public double order_amount;//订单总价
    public String order_no;//订单号
    public String paymentName;//支付方式
    public String status;//订单状态
    /**
     * Non-null by default so a new object can be iterated at once; the Parcel constructor replaces
     * it with the list it reads.
     */
    public List<ProductItemEntity> List = new ArrayList<>();
    public String payment_status;
    public String express_status;
    public String isContext;
    public double payable_amount;//应付金额
    public String strProduct;
    public int sid;

    public int express_id;

    public String nonce_str;
    public String time_stamp;

    public String expressName;
    public String prepayid;
    public int payment_id;

    public OrderItemEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeDouble(this.order_amount);
        dest.writeString(this.order_no);
        dest.writeString(this.paymentName);
        dest.writeString(this.status);
        dest.writeTypedList(this.List);
        dest.writeString(this.payment_status);
        dest.writeString(this.express_status);
        dest.writeString(this.isContext);
        dest.writeDouble(this.payable_amount);
        dest.writeString(this.strProduct);
        dest.writeInt(this.sid);
        // payment_id is written right after sid, not in declaration order; the constructor reads
        // it at the same point.
        dest.writeInt(this.payment_id);
        dest.writeString(this.prepayid);
        dest.writeString(this.time_stamp);
        dest.writeString(this.nonce_str);
        // express_id comes after nonce_str here, and the reader follows the same order; swapping
        // an int slot with a string slot would misread both.
        dest.writeInt(this.express_id);
        dest.writeString(this.expressName);
    }

    protected OrderItemEntity(Parcel in) {
        this.id = in.readInt();
        this.order_amount = in.readDouble();
        this.order_no = in.readString();
        this.paymentName = in.readString();
        this.status = in.readString();
        this.List = in.createTypedArrayList(ProductItemEntity.CREATOR);
        this.payment_status = in.readString();
        this.express_status = in.readString();
        this.isContext = in.readString();
        this.payable_amount = in.readDouble();
        this.strProduct = in.readString();
        this.sid = in.readInt();
        this.payment_id = in.readInt();
        this.prepayid = in.readString();
        this.time_stamp = in.readString();
        this.nonce_str = in.readString();
        this.express_id = in.readInt();
        this.expressName = in.readString();
    }

    public static final Creator<OrderItemEntity> CREATOR = new OrderItemEntityCreator();
}
