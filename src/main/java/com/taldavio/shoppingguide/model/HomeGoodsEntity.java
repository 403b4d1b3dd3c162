/*
 * Models one home page section and moves its whole tree through a Parcel. A section has an id, a
 * name, a view type and a target, plus nested banner lists, a preferential class, a subclass,
 * child sections of the same type and a single banner. Lists are written with writeTypedList and
 * read back with each element's CREATOR. The single objects are written with writeParcelable,
 * which records the class name, and read with readParcelable using that class's loader.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class HomeGoodsEntity implements Parcelable {

    //首页对象
    public int Id;
    public int viewType;
    public String Name;
    public int ObjectType;
    public int ObjectId;
    public int itemPositon;//应用场景

    public ArrayList<HomeBannerEntity> bannerList = new ArrayList<>();
    public ArrayList<HomeBannerEntity> proItemList = new ArrayList<>();
    public PreferentialClassEntity preferentialClassEntity = new PreferentialClassEntity();
    public ProductSubClassEntity subClassEntity = new ProductSubClassEntity();
    /**
     * Holds children of this same type, so writeToParcel recurses once per nesting level, and the
     * parcel constructor reads the children back through HomeGoodsEntity.CREATOR.
     */
    public ArrayList<HomeGoodsEntity> homeGoodslist = new ArrayList<>();
    public HomeBannerEntity mHomeBannerEntity = new HomeBannerEntity();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.Id);
        dest.writeString(this.Name);
        // Name is written before viewType although it is declared after it; the constructor
        // follows this written order.
        dest.writeInt(this.viewType);
        dest.writeInt(this.ObjectType);
        dest.writeInt(this.ObjectId);
        dest.writeInt(this.itemPositon);
        dest.writeTypedList(this.bannerList);
        dest.writeTypedList(this.proItemList);
        dest.writeParcelable(this.preferentialClassEntity, 0);
        dest.writeParcelable(this.subClassEntity, 0);
        dest.writeTypedList(this.homeGoodslist);
        dest.writeParcelable(this.mHomeBannerEntity, 0);
    }

    public HomeGoodsEntity() {
    }

    protected HomeGoodsEntity(Parcel in) {
        this.Id = in.readInt();
        this.Name = in.readString();
        this.viewType = in.readInt();
        this.ObjectType = in.readInt();
        this.ObjectId = in.readInt();
        this.itemPositon = in.readInt();
        this.bannerList = in.createTypedArrayList(HomeBannerEntity.CREATOR);
        this.proItemList = in.createTypedArrayList(HomeBannerEntity.CREATOR);
        this.preferentialClassEntity = in.readParcelable(PreferentialClassEntity.class.getClassLoader());
        this.subClassEntity = in.readParcelable(ProductSubClassEntity.class.getClassLoader());
        this.homeGoodslist = in.createTypedArrayList(HomeGoodsEntity.CREATOR);
        this.mHomeBannerEntity = in.readParcelable(HomeBannerEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<HomeGoodsEntity> CREATOR = new HomeGoodsEntityCreator();
}
