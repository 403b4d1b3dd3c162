/*
 * Holds one name/value attribute pair tagged with three integer ids, and parcels them in the order
 * attributeId, id, productId, paValue, paName. The Parcel constructor reads that exact sequence,
 * so both methods must change together.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AttributeEntity implements Parcelable {

    public int attributeId;
    public int id;
    public int productId;
    public String paValue;
    public String paName;

    public AttributeEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three ints come before the two strings, and moving a write in only one of the two
        // methods would misread every later value.
        dest.writeInt(this.attributeId);
        dest.writeInt(this.id);
        dest.writeInt(this.productId);
        dest.writeString(this.paValue);
        dest.writeString(this.paName);
    }

    protected AttributeEntity(Parcel in) {
        this.attributeId = in.readInt();
        this.id = in.readInt();
        this.productId = in.readInt();
        this.paValue = in.readString();
        this.paName = in.readString();
    }

    public static final Creator<AttributeEntity> CREATOR = new Creator<AttributeEntity>() {
        @Override
        public AttributeEntity createFromParcel(Parcel source) {
            return new AttributeEntity(source);
        }

        @Override
        public AttributeEntity[] newArray(int size) {
            return new AttributeEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
