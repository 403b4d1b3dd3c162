/*
 * Wraps a list of PointEntity records with a text field and a success flag, so the whole set can
 * cross a Parcel in one piece. The list travels as a typed list that is rebuilt with PointEntity's
 * own CREATOR.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PointListEntity implements Parcelable {

    public List<PointEntity> List;
    public String context;
    public boolean issuccess;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.List);
        dest.writeString(this.context);
        // The flag goes out as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        dest.writeByte(this.issuccess ? (byte) 1 : (byte) 0);
    }

    public PointListEntity() {
    }

    protected PointListEntity(Parcel in) {
        this.List = in.createTypedArrayList(PointEntity.CREATOR);
        this.context = in.readString();
        this.issuccess = in.readByte() != 0;
    }

    public static final Parcelable.Creator<PointListEntity> CREATOR = new Parcelable.Creator<PointListEntity>() {
        @Override
        public PointListEntity createFromParcel(Parcel source) {
            return new PointListEntity(source);
        }

        @Override
        public PointListEntity[] newArray(int size) {
            return new PointListEntity[size];
        }
    };
}
