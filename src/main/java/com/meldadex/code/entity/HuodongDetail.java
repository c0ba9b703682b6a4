/*
 * Holds an event's detail data, including pictures, times, prices, flags and a list of
 * EventFieldsModel entries, and passes it between components as a Parcel or through Java
 * serialization. Two short constructors fill only the header fields (pictures, title, free flag,
 * prices and interest flag), and every other field stays at its default. writeToParcel and the
 * Parcel constructor share one field order that mixes strings, ints and the nested list. CREATOR
 * rebuilds instances through the protected constructor.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HuodongDetail implements Parcelable, Serializable {
    public String duration;
    public List<String> headPics;
    public String address;
    /**
     * All times and prices are strings carried as they are; nothing here parses or compares them.
     */
    public String applyExpiredTime;
    public String beginTime;
    public String cityName;
    public String endTime;
    public String eventFieldsPrice;
    public String mPicUrl;
    public String sPicUrl;
    public String neededCredits;
    public String openUrl;
    public String shareUrl;
    public String title;
    public String content;
    public String id;
    public int eventLevel;
    public int flag;
    public int isFree;
    public int status;
    public int isInterested;
    public int limitation;
    public int countOfInterested;
    public int maxNum;
    public int reserveType;
    public String latitude;
    public String longitude;
    public String originalPrice;
    public String price;
    public int supportDiscount;
    public int eventType;
    public List<EventFieldsModel> field;
    public String contactNumber;
    public String hostName;
    public String shareDesc;
    public String publishSchemeUrl;

    /**
     * The second argument is the title, as in the cover-picture constructor below.
     */
    public HuodongDetail(List<String> headPics, String title, int isFree, String price, String originalPrice, int isInterested) {
        // Keeps the caller's list itself rather than a copy, so later edits to that list show up
        // in this object.
        this.headPics = headPics;
        this.title = title;
        this.isFree = isFree;
        this.price = price;
        this.originalPrice = originalPrice;
        this.isInterested = isInterested;
    }

    /**
     * Builds a one-picture header: a non-empty cPicUrl becomes the single entry of headPics, while
     * a null or empty one leaves headPics null.
     */
    public HuodongDetail(String cPicUrl, String title, int isFree, String price, String originalPrice, int isInterested) {
        if (!TextUtils.isEmpty(cPicUrl)) {
            if (headPics == null) {
                headPics = new ArrayList<>();
            } else {
                headPics.clear();
            }
            // For cPicUrl "a.jpg", headPics ends as ["a.jpg"].
            headPics.add(cPicUrl);
        }
        this.title = title;
        this.isFree = isFree;
        this.price = price;
        this.originalPrice = originalPrice;
        this.isInterested = isInterested;
    }

    /**
     * Leaves every field at its default: null references and 0 numbers.
     */
    public HuodongDetail() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.duration);
        // headPics is length-prefixed, so null is written as -1 and createStringArrayList reads it
        // back as null.
        dest.writeStringList(this.headPics);
        dest.writeString(this.address);
        dest.writeString(this.applyExpiredTime);
        dest.writeString(this.beginTime);
        dest.writeString(this.cityName);
        dest.writeString(this.endTime);
        dest.writeString(this.eventFieldsPrice);
        dest.writeString(this.mPicUrl);
        dest.writeString(this.sPicUrl);
        dest.writeString(this.neededCredits);
        dest.writeString(this.openUrl);
        dest.writeString(this.shareUrl);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.id);
        dest.writeInt(this.eventLevel);
        dest.writeInt(this.flag);
        dest.writeInt(this.isFree);
        dest.writeInt(this.isInterested);
        dest.writeInt(this.limitation);
        dest.writeInt(this.status);
        // writeList stores each EventFieldsModel through the generic Parcel value path, which is
        // why the reader needs that class's loader.
        dest.writeList(this.field);
        // reserveType is declared after maxNum but sits right after field here. The later ints
        // countOfInterested, maxNum, supportDiscount and eventType are interleaved with strings,
        // and the constructor mirrors this exact sequence.
        dest.writeInt(this.reserveType);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.originalPrice);
        dest.writeString(this.price);
        dest.writeString(this.contactNumber);
        dest.writeInt(this.countOfInterested);
        dest.writeString(this.hostName);
        dest.writeInt(this.maxNum);
        dest.writeInt(this.supportDiscount);
        dest.writeInt(this.eventType);
        dest.writeString(this.shareDesc);
        dest.writeString(this.publishSchemeUrl);
    }

    protected HuodongDetail(Parcel in) {
        this.duration = in.readString();
        this.headPics = in.createStringArrayList();
        this.address = in.readString();
        this.applyExpiredTime = in.readString();
        this.beginTime = in.readString();
        this.cityName = in.readString();
        this.endTime = in.readString();
        this.eventFieldsPrice = in.readString();
        this.mPicUrl = in.readString();
        this.sPicUrl = in.readString();
        this.neededCredits = in.readString();
        this.openUrl = in.readString();
        this.shareUrl = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.id = in.readString();
        this.eventLevel = in.readInt();
        this.flag = in.readInt();
        this.isFree = in.readInt();
        this.isInterested = in.readInt();
        this.limitation = in.readInt();
        this.status = in.readInt();
        // field is set to a fresh list before readList fills it, so after unparceling it is never
        // null; a list written as null comes back empty.
        this.field = new ArrayList<>();
        // Passing EventFieldsModel's class loader lets the parcel find that class when it rebuilds
        // each element.
        in.readList(this.field, EventFieldsModel.class.getClassLoader());
        this.reserveType = in.readInt();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.originalPrice = in.readString();
        this.price = in.readString();
        this.contactNumber = in.readString();
        this.countOfInterested = in.readInt();
        this.hostName = in.readString();
        this.maxNum = in.readInt();
        this.supportDiscount = in.readInt();
        this.eventType = in.readInt();
        this.shareDesc = in.readString();
        this.publishSchemeUrl = in.readString();
    }

    public static final Creator<HuodongDetail> CREATOR = new Creator<HuodongDetail>() {
        @Override
        public HuodongDetail createFromParcel(Parcel source) {
            return new HuodongDetail(source);
        }

        @Override
        public HuodongDetail[] newArray(int size) {
            return new HuodongDetail[size];
        }
    };
}
