/*
 * Holds one home banner item (a name, image and link strings, a thumbnail URL, a target object and
 * a type) and parcels all eight fields in declaration order. HomeGoodsEntity nests it both in
 * lists and as a single field.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeBannerEntity implements Parcelable {

    public int Id;
    public String Name;
    public String ImgUrl;
    public String Url;
    public String thumbnailsUrll;
    public int ObjectId;
    public int ObjectType;
    public int type;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the id first and the ints ObjectId, ObjectType and type last, with the four
        // strings between; the constructor reads them back in that order.
        dest.writeInt(this.Id);
        dest.writeString(this.Name);
        dest.writeString(this.ImgUrl);
        dest.writeString(this.Url);
        dest.writeString(this.thumbnailsUrll);
        dest.writeInt(this.ObjectId);
        dest.writeInt(this.ObjectType);
        dest.writeInt(this.type);
    }

    public HomeBannerEntity() {
    }

    protected HomeBannerEntity(Parcel in) {
        this.Id = in.readInt();
        this.Name = in.readString();
        this.ImgUrl = in.readString();
        this.Url = in.readString();
        this.thumbnailsUrll = in.readString();
        this.ObjectId = in.readInt();
        this.ObjectType = in.readInt();
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<HomeBannerEntity> CREATOR = new HomeBannerEntityCreator();
}
