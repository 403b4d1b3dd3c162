/*
 * Carries a product's detail: ids, prices held as strings, stock, purchase and person counts, a
 * success flag and a list of Thumbnails. writeToParcel flattens these in a fixed sequence, and the
 * protected Parcel constructor reads them back in that same sequence; CREATOR links Android to
 * that constructor.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SpellingGroupDetailEntity implements Parcelable {
    public String context;
    public int id;
    public boolean issuccess;
    public int manNum;
    public String price;
    public int productId;
    public String productName;
    public int purchaseSum;
    public String salePrice;
    public String shortDesc;
    public int stock;
    public String unit;
    public List<Thumbnails> list;

    public SpellingGroupDetailEntity() {
    }

    public static final Creator<SpellingGroupDetailEntity> CREATOR = new SpellingGroupDetailEntityCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(context);
        dest.writeInt(id);
        // The boolean is written as a byte of 1 or 0 and read back as true for any nonzero value.
        dest.writeByte(issuccess ? (byte) 1 : (byte) 0);
        dest.writeInt(manNum);
        dest.writeString(price);
        dest.writeInt(productId);
        dest.writeString(productName);
        dest.writeInt(purchaseSum);
        dest.writeString(salePrice);
        dest.writeString(shortDesc);
        dest.writeInt(stock);
        dest.writeString(unit);
        // The Thumbnails list goes last and is rebuilt with Thumbnails.CREATOR, so Thumbnails must
        // have a matching write and read of its own; a null list stays null.
        dest.writeTypedList(list);
    }

    protected SpellingGroupDetailEntity(Parcel in) {
        context = in.readString();
        id = in.readInt();
        issuccess = in.readByte() != 0;
        manNum = in.readInt();
        price = in.readString();
        productId = in.readInt();
        productName = in.readString();
        purchaseSum = in.readInt();
        salePrice = in.readString();
        shortDesc = in.readString();
        stock = in.readInt();
        unit = in.readString();
        list = in.createTypedArrayList(Thumbnails.CREATOR);
    }
}
