/*
 * Groups a list of advertisement entries under a name and two integer settings, and parcels them
 * with one nested AdvContentEntity. The no-arg constructor starts with an empty nested entry and
 * an empty list. The Parcel constructor instead takes whatever was written, so its read order must
 * mirror writeToParcel field for field.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Description:广告实体类
 */
public class AdvEntity implements Parcelable {

    public String aname;
    public int type;
    public int selection;
    private AdvContentEntity advContentEntity;
    public ArrayList<AdvContentEntity> advList;

    public AdvEntity(){
        advContentEntity=new AdvContentEntity();
        advList=new ArrayList<>();
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.aname);
        dest.writeInt(this.type);
        dest.writeInt(this.selection);
        // Writes the nested entry together with its class name, so readParcelable needs
        // AdvContentEntity's class loader to rebuild it.
        dest.writeParcelable(this.advContentEntity, 0);
        // A typed list stores its elements without class names, so reading it back must use
        // AdvContentEntity.CREATOR.
        dest.writeTypedList(this.advList);
    }

    protected AdvEntity(Parcel in) {
        this.aname = in.readString();
        this.type = in.readInt();
        this.selection = in.readInt();
        this.advContentEntity = in.readParcelable(AdvContentEntity.class.getClassLoader());
        this.advList = in.createTypedArrayList(AdvContentEntity.CREATOR);
    }

    public static final Creator<AdvEntity> CREATOR = new Creator<AdvEntity>() {
        @Override
        public AdvEntity createFromParcel(Parcel source) {
            return new AdvEntity(source);
        }

        @Override
        public AdvEntity[] newArray(int size) {
            return new AdvEntity[size];
        }
    };
}
