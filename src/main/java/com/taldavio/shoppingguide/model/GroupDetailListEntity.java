/*
 * Describes one group purchase entry, from activity and product data to timers and states,
 * together with its member rows, and moves it through a Parcel. The write order does not follow
 * the field declaration order, so the parcel constructor mirrors writeToParcel line by line
 * instead. The member rows are nested through the parceling of GroupDetailItemEntity.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GroupDetailListEntity implements Parcelable {

    public String context;
    /**
     * Declared before ActivityId and UserId but written after them; the parcel order, not this
     * declaration order, is the one to preserve.
     */
    public int id;
    public int ActivityId;//团购ID
    public int UserId;//创建人ID
    public String Order_No;
    public int status;//退款状态0正常，1退款中，2退款成功，3退款失败，4拒绝退款
    public boolean issuccess;
    public String ActivityStime;
    public String ActivityEtime;
    public int Sid;
    public String shortDesc;
    public String salePrice;
    public String productName;
    public String ActivityName;
    public String Specifications;
    public String url;
    public String thumbnailsUrll;//图片
    public String ActivityPrice;
    public String ActivityUserNum;
    public String AddDate;
    public String PayDdate;
    public int STime;//距开始时间 秒数
    public int PayTime;//派系时间秒
    public int UStatus;//状态0正常，1组团中，2已成团，3 团失败
    public List<GroupDetailItemEntity> List;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format. It runs: context; the three ints ActivityId, UserId
        // and id; Order_No and status; the success byte; the strings; the ints STime, PayTime and
        // UStatus; the member list; and last url and Sid.
        dest.writeString(this.context);
        dest.writeInt(this.ActivityId);
        dest.writeInt(this.UserId);
        dest.writeInt(this.id);
        dest.writeString(this.Order_No);
        dest.writeInt(this.status);
        dest.writeByte(this.issuccess ? (byte) 1 : (byte) 0);
        dest.writeString(this.ActivityStime);
        dest.writeString(this.ActivityEtime);
        dest.writeString(this.ActivityPrice);
        dest.writeString(this.ActivityUserNum);
        dest.writeString(this.AddDate);
        dest.writeString(this.PayDdate);
        dest.writeString(this.shortDesc);
        dest.writeString(this.salePrice);
        dest.writeString(this.productName);
        dest.writeString(this.ActivityName);
        dest.writeString(this.Specifications);
        dest.writeString(this.thumbnailsUrll);
        dest.writeInt(this.STime);
        dest.writeInt(this.PayTime);
        dest.writeInt(this.UStatus);
        // The member list sits between the ints and url, so a new field placed after it here must
        // also be read after createTypedArrayList.
        dest.writeTypedList(this.List);
        dest.writeString(this.url);
        dest.writeInt(this.Sid);
    }

    public GroupDetailListEntity() {
    }

    protected GroupDetailListEntity(Parcel in) {
        this.context = in.readString();
        this.ActivityId = in.readInt();
        this.UserId = in.readInt();
        this.id = in.readInt();
        this.Order_No = in.readString();
        this.status = in.readInt();
        // Any nonzero byte reads as true, matching the 1 or 0 written for issuccess.
        this.issuccess = in.readByte() != 0;
        this.ActivityStime = in.readString();
        this.ActivityEtime = in.readString();
        this.ActivityPrice = in.readString();
        this.ActivityUserNum = in.readString();
        this.AddDate = in.readString();
        this.PayDdate = in.readString();
        this.shortDesc = in.readString();
        this.salePrice = in.readString();
        this.productName = in.readString();
        this.ActivityName = in.readString();
        this.Specifications = in.readString();
        this.thumbnailsUrll = in.readString();
        this.STime = in.readInt();
        this.PayTime = in.readInt();
        this.UStatus = in.readInt();
        // Returns null if a null list was written; otherwise returns a new ArrayList whose
        // elements are each built by GroupDetailItemEntity.CREATOR.
        this.List = in.createTypedArrayList(GroupDetailItemEntity.CREATOR);
        this.url = in.readString();
        this.Sid = in.readInt();
    }

    public static final Parcelable.Creator<GroupDetailListEntity> CREATOR = new GroupDetailListEntityCreator();
}
