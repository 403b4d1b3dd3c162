/*
 * Holds one help entry made of two ints and two strings, and parcels them in the order id, helpID,
 * helpName, context.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HelpItemEntity implements Parcelable {

    public int id;
    public int helpID;
    public String helpName;
    public String context;

    public HelpItemEntity() {
    }

    /**
     * Reads two ints and then two strings, mirroring writeToParcel; the Parcel stores no field
     * names, so order alone pairs each value with its field.
     */
    protected HelpItemEntity(Parcel in) {
        id = in.readInt();
        helpID = in.readInt();
        helpName = in.readString();
        context = in.readString();
    }

    public static final Creator<HelpItemEntity> CREATOR = new HelpItemEntityCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(helpID);
        dest.writeString(helpName);
        dest.writeString(context);
    }
}
