/*
 * Holds a record of an id, a user id and name, a remark, a time string and an integer value.
 * Android flattens it into a Parcel and rebuilds it through CREATOR, and writeToParcel and the
 * Parcel constructor must walk the fields in the same order.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PointEntity implements Parcelable {

    public String add_time;
    public int id;
    public String remark;
    public int user_id;
    public String user_name;
    public int value;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.add_time);
        dest.writeInt(this.id);
        dest.writeString(this.remark);
        dest.writeInt(this.user_id);
        dest.writeString(this.user_name);
        dest.writeInt(this.value);
    }

    public PointEntity() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote: string, int, string, int, string, int.
     * Reordering either side shifts every later read onto the wrong field.
     */
    protected PointEntity(Parcel in) {
        this.add_time = in.readString();
        this.id = in.readInt();
        this.remark = in.readString();
        this.user_id = in.readInt();
        this.user_name = in.readString();
        this.value = in.readInt();
    }

    public static final Parcelable.Creator<PointEntity> CREATOR = new Parcelable.Creator<PointEntity>() {
        @Override
        public PointEntity createFromParcel(Parcel source) {
            return new PointEntity(source);
        }

        @Override
        public PointEntity[] newArray(int size) {
            return new PointEntity[size];
        }
    };
}
