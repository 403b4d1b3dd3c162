/*
 * Parcels seven order counts as ints, followed by a context string and a success flag, written and
 * read in the same order.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderNumEntity implements Parcelable {
    public int CancelCount;
    public int CompleteCount;
    public int EvaluateCount;
    public int NoPaymentCount;
    public int NoPickupCount;
    public int NoStockingCount;
    public int OrderCount;
    public String context;
    public boolean issuccess;

    public OrderNumEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The seven counts are separate ints that travel in this fixed sequence.
        dest.writeInt(this.CancelCount);
        dest.writeInt(this.CompleteCount);
        dest.writeInt(this.EvaluateCount);
        dest.writeInt(this.NoPaymentCount);
        dest.writeInt(this.NoPickupCount);
        dest.writeInt(this.NoStockingCount);
        dest.writeInt(this.OrderCount);
        dest.writeString(this.context);
        // The flag comes last and takes one byte, 1 or 0.
        dest.writeByte(this.issuccess ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the seven ints first, then the string, then the flag byte, matching writeToParcel; any
     * nonzero byte gives true.
     */
    protected OrderNumEntity(Parcel in) {
        this.CancelCount = in.readInt();
        this.CompleteCount = in.readInt();
        this.EvaluateCount = in.readInt();
        this.NoPaymentCount = in.readInt();
        this.NoPickupCount = in.readInt();
        this.NoStockingCount = in.readInt();
        this.OrderCount = in.readInt();
        this.context = in.readString();
        this.issuccess = in.readByte() != 0;
    }

    public static final Creator<OrderNumEntity> CREATOR = new OrderNumEntityCreator();
}
