/*
 * Holds one detected beacon's identifiers and signal readings so they can travel in a Parcel. Ints
 * and strings alternate in the layout, so writeToParcel and the Parcel constructor must keep the
 * same order or values land in the wrong fields.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:信标识别
 * <p/>
 */
public class BeaconEntity implements Parcelable {

    public String name;
    public int major;
    public int minor;
    public String proximityUuid;
    public String bluetoothAddress;
    public int txPower;
    public int rssi;
    /**
     * Distance is kept as text rather than a number and parcels as a string.
     */
    public String distance;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.major);
        dest.writeInt(this.minor);
        dest.writeString(this.proximityUuid);
        dest.writeString(this.bluetoothAddress);
        // txPower and rssi are both ints, so reading them in swapped order would raise no error
        // and would quietly exchange the two values.
        dest.writeInt(this.txPower);
        dest.writeInt(this.rssi);
        dest.writeString(this.distance);
    }

    public BeaconEntity() {
    }

    protected BeaconEntity(Parcel in) {
        this.name = in.readString();
        this.major = in.readInt();
        this.minor = in.readInt();
        this.proximityUuid = in.readString();
        this.bluetoothAddress = in.readString();
        this.txPower = in.readInt();
        this.rssi = in.readInt();
        this.distance = in.readString();
    }

    public static final Creator<BeaconEntity> CREATOR = new Creator<BeaconEntity>() {
        @Override
        public BeaconEntity createFromParcel(Parcel source) {
            return new BeaconEntity(source);
        }

        @Override
        public BeaconEntity[] newArray(int size) {
            return new BeaconEntity[size];
        }
    };
}
