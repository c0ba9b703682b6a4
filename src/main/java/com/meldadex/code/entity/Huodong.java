/*
 * Holds one list item with location, prices, tags and recommendation text, extends BaseLists, and
 * passes between components as a Parcel or through Java serialization. writeToParcel and the
 * Parcel constructor walk the fields in one shared order that differs from the declaration order.
 * CREATOR rebuilds items through the protected constructor.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Huodong extends BaseLists implements Parcelable, Serializable {
    public String cityName;
    public String duration;
    public String id;
    public String picUrl;
    public String title;
    public String description;
    public String distance;
    public String neededCredits;
    public int dataType;
    public int isFree;
    /**
     * address is declared before isInterested, but both parcel methods place it after longitude.
     */
    public String address;
    public int isInterested;
    public String latitude;
    public String longitude;
    public String district;
    public String originalPrice;
    public String hostName;
    public String typeIcon;
    public int isOnlineTimeNew;
    public int isHaveEquities;
    public String vipEqsTag;
    public List<String> categorys;
    /**
     * transient keeps showTags out of Java serialization, and writeToParcel does not write it
     * either, so after either round trip it is null.
     */
    public transient ArrayList<String> showTags;
    public String price;//团队价格
    public String recommendTitle;//推荐语title
    public String recommendSubHead;//推荐语subTitle
    public String ageScope;//推荐语年龄段

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cityName);
        dest.writeString(this.duration);
        dest.writeString(this.id);
        dest.writeString(this.picUrl);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.distance);
        dest.writeString(this.neededCredits);
        dest.writeInt(this.dataType);
        dest.writeInt(this.isFree);
        dest.writeInt(this.isInterested);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.address);
        dest.writeString(this.district);
        dest.writeString(this.originalPrice);
        dest.writeString(this.hostName);
        dest.writeString(this.typeIcon);
        dest.writeInt(this.isOnlineTimeNew);
        dest.writeInt(this.isHaveEquities);
        dest.writeString(this.vipEqsTag);
        // categorys is written as a length-prefixed list: null goes out as -1, and
        // createStringArrayList turns it back into null.
        dest.writeStringList(this.categorys);
        // The four recommendation and price strings are written in reverse of their declaration
        // order, ageScope first and price last, and the constructor reads them the same way.
        dest.writeString(this.ageScope);
        dest.writeString(this.recommendSubHead);
        dest.writeString(this.recommendTitle);
        dest.writeString(this.price);
    }

    /**
     * Reads values in the exact sequence writeToParcel produced them. A field added to one method
     * must be added at the same position in the other.
     */
    protected Huodong(Parcel in) {
        this.cityName = in.readString();
        this.duration = in.readString();
        this.id = in.readString();
        this.picUrl = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.distance = in.readString();
        this.neededCredits = in.readString();
        this.dataType = in.readInt();
        this.isFree = in.readInt();
        this.isInterested = in.readInt();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.address = in.readString();
        this.district = in.readString();
        this.originalPrice = in.readString();
        this.hostName = in.readString();
        this.typeIcon = in.readString();
        this.isOnlineTimeNew = in.readInt();
        this.isHaveEquities = in.readInt();
        this.vipEqsTag = in.readString();
        this.categorys = in.createStringArrayList();
        this.ageScope = in.readString();
        this.recommendSubHead = in.readString();
        this.recommendTitle = in.readString();
        this.price = in.readString();
    }
    public static final Creator<Huodong> CREATOR = new Creator<Huodong>() {
        @Override
        public Huodong createFromParcel(Parcel source) {
            return new Huodong(source);
        }

        @Override
        public Huodong[] newArray(int size) {
            return new Huodong[size];
        }
    };
}
