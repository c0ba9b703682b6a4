/*
 * Describes one city entry in the benefits home tabs: a name, an id and a list of CityEquityTabs.
 * Its Parcelable form carries only cityName and cityId, written and read in that order, so an
 * instance rebuilt through CREATOR has tabs null.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * <p>
 * 权益首页Tabs Bean
 *
 */
public class MemberTabsCity implements Parcelable {

    /**
     * 城市名
     */
    public String cityName;

    /**
     * 城市Id
     */
    public String cityId;

    /**
     * Tabs对象
     */
    public ArrayList<CityEquityTabs> tabs;


    /**
     * Leaves tabs null.
     */
    public MemberTabsCity(String cityName, String cityId) {
        this.cityName = cityName;
        this.cityId = cityId;
    }

    protected MemberTabsCity(Parcel in) {
        cityName = in.readString();
        cityId = in.readString();
    }

    public static final Creator<MemberTabsCity> CREATOR = new Creator<MemberTabsCity>() {
        @Override
        public MemberTabsCity createFromParcel(Parcel in) {
            return new MemberTabsCity(in);
        }

        @Override
        public MemberTabsCity[] newArray(int size) {
            return new MemberTabsCity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cityName);
        dest.writeString(cityId);
    }
}
