/*
 * Holds thirteen values for one collected item, seven ints, one float and five strings, and passes
 * them through a Parcel. writeToParcel and the Parcel constructor follow declaration order
 * exactly. Because ints and strings interleave, a single misplaced read shifts every later value.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:我的收藏
 * <p/>
 */
public class CollectionEntity implements Parcelable {

    public int StroreId;
    public String addr;
    public String fendianname;
    /**
     * picktime is held as text and parcelled as a string, not as a date.
     */
    public String picktime;
    public int id;
    public int upselling;
    public int mid;
    /**
     * price uses writeFloat and readFloat, and an int call on either side would read the same four
     * bytes as a different value.
     */
    public float price;
    public String productName;
    public String imgUrl;
    public int Num;
    public int Tid;
    public int categoryId;
    public CollectionEntity() {
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.StroreId);
        dest.writeString(this.addr);
        dest.writeString(this.fendianname);
        dest.writeString(this.picktime);
        dest.writeInt(this.id);
        dest.writeInt(this.upselling);
        dest.writeInt(this.mid);
        dest.writeFloat(this.price);
        dest.writeString(this.productName);
        dest.writeString(this.imgUrl);
        dest.writeInt(this.Num);
        dest.writeInt(this.Tid);
        // categoryId is the final value, so additions go after it in both methods.
        dest.writeInt(this.categoryId);
    }

    protected CollectionEntity(Parcel in) {
        this.StroreId = in.readInt();
        this.addr = in.readString();
        this.fendianname = in.readString();
        this.picktime = in.readString();
        this.id = in.readInt();
        this.upselling = in.readInt();
        this.mid = in.readInt();
        this.price = in.readFloat();
        this.productName = in.readString();
        this.imgUrl = in.readString();
        this.Num = in.readInt();
        this.Tid = in.readInt();
        this.categoryId = in.readInt();
    }

    public static final Creator<CollectionEntity> CREATOR = new Creator<CollectionEntity>() {
        @Override
        public CollectionEntity createFromParcel(Parcel source) {
            return new CollectionEntity(source);
        }

        @Override
        public CollectionEntity[] newArray(int size) {
            return new CollectionEntity[size];
        }
    };
}
