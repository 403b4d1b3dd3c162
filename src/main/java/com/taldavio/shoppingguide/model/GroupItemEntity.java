/*
 * Holds one group purchase activity summary, with product text, price, stock counts and
 * timestamps, and serializes it to a Parcel. Strings, ints, a float and a byte for the success
 * flag are interleaved. The parcel constructor reads them back in the identical sequence, so any
 * change to one method must be made at the same position in the other.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupItemEntity implements Parcelable {

    public String context;
    public String ActivityName;
    public String Specifications;
    public String shortDesc;
    public String salePrice;
    public String thumbnailsUrll;
    public String ActivityStime;
    public String ActivityEtime;
    public String Remark;
    public String AddTime;
    public String AddUserName;
    public String ProductName;
    public int Id;
    public int ProductId;
    public int ActivityType;//0在团购，1已结束
    /**
     * A float, written with writeFloat and read with readFloat; changing its type means changing
     * both calls together, or every later read shifts.
     */
    public float ActivityPrice;
    public int ActivityUserNum;
    public int ActivityStock;
    public int virtuaStock;
    public int SoldStock;
    /**
     * AddDate and PayDdate are ints here and are parceled with writeInt, unlike the string fields
     * of the same names in GroupDetailListEntity.
     */
    public int AddDate;
    public int PayDdate;
    public int AddUserId;
    public boolean issuccess;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire order: context and ActivityName, then ten numbers of which ActivityPrice, the
        // fourth, is a float, then the remaining fields mixed. Specifications and shortDesc come
        // last although they are declared near the top.
        dest.writeString(this.context);
        dest.writeString(this.ActivityName);
        dest.writeInt(this.Id);
        dest.writeInt(this.ProductId);
        dest.writeInt(this.ActivityType);
        dest.writeFloat(this.ActivityPrice);
        dest.writeInt(this.ActivityUserNum);
        dest.writeInt(this.ActivityStock);
        dest.writeInt(this.virtuaStock);
        dest.writeInt(this.SoldStock);
        dest.writeInt(this.AddDate);
        dest.writeInt(this.PayDdate);
        dest.writeString(this.ActivityStime);
        dest.writeString(this.ActivityEtime);
        dest.writeString(this.Remark);
        dest.writeString(this.AddTime);
        dest.writeInt(this.AddUserId);
        dest.writeString(this.AddUserName);
        dest.writeString(this.ProductName);
        dest.writeString(this.salePrice);
        dest.writeString(this.thumbnailsUrll);
        dest.writeByte(this.issuccess ? (byte) 1 : (byte) 0);
        dest.writeString(this.Specifications);
        dest.writeString(this.shortDesc);
    }

    public GroupItemEntity() {
    }

    protected GroupItemEntity(Parcel in) {
        this.context = in.readString();
        this.ActivityName = in.readString();
        this.Id = in.readInt();
        this.ProductId = in.readInt();
        this.ActivityType = in.readInt();
        this.ActivityPrice = in.readFloat();
        this.ActivityUserNum = in.readInt();
        this.ActivityStock = in.readInt();
        this.virtuaStock = in.readInt();
        this.SoldStock = in.readInt();
        this.AddDate = in.readInt();
        this.PayDdate = in.readInt();
        this.ActivityStime = in.readString();
        this.ActivityEtime = in.readString();
        this.Remark = in.readString();
        this.AddTime = in.readString();
        this.AddUserId = in.readInt();
        this.AddUserName = in.readString();
        this.ProductName = in.readString();
        this.salePrice = in.readString();
        this.thumbnailsUrll = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 written for issuccess.
        this.issuccess = in.readByte() != 0;
        this.Specifications = in.readString();
        this.shortDesc = in.readString();
    }

    public static final Parcelable.Creator<GroupItemEntity> CREATOR = new GroupItemEntityCreator();
}
