/*
 * Holds nineteen values for one item, eleven ints, seven strings and one boolean, and moves them
 * through a Parcel. The layout follows declaration order until the end, where type is written
 * before typeObjectId and typeId. The Parcel constructor mirrors that order, so any edit must
 * touch both methods.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CouponItemEntity implements Parcelable {
    public int Id;
    public int IsReceive;
    public String AddTime;
    public String ExpileDate;
    public String Mobile;
    /**
     * Price is text and parcels with no numeric conversion, whereas consumeMoney is an int.
     */
    public String Price;
    public String SN;
    public int TickId;
    public String TickName;
    public int UserId;
    public int consumeMoney;
    public int hasLingQu;
    public int usedContent;
    public int IsExpileDate;
    /**
     * isSelect is an int flag rather than a boolean and parcels with writeInt.
     */
    public int isSelect;
    /**
     * New instances start as false. A parcelled copy takes whatever was written, carried as byte 1
     * or 0.
     */
    public boolean isUseful=false;

    public String typeObjectId;
    /**
     * These two ints are declared together, but in the parcel they are split by typeObjectId,
     * written as int, string, int.
     */
    public int type,typeId;

    public CouponItemEntity() {
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.Id);
        dest.writeInt(this.IsReceive);
        dest.writeString(this.AddTime);
        dest.writeString(this.ExpileDate);
        dest.writeString(this.Mobile);
        dest.writeString(this.Price);
        dest.writeString(this.SN);
        dest.writeInt(this.TickId);
        dest.writeString(this.TickName);
        dest.writeInt(this.UserId);
        dest.writeInt(this.consumeMoney);
        dest.writeInt(this.hasLingQu);
        dest.writeInt(this.usedContent);
        dest.writeInt(this.IsExpileDate);
        dest.writeInt(this.isSelect);
        dest.writeByte(this.isUseful ? (byte) 1 : (byte) 0);
        dest.writeInt(this.type);
        dest.writeString(this.typeObjectId);
        dest.writeInt(this.typeId);
    }

    protected CouponItemEntity(Parcel in) {
        this.Id = in.readInt();
        this.IsReceive = in.readInt();
        this.AddTime = in.readString();
        this.ExpileDate = in.readString();
        this.Mobile = in.readString();
        this.Price = in.readString();
        this.SN = in.readString();
        this.TickId = in.readInt();
        this.TickName = in.readString();
        this.UserId = in.readInt();
        this.consumeMoney = in.readInt();
        this.hasLingQu = in.readInt();
        this.usedContent = in.readInt();
        this.IsExpileDate = in.readInt();
        this.isSelect = in.readInt();
        this.isUseful = in.readByte() != 0;
        this.type = in.readInt();
        this.typeObjectId = in.readString();
        this.typeId = in.readInt();
    }

    public static final Creator<CouponItemEntity> CREATOR = new Creator<CouponItemEntity>() {
        @Override
        public CouponItemEntity createFromParcel(Parcel source) {
            return new CouponItemEntity(source);
        }

        @Override
        public CouponItemEntity[] newArray(int size) {
            return new CouponItemEntity[size];
        }
    };
}
