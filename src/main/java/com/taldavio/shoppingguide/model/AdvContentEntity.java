/*
 * Holds the six text fields of one advertisement entry and lets them cross Android component
 * boundaries as a Parcel. writeToParcel writes the strings in declaration order, and the Parcel
 * constructor reads them back in that same order. CREATOR is what the platform calls to rebuild
 * instances, so a new field must be added at matching positions in both methods.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:广告内容实体类
 */
public class AdvContentEntity implements Parcelable {

    public String adv_id;
    public String aid;
    public String adv_name;
    public String adv_url;
    public String adv_content;
    public String adv_pic;
    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.adv_id);
        dest.writeString(this.aid);
        dest.writeString(this.adv_name);
        dest.writeString(this.adv_url);
        dest.writeString(this.adv_content);
        dest.writeString(this.adv_pic);
    }

    public AdvContentEntity() {
    }

    protected AdvContentEntity(Parcel in) {
        this.adv_id = in.readString();
        this.aid = in.readString();
        this.adv_name = in.readString();
        this.adv_url = in.readString();
        this.adv_content = in.readString();
        this.adv_pic = in.readString();
    }

    public static final Creator<AdvContentEntity> CREATOR = new Creator<AdvContentEntity>() {
        @Override
        public AdvContentEntity createFromParcel(Parcel source) {
            return new AdvContentEntity(source);
        }

        @Override
        public AdvContentEntity[] newArray(int size) {
            return new AdvContentEntity[size];
        }
    };
}
