/*
 * Carries four lists of HomeBannerEntity, two lists of HomeCateAllListEntity and several scalar
 * fields between Android components through a Parcel. writeToParcel writes the fields in a fixed
 * sequence, and the Parcel constructor reads them back in that same sequence, so the two methods
 * must be edited together. HomeIndexEntityCreator calls that constructor when Android rebuilds an
 * instance.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HomeIndexEntity implements Parcelable{
    public List<HomeBannerEntity> AdRList;
    public List<HomeBannerEntity> AdSList;
    public List<HomeBannerEntity> AdSTList;
    public List<HomeBannerEntity> AdXList;
    public int Id;
    public String Name;
    public String addr;
    public List<HomeCateAllListEntity> cateAllList;
    public List<HomeCateAllListEntity> cateList;
    public String copyright;
    public boolean issuccess;
    public String logo;
    public String tel;

    /**
     * Leaves every field null, zero or false; callers fill the public fields directly.
     */
    public HomeIndexEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each list is written as a typed list, so the reader must use the matching CREATOR for
        // its element type.
        dest.writeTypedList(AdRList);
        dest.writeTypedList(AdSList);
        dest.writeTypedList(AdSTList);
        dest.writeTypedList(AdXList);
        dest.writeInt(this.Id);
        dest.writeString(this.Name);
        dest.writeString(this.addr);
        dest.writeTypedList(cateAllList);
        dest.writeTypedList(cateList);
        dest.writeString(this.copyright);
        // The boolean travels as one byte: 1 for true, 0 for false.
        dest.writeByte(this.issuccess ? (byte) 1 : (byte) 0);
        dest.writeString(this.logo);
        dest.writeString(this.tel);
    }

    protected HomeIndexEntity(Parcel in) {
        this.AdRList = in.createTypedArrayList(HomeBannerEntity.CREATOR);
        this.AdSList = in.createTypedArrayList(HomeBannerEntity.CREATOR);
        this.AdSTList = in.createTypedArrayList(HomeBannerEntity.CREATOR);
        this.AdXList = in.createTypedArrayList(HomeBannerEntity.CREATOR);
        this.Id = in.readInt();
        this.Name = in.readString();
        this.addr = in.readString();
        this.cateAllList = in.createTypedArrayList(HomeCateAllListEntity.CREATOR);
        this.cateList = in.createTypedArrayList(HomeCateAllListEntity.CREATOR);
        this.copyright = in.readString();
        // Any nonzero byte reads as true.
        this.issuccess = in.readByte() != 0;
        this.logo = in.readString();
        this.tel = in.readString();
    }

    public static final Creator<HomeIndexEntity> CREATOR = new HomeIndexEntityCreator();
}
