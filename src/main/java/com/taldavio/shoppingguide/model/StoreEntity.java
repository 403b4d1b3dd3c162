/*
 * Describes one store or pickup point: name, address, phone numbers, map coordinates, pickup and
 * distance strings, and a selection flag. writeToParcel and the protected Parcel constructor move
 * these through a Parcel in one shared order, and CREATOR links Android to that constructor.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StoreEntity implements Parcelable {

    public String Fendianname;
    public String addr;
    public String area;
    public int mid;
    public int id;
    public String tel;
    /**
     * The coordinates are doubles, and writeDouble and readDouble carry them across the Parcel
     * without loss.
     */
    public double xPoint;
    public double yPoint;
    /**
     * New instances start at 0; the Parcel path restores whatever value was written, so selection
     * state survives being passed between components.
     */
    public int isSelected = 0;//0  没选中，   1选中
    public String telephone;
    public String user_name;
    public String pick_up_time;
    public String pick_up_distance;
    public String pickJuli;
    public String IsDistribution;
    public String Distance;
    public String DistancePrice;

    public StoreEntity() {
    }

    protected StoreEntity(Parcel in) {
        Fendianname = in.readString();
        addr = in.readString();
        area = in.readString();
        mid = in.readInt();
        id = in.readInt();
        tel = in.readString();
        xPoint = in.readDouble();
        yPoint = in.readDouble();
        telephone = in.readString();
        user_name = in.readString();
        pick_up_time = in.readString();
        pick_up_distance = in.readString();
        // isSelected sits between pick_up_distance and pickJuli in the stream rather than at its
        // declared position, and writeToParcel uses the same spot; any edit must move both
        // together.
        isSelected = in.readInt();
        pickJuli = in.readString();
        IsDistribution = in.readString();
        Distance = in.readString();
        DistancePrice = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Fendianname);
        dest.writeString(addr);
        dest.writeString(area);
        dest.writeInt(mid);
        dest.writeInt(id);
        dest.writeString(tel);
        dest.writeDouble(xPoint);
        dest.writeDouble(yPoint);
        dest.writeString(telephone);
        dest.writeString(user_name);
        dest.writeString(pick_up_time);
        dest.writeString(pick_up_distance);
        dest.writeInt(isSelected);
        dest.writeString(pickJuli);
        dest.writeString(IsDistribution);
        dest.writeString(Distance);
        dest.writeString(DistancePrice);
    }

    public static final Creator<StoreEntity> CREATOR = new StoreEntityCreator();

}
