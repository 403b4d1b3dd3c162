/*
 * Wraps one page of address results: a success flag, a page count and a list of
 * ApiAddressInfoEntity records, all parcelled together.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ApiAddressListEntity implements Parcelable{
    public boolean issuccess;
    public int pageCount;
    public List<ApiAddressInfoEntity> AddressList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is stored as a byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        dest.writeByte(this.issuccess ? (byte) 1 : (byte) 0);
        dest.writeInt(this.pageCount);
        // writeList tags each element with its class, so the reader must pass
        // ApiAddressInfoEntity's class loader to resolve it.
        dest.writeList(this.AddressList);
    }

    public ApiAddressListEntity() {
    }

    protected ApiAddressListEntity(Parcel in) {
        this.issuccess = in.readByte() != 0;
        this.pageCount = in.readInt();
        // readList appends into an existing list, so a fresh list is created before reading.
        this.AddressList = new ArrayList<ApiAddressInfoEntity>();
        in.readList(this.AddressList, ApiAddressInfoEntity.class.getClassLoader());
    }

    public static final Creator<ApiAddressListEntity> CREATOR = new Creator<ApiAddressListEntity>() {
        @Override
        public ApiAddressListEntity createFromParcel(Parcel source) {
            return new ApiAddressListEntity(source);
        }

        @Override
        public ApiAddressListEntity[] newArray(int size) {
            return new ApiAddressListEntity[size];
        }
    };
}
