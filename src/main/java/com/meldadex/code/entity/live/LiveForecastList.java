/*
 * Holds one forecast item: an id and two reminder values as ints, text and image fields as
 * strings, and webcastTime as a long beside a separate string, webcastTimeStr. Nothing here
 * derives one of these time fields from the other. writeToParcel writes the 13 fields in
 * declaration order, and the Parcel constructor reads them back in that order.
 */
package com.meldadex.code.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 直播预告列表
 */

public class LiveForecastList implements Parcelable {
    public int id;
    public int isRemind;
    public int remindNum;
    public String description;
    public String picUrl;
    public String smallPicUrl;
    public String title;
    public String userId;
    public String userName;
    public String userShowPicSmallUrl;
    public String videoUrl;
    public long webcastTime;
    public String webcastTimeStr;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.isRemind);
        dest.writeInt(this.remindNum);
        dest.writeString(this.description);
        dest.writeString(this.picUrl);
        dest.writeString(this.smallPicUrl);
        dest.writeString(this.title);
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.userShowPicSmallUrl);
        dest.writeString(this.videoUrl);
        // webcastTime is the only long; reading it with readInt would misplace webcastTimeStr.
        dest.writeLong(this.webcastTime);
        dest.writeString(this.webcastTimeStr);
    }

    /**
     * The only constructor; it mirrors writeToParcel read for write: three ints first, then eight
     * strings, then the long, then a final string.
     */
    protected LiveForecastList(Parcel in) {
        this.id = in.readInt();
        this.isRemind = in.readInt();
        this.remindNum = in.readInt();
        this.description = in.readString();
        this.picUrl = in.readString();
        this.smallPicUrl = in.readString();
        this.title = in.readString();
        this.userId = in.readString();
        this.userName = in.readString();
        this.userShowPicSmallUrl = in.readString();
        this.videoUrl = in.readString();
        this.webcastTime = in.readLong();
        this.webcastTimeStr = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by LiveForecastData when reading its doc list, and by Parcel to size arrays.
     */
    public static final Creator<LiveForecastList> CREATOR = new Creator<LiveForecastList>() {
        @Override
        public LiveForecastList createFromParcel(Parcel in) {
            return new LiveForecastList(in);
        }

        @Override
        public LiveForecastList[] newArray(int size) {
            return new LiveForecastList[size];
        }
    };

}
