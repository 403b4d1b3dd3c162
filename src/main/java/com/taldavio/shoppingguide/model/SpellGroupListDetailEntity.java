/*
 * Holds one record of order, activity, user, pickup, product and payment fields so Android can
 * pass it between components as a Parcel. writeToParcel writes each field as a string, int or
 * float in a fixed sequence, and the protected Parcel constructor reads them back in that same
 * sequence. The CREATOR field hands a Parcel to that constructor. The public no-argument
 * constructor leaves each field at its Java default, for code that fills the fields directly.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SpellGroupListDetailEntity implements Parcelable{

    public String Specifications;
    public String thumbnailsUrll;
    public String ActivityPrice;
    public String ActivityUserNum;
    public String shortDesc;
    public int Id;
    public String Order_No;
    public String Trade_no;
    public int ActivityId;
    public String ActivityName;
    public int UserId;
    public String UserName;
    public String AddUserName;
    public int Sid;
    public int fendianId;
    public String PickAddress;
    public String PickMobile;
    public String PickUserName;
    public int ProductId;
    public String productName;
    public int express_id;
    public float express_fee;
    public int PaymentId;
    public float PaymentPrice;
    public float PaymentExpenses;
    public int IsPay;
    public int status;
    public int IsAdd;
    public String AddTime;
    public int AddUserId;
    public String Remark;

    public SpellGroupListDetailEntity() {
    }

    /**
     * Android finds this static field by name when it rebuilds instances; it delegates to
     * SpellGroupListDetailEntityCreator, which calls the protected Parcel constructor.
     */
    public static final Creator<SpellGroupListDetailEntity> CREATOR = new SpellGroupListDetailEntityCreator();

    @Override
    public int describeContents() {
        // Zero means the parceled data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel carries no field names, so this write order is the format: adding, removing or
        // moving a field here needs the same change in the Parcel constructor, or each later field
        // is read from the wrong place. Null strings come back as null.
        dest.writeString(Specifications);
        dest.writeString(thumbnailsUrll);
        dest.writeString(ActivityPrice);
        dest.writeString(ActivityUserNum);
        dest.writeString(shortDesc);
        dest.writeInt(Id);
        dest.writeString(Order_No);
        dest.writeString(Trade_no);
        dest.writeInt(ActivityId);
        dest.writeString(ActivityName);
        dest.writeInt(UserId);
        dest.writeString(UserName);
        dest.writeString(AddUserName);
        dest.writeInt(Sid);
        dest.writeInt(fendianId);
        dest.writeString(PickAddress);
        dest.writeString(PickMobile);
        dest.writeString(PickUserName);
        dest.writeInt(ProductId);
        dest.writeString(productName);
        dest.writeInt(express_id);
        // The fee and payment amounts use writeFloat while ActivityPrice is a String, so the type
        // of each call must match its read as well as its position.
        dest.writeFloat(express_fee);
        dest.writeInt(PaymentId);
        dest.writeFloat(PaymentPrice);
        dest.writeFloat(PaymentExpenses);
        dest.writeInt(IsPay);
        dest.writeInt(status);
        dest.writeInt(IsAdd);
        dest.writeString(AddTime);
        dest.writeInt(AddUserId);
        dest.writeString(Remark);
    }

    protected SpellGroupListDetailEntity(Parcel in) {
        // Reads run in exactly the order writeToParcel wrote; a mismatch shifts the following
        // values instead of raising an error.
        Specifications = in.readString();
        thumbnailsUrll = in.readString();
        ActivityPrice = in.readString();
        ActivityUserNum = in.readString();
        shortDesc = in.readString();
        Id = in.readInt();
        Order_No = in.readString();
        Trade_no = in.readString();
        ActivityId = in.readInt();
        ActivityName = in.readString();
        UserId = in.readInt();
        UserName = in.readString();
        AddUserName = in.readString();
        Sid = in.readInt();
        fendianId = in.readInt();
        PickAddress = in.readString();
        PickMobile = in.readString();
        PickUserName = in.readString();
        ProductId = in.readInt();
        productName = in.readString();
        express_id = in.readInt();
        express_fee = in.readFloat();
        PaymentId = in.readInt();
        PaymentPrice = in.readFloat();
        PaymentExpenses = in.readFloat();
        IsPay = in.readInt();
        status = in.readInt();
        IsAdd = in.readInt();
        AddTime = in.readString();
        AddUserId = in.readInt();
        Remark = in.readString();
    }
}
