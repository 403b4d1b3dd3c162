/*
 * Carries a list of REChargeEntity records, a context string and a success flag through a Parcel.
 * The list goes first, then the string, then the flag as a byte, and the Parcel constructor reads
 * them in that order.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ChargeListEntity implements Parcelable{

    public String context;
    public boolean issuccess;
    public List<REChargeEntity> List;

    public ChargeListEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList tags each element with its class, so the reader passes REChargeEntity's class
        // loader to rebuild the elements.
        dest.writeList(this.List);
        dest.writeString(this.context);
        dest.writeByte(this.issuccess ? (byte) 1 : (byte) 0);
    }

    protected ChargeListEntity(Parcel in) {
        // readList fills a list supplied by the caller, so an empty one is created before reading.
        this.List = new ArrayList<REChargeEntity>();
        in.readList(this.List, REChargeEntity.class.getClassLoader());
        this.context = in.readString();
        this.issuccess = in.readByte() != 0;
    }

    public static final Creator<ChargeListEntity> CREATOR = new Creator<ChargeListEntity>() {
        @Override
        public ChargeListEntity createFromParcel(Parcel source) {
            return new ChargeListEntity(source);
        }

        @Override
        public ChargeListEntity[] newArray(int size) {
            return new ChargeListEntity[size];
        }
    };
}
