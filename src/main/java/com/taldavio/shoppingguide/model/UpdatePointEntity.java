/*
 * Holds a user's contact details, avatar, birthday, nickname and integer values such as CouponNum,
 * amount, exp and point, plus a success flag and a context string. writeToParcel flattens the
 * fields in a fixed sequence, and the protected Parcel constructor reads them back in that
 * sequence; CREATOR links Android to that constructor. The no-argument constructor leaves each
 * field at its default.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdatePointEntity implements Parcelable {
    public int CouponNum;
    public int FolderNum;
    public String address;
    public int amount;
    public String avatar;
    public String birthday;
    public String context;
    public String email;
    public int exp;
    public int id;
    public boolean issuccess;
    public String mobile;
    public String nick_name;
    public int point;
    public String qq;
    public String sex;
    public String telphone;
    public String user_name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the stored format: each int, string and byte call here must match the
        // read call at the same position, or later fields receive the wrong values.
        dest.writeInt(this.CouponNum);
        dest.writeInt(this.FolderNum);
        dest.writeString(this.address);
        dest.writeInt(this.amount);
        dest.writeString(this.avatar);
        dest.writeString(this.birthday);
        dest.writeString(this.context);
        dest.writeString(this.email);
        dest.writeInt(this.exp);
        dest.writeInt(this.id);
        // The flag sits between id and mobile in both methods, written as a byte of 1 or 0 and
        // read back as true for any nonzero value.
        dest.writeByte(issuccess ? (byte) 1 : (byte) 0);
        dest.writeString(this.mobile);
        dest.writeString(this.nick_name);
        dest.writeInt(this.point);
        dest.writeString(this.qq);
        dest.writeString(this.sex);
        dest.writeString(this.telphone);
        dest.writeString(this.user_name);
    }

    public UpdatePointEntity() {
    }

    protected UpdatePointEntity(Parcel in) {
        this.CouponNum = in.readInt();
        this.FolderNum = in.readInt();
        this.address = in.readString();
        this.amount = in.readInt();
        this.avatar = in.readString();
        this.birthday = in.readString();
        this.context = in.readString();
        this.email = in.readString();
        this.exp = in.readInt();
        this.id = in.readInt();
        this.issuccess = in.readByte() != 0;
        this.mobile = in.readString();
        this.nick_name = in.readString();
        this.point = in.readInt();
        this.qq = in.readString();
        this.sex = in.readString();
        this.telphone = in.readString();
        this.user_name = in.readString();
    }

    public static final Creator<UpdatePointEntity> CREATOR = new UpdatePointEntityCreator();
}
