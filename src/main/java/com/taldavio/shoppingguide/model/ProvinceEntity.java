/*
 * Carries one region record (id, level, name, parent id upid and its list of cities) and flattens
 * it to a Parcel and back in the order id, level, name, upid, cityList.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ProvinceEntity implements Parcelable {
    public int id;//地区编码

    public int level;//记录在数据库的等级

    public String name;//地区名称

    public int upid;//父Id

    /**
     * Starts empty for objects built with the no-argument constructor. The Parcel constructor
     * overwrites it, because field initializers run before the constructor body, and it becomes
     * null if a null list was written.
     */
    public ArrayList<CityEntity> cityList = new ArrayList<>();


    public ProvinceEntity() {
    }

    protected ProvinceEntity(Parcel in) {
        this.id = in.readInt();
        this.level = in.readInt();
        this.name = in.readString();
        this.upid = in.readInt();
        this.cityList = in.createTypedArrayList(CityEntity.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.level);
        dest.writeString(this.name);
        dest.writeInt(this.upid);
        dest.writeTypedList(this.cityList);
    }

    public static final Creator<ProvinceEntity> CREATOR = new ProvinceEntityCreator();
}
