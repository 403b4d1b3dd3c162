/*
 * Describes one home page ad, with an image, a name, a link, a target object and a type, and
 * copies its seven fields to and from a Parcel in declaration order.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

//首页广告
public class HomeAdListEntity implements Parcelable {

    public int Id;
    public String ImgUrl;
    public String Name;
    public int ObjectId;
    public int ObjectType;

    public String Url;
    public int type;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ints and strings alternate in this sequence, so the parcel constructor must read each
        // value with the matching reader, readInt or readString, at the same position.
        dest.writeInt(this.Id);
        dest.writeString(this.ImgUrl);
        dest.writeString(this.Name);
        dest.writeInt(this.ObjectId);
        dest.writeInt(this.ObjectType);
        dest.writeString(this.Url);
        dest.writeInt(this.type);
    }

    public HomeAdListEntity() {
    }

    protected HomeAdListEntity(Parcel in) {
        this.Id = in.readInt();
        this.ImgUrl = in.readString();
        this.Name = in.readString();
        this.ObjectId = in.readInt();
        this.ObjectType = in.readInt();
        this.Url = in.readString();
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<HomeAdListEntity> CREATOR = new HomeAdListEntityCreator();
}
