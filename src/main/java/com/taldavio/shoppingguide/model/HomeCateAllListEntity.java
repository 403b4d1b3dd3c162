/*
 * Holds one home page category, with icon and image URLs, a link, a parent id and a title, and
 * parcels its six fields in declaration order.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页所有 分类
 */

public class HomeCateAllListEntity implements Parcelable {

    public String ico_url;
    public int id;
    //图标
    public String img_url;

    public String link_url;

    /**
     * An int, written with writeInt and read back at the fifth position, after link_url.
     */
    public int parent_id;
    //标题
    public String title;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings and ints are mixed here, so the parcel constructor must use the same reader type
        // at each position, or every later value shifts.
        dest.writeString(this.ico_url);
        dest.writeInt(this.id);
        dest.writeString(this.img_url);
        dest.writeString(this.link_url);
        dest.writeInt(this.parent_id);
        dest.writeString(this.title);
    }

    public HomeCateAllListEntity() {
    }

    protected HomeCateAllListEntity(Parcel in) {
        this.ico_url = in.readString();
        this.id = in.readInt();
        this.img_url = in.readString();
        this.link_url = in.readString();
        this.parent_id = in.readInt();
        this.title = in.readString();
    }

    public static final Parcelable.Creator<HomeCateAllListEntity> CREATOR = new HomeCateAllListEntityCreator();
}
