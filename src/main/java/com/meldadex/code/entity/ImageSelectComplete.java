/*
 * Carries the result of an image selection step between Android components as a Parcel. It holds
 * the chosen paths, permission and active flags, preset text and keywords, host details, and an
 * event id, host id and name. writeToParcel and the Parcel constructor share one order, with the
 * three event fields appended last.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ImageSelectComplete implements Parcelable {

    public String type;//关闭按钮：finish，下一步：next
    public ArrayList<String> imgPaths;
    public boolean hasPermissions;
    public boolean isActive;
    public String defaultText;
    /**
     * keyWords is an array, not a list, so it goes through writeStringArray and createStringArray;
     * a null array is written as -1 and read back as null.
     */
    public String[] keyWords;
    public String activityKey;//微头条所传主键
    public String hostName;//允许使用相册的商户名称
    public String hostId;
    public String hostType;//家/攻略/头条/宝典
    public boolean extraTags;
    /**
     * Leaves all fields at their defaults: nulls and false.
     */
    public ImageSelectComplete() {
    }

    //h5传递回来的活动id 活动名称
    public String eventId;
    public String eventHostId;
    public String eventName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeStringList(this.imgPaths);
        // The boolean fields travel as single bytes, 1 for true and 0 for false; on reading, any
        // non-zero byte counts as true.
        dest.writeByte(this.hasPermissions ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isActive ? (byte) 1 : (byte) 0);
        dest.writeString(this.defaultText);
        dest.writeStringArray(this.keyWords);
        dest.writeString(this.activityKey);
        dest.writeString(this.hostName);
        dest.writeString(this.hostId);
        dest.writeString(this.hostType);
        // extraTags is declared before the constructor, but on the wire it sits between hostType
        // and eventId.
        dest.writeByte(this.extraTags ? (byte) 1 : (byte) 0);
        dest.writeString(this.eventId);
        dest.writeString(this.eventHostId);
        dest.writeString(this.eventName);
    }

    protected ImageSelectComplete(Parcel in) {
        this.type = in.readString();
        this.imgPaths = in.createStringArrayList();
        this.hasPermissions = in.readByte() != 0;
        this.isActive = in.readByte() != 0;
        this.defaultText = in.readString();
        this.keyWords = in.createStringArray();
        this.activityKey = in.readString();
        this.hostName = in.readString();
        this.hostId = in.readString();
        this.hostType = in.readString();
        this.extraTags = in.readByte() != 0;
        this.eventId = in.readString();
        this.eventHostId = in.readString();
        this.eventName = in.readString();
    }

    public static final Creator<ImageSelectComplete> CREATOR = new Creator<ImageSelectComplete>() {
        @Override
        public ImageSelectComplete createFromParcel(Parcel source) {
            return new ImageSelectComplete(source);
        }

        @Override
        public ImageSelectComplete[] newArray(int size) {
            return new ImageSelectComplete[size];
        }
    };
}
