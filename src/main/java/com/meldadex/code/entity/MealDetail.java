/*
 * Holds a meal or package detail record; it extends BaseLists and is both Parcelable and
 * Serializable. The parcel layout is written by hand. writeToParcel and the protected Parcel
 * constructor list the fields in the same order, but that order differs from the declaration
 * order. Every field except showTags goes into the parcel. Neither method calls into BaseLists, so
 * the parcel holds only the fields declared here.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MealDetail extends BaseLists implements Parcelable, Serializable {
    public String id;
    public String title;
    public String viceTitle;
    public String style;
    public String address;
    public String shareImgUrl;
    public String shareContent;
    public String shareUrl;
    public String htmlUrl;
    public String picUrl;
    public String sPicUrl;
    public String price;
    public String priceStr;
    public String originalPrice;
    public int needReserveTime;
    public int maxNum;
    public String saleNum;
    public String latitude;
    public String longitude;
    public String hostName;
    public int countOfInterested;
    public String businessesDistrict;
    public int todayReserve;
    public String distance;
    public int supportParty;
    public String supportDiscount;
    public String hostId;
    public String hostDetailUrl;
    public String hostShareUrl;
    public String hostSharePicUrl;
    public List<String> headPics;
    public List<String> categorys;
    public String typeIcon;
    public int flag;
    public int hostDisplay;
    public int personsMax;
    public int personsMin;
    public int isInterested;
    public String interestedNum;
    public int isOnlineTimeNew;
    public int isHaveEquities;
    public String vipEqsTag;
    /**
     * 展示标签，不参与序列化
     */
    public transient ArrayList<String> showTags;
    public String contactNumber;
    public String notice;
    public String shareDesc;


    /**
     * Fields are written in an order unlike their declarations. For example, picUrl is third,
     * right after title, while viceTitle comes much later. The Parcel constructor must read
     * matching types at matching positions.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.picUrl);
        dest.writeString(this.saleNum);
        dest.writeInt(this.isInterested);
        dest.writeString(this.interestedNum);
        dest.writeString(this.originalPrice);
        dest.writeString(this.price);
        dest.writeInt(this.flag);
        dest.writeString(this.hostName);
        dest.writeString(this.address);
        dest.writeString(this.contactNumber);
        dest.writeString(this.shareUrl);
        dest.writeString(this.htmlUrl);
        dest.writeString(this.shareContent);
        dest.writeString(this.shareImgUrl);
        dest.writeString(this.sPicUrl);
        dest.writeInt(this.personsMax);
        dest.writeInt(this.personsMin);
        dest.writeString(this.priceStr);
        // writeStringList writes the list length and then each string, with a marker for a null
        // list. createStringArrayList turns that back into a new ArrayList, or into null for the
        // marker.
        dest.writeStringList(this.headPics);
        dest.writeInt(this.needReserveTime);
        dest.writeInt(this.maxNum);
        // Latitude and longitude are carried here as strings, unlike the doubles in LocationInfo.
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.viceTitle);
        dest.writeString(this.businessesDistrict);
        dest.writeInt(this.todayReserve);
        dest.writeString(this.distance);
        dest.writeInt(this.supportParty);
        dest.writeString(this.supportDiscount);
        dest.writeInt(this.countOfInterested);
        dest.writeString(this.hostId);
        dest.writeInt(this.hostDisplay);
        dest.writeString(this.hostDetailUrl);
        dest.writeString(this.hostShareUrl);
        dest.writeString(this.hostSharePicUrl);
        dest.writeStringList(this.categorys);
        dest.writeString(this.typeIcon);
        dest.writeString(this.style);
        dest.writeInt(this.isOnlineTimeNew);
        dest.writeString(this.notice);
        dest.writeInt(this.isHaveEquities);
        // Adding a new field after shareDesc in both methods keeps every earlier position
        // unchanged.
        dest.writeString(this.vipEqsTag);
        dest.writeString(this.shareDesc);
    }

    public MealDetail() {
    }

    /**
     * Each read must match the write at the same position by type. Swapping price and flag, for
     * instance, would pair a readString with an int and shift every field after it.
     */
    protected MealDetail(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.picUrl = in.readString();
        this.saleNum = in.readString();
        this.isInterested = in.readInt();
        this.interestedNum = in.readString();
        this.originalPrice = in.readString();
        this.price = in.readString();
        this.flag = in.readInt();
        this.hostName = in.readString();
        this.address = in.readString();
        this.contactNumber = in.readString();
        this.shareUrl = in.readString();
        this.htmlUrl = in.readString();
        this.shareContent = in.readString();
        this.shareImgUrl = in.readString();
        this.sPicUrl = in.readString();
        this.personsMax = in.readInt();
        this.personsMin = in.readInt();
        this.priceStr = in.readString();
        // headPics comes back as a fresh list built from the parcel, not the list object the
        // sender held.
        this.headPics = in.createStringArrayList();
        this.needReserveTime = in.readInt();
        this.maxNum = in.readInt();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.viceTitle = in.readString();
        this.businessesDistrict = in.readString();
        this.todayReserve = in.readInt();
        this.distance = in.readString();
        this.supportParty = in.readInt();
        this.supportDiscount = in.readString();
        this.countOfInterested = in.readInt();
        this.hostId = in.readString();
        this.hostDisplay = in.readInt();
        this.hostDetailUrl = in.readString();
        this.hostShareUrl = in.readString();
        this.hostSharePicUrl = in.readString();
        // categorys is the second string list, read at the same place it was written, right after
        // hostSharePicUrl.
        this.categorys = in.createStringArrayList();
        this.typeIcon = in.readString();
        this.style = in.readString();
        this.isOnlineTimeNew = in.readInt();
        this.notice = in.readString();
        this.isHaveEquities = in.readInt();
        this.vipEqsTag = in.readString();
        this.shareDesc = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR rebuilds instances through the protected Parcel constructor; newArray only allocates
     * an empty array.
     */
    public static final Creator<MealDetail> CREATOR = new Creator<MealDetail>() {
        @Override
        public MealDetail createFromParcel(Parcel source) {
            return new MealDetail(source);
        }

        @Override
        public MealDetail[] newArray(int size) {
            return new MealDetail[size];
        }
    };
}
