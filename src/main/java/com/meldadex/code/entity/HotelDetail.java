/*
 * Holds one room listing with prices, host, location, share text and a map of button labels, and
 * moves it between Android components as a Parcel. It also implements BaseEquityCheckEntity,
 * exposing that map through getButtonMap. writeToParcel writes the 22 string fields first, then
 * two ints, then the map prefixed by its size. The Parcel constructor reads them back in that same
 * order.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class HotelDetail implements Parcelable,BaseEquityCheckEntity {
    /**
     * interestedNum is declared first but travels after isInterested, at the end of the int
     * section. Both methods must agree on the order in the parcel, not on the declaration order.
     */
    public int interestedNum;
    public String id;
    public String roomName;
    public String roomPicUrl;
    public String roomPrice;
    public String vipPrice;
    public String priceUnit;
    public String shareUrl;
    public String shareTitle;
    public String shareContent;
    public String sharePic;
    public String cityId;
    public String hostInfoId;
    public String hostName;
    public String hostLogoUrl;
    public String hostSchemeUrl;
    public String serviceNumber;
    public String address;
    /**
     * Coordinates are kept and parcelled as strings, so nothing here parses them and a malformed
     * value passes through unchanged.
     */
    public String longitude;
    public String latitude;
    public Map<String, String> buttonMap;
    public String highlight;
    public int isExpired;
    public int isInterested;

    public String publishUrl;
    public String shareDesc;


    public HotelDetail() {
    }

    @Override
    public Map<String, String> getButtonMap() {
        return buttonMap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * buttonMap is written as a size followed by key/value pairs. A null map is written as size
     * -1 and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.roomName);
        dest.writeString(this.roomPicUrl);
        dest.writeString(this.roomPrice);
        dest.writeString(this.vipPrice);
        dest.writeString(this.priceUnit);
        dest.writeString(this.shareUrl);
        dest.writeString(this.shareTitle);
        dest.writeString(this.shareContent);
        dest.writeString(this.sharePic);
        dest.writeString(this.cityId);
        dest.writeString(this.hostInfoId);
        dest.writeString(this.hostName);
        dest.writeString(this.hostLogoUrl);
        dest.writeString(this.hostSchemeUrl);
        dest.writeString(this.serviceNumber);
        dest.writeString(this.address);
        dest.writeString(this.longitude);
        dest.writeString(this.latitude);
        dest.writeString(this.highlight);
        dest.writeString(this.publishUrl);
        dest.writeString(this.shareDesc);
        dest.writeInt(this.isInterested);
        dest.writeInt(this.interestedNum);
        // For a map {a=1, b=2} this writes 2, then four strings in the map's iteration order, for
        // example a, 1, b, 2.
        dest.writeInt(this.buttonMap == null ? -1 : this.buttonMap.size());
        // When the map is null, a fresh empty map is iterated instead, so the loop runs zero times
        // and only the -1 is on the wire.
        for(Map.Entry<String, String> entry : (this.buttonMap == null ? new HashMap<String, String>() : this.buttonMap).entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    protected HotelDetail(Parcel in) {
        this.id = in.readString();
        this.roomName = in.readString();
        this.roomPicUrl = in.readString();
        this.roomPrice = in.readString();
        this.vipPrice = in.readString();
        this.priceUnit = in.readString();
        this.shareUrl = in.readString();
        this.shareTitle = in.readString();
        this.shareContent = in.readString();
        this.sharePic = in.readString();
        this.cityId = in.readString();
        this.hostInfoId = in.readString();
        this.hostName = in.readString();
        this.hostLogoUrl = in.readString();
        this.hostSchemeUrl = in.readString();
        this.serviceNumber = in.readString();
        this.address = in.readString();
        this.longitude = in.readString();
        this.latitude = in.readString();
        this.highlight = in.readString();
        this.publishUrl = in.readString();
        this.shareDesc = in.readString();
        this.isInterested = in.readInt();
        this.interestedNum = in.readInt();
        int buttonMapSize = in.readInt();
        // The initial capacity comes from the parcel. A count of 0 yields an empty map, -1 null.
        this.buttonMap = buttonMapSize < 0 ? null : new HashMap<String, String>(buttonMapSize);
        // With a size of -1 the loop body never runs, so put is never called on the null map. Keys
        // and values come off the parcel in the pairs written above.
        for(int i = 0; i < buttonMapSize; i++) {
            String key = in.readString();
            String value = in.readString();
            this.buttonMap.put(key, value);
        }
    }

    /**
     * Used by the platform to rebuild instances through the protected constructor.
     */
    public static final Creator<HotelDetail> CREATOR = new Creator<HotelDetail>() {
        @Override
        public HotelDetail createFromParcel(Parcel source) {
            return new HotelDetail(source);
        }

        @Override
        public HotelDetail[] newArray(int size) {
            return new HotelDetail[size];
        }
    };
}
