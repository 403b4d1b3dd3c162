/*
 * Carries a cart-count reply made of a success flag, a message, an item count and a total
 * quantity. It parcels them as a flag byte, a string and two ints, and the constructor reads them
 * back in that same order.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功    能： 购物车产品(Count)
 */

public class ShoppingCartCountEntity implements Parcelable {
    public boolean issuccess;

    public String context;

    public int count;//购物车件数

    public int sum;//商品总数


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is written as a single byte, 1 or 0, and read back as true for any non-zero
        // byte.
        dest.writeByte(this.issuccess ? (byte) 1 : (byte) 0);
        dest.writeString(this.context);
        dest.writeInt(this.count);
        dest.writeInt(this.sum);
    }

    public ShoppingCartCountEntity() {
    }

    protected ShoppingCartCountEntity(Parcel in) {
        this.issuccess = in.readByte() != 0;
        this.context = in.readString();
        this.count = in.readInt();
        this.sum = in.readInt();
    }

    public static final Creator<ShoppingCartCountEntity> CREATOR = new ShoppingCartCountEntityCreator();
}
