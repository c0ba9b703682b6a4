/*
 * Holds a location fix: coordinates, an accuracy radius, a capture time and address text. It is
 * both Parcelable and Serializable. Each public constructor stamps locationTime with the current
 * wall-clock time in milliseconds.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LocationInfo implements Parcelable, Serializable {
    /**
     * 纬度
     */
    public double latitude;
    /**
     * 经度
     */
    public double longitude;
    /**
     * 半径
     */
    public float radius;
    /**
     * 采集时间
     */
    public long locationTime;
    /**
     * 地址文字信息
     */
    public String address;

    /**
     * locationTime records when this object was created, not when the coordinates were obtained.
     */
    public LocationInfo(double latitude, double longitude, float radius, String address) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.locationTime = System.currentTimeMillis();
    }

    /**
     * This constructor leaves radius at 0 and address null.
     */
    public LocationInfo(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locationTime = System.currentTimeMillis();
    }


    /**
     * Restores locationTime from the parcel instead of the current time, so a rebuilt object keeps
     * its original timestamp.
     */
    protected LocationInfo(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        radius = in.readFloat();
        locationTime = in.readLong();
        address = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is double, double, float, long, string, and the Parcel constructor reads
        // the same types in that order.
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeFloat(radius);
        dest.writeLong(locationTime);
        dest.writeString(address);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocationInfo> CREATOR = new Creator<LocationInfo>() {
        @Override
        public LocationInfo createFromParcel(Parcel in) {
            return new LocationInfo(in);
        }

        @Override
        public LocationInfo[] newArray(int size) {
            return new LocationInfo[size];
        }
    };
}
