/*
 * Groups help items under one type name and id, and parcels the name, the id and the item list in
 * that order.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class HelpEntity implements Parcelable {

    public String helpTypeName;
    public int id;
    /**
     * Starts empty, but the parcel constructor replaces it with the list it reads, which is null
     * if null was written.
     */
    public ArrayList<HelpItemEntity> HelpList = new ArrayList<>();

    public HelpEntity() {
    }

    protected HelpEntity(Parcel in) {
        helpTypeName = in.readString();
        id = in.readInt();
        HelpList = in.createTypedArrayList(HelpItemEntity.CREATOR);
    }

    public static final Creator<HelpEntity> CREATOR = new HelpEntityCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(helpTypeName);
        dest.writeInt(id);
        dest.writeTypedList(HelpList);
    }
}
