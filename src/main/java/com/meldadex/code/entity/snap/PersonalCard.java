/*
 * Carries one user's profile card between Android components as a Parcelable. The card holds a
 * behaviour summary, picture lists, counts, share data and VIP styling. Counts such as fansNum,
 * likedNum and shareNum are kept as strings, both when written and when read. writeToParcel and
 * the protected Parcel constructor handle the 23 fields in identical sequence. CREATOR is how
 * Android rebuilds instances from that stream.
 */
package com.meldadex.code.entity.snap;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PersonalCard implements Parcelable {

    public String behaviorTitle;
    public String behaviorDesc;
    public List<String> behaviorPics;
    public List<String> locationBehaviorPics;// 地理位置信息权限
    public String cityName;
    public String fansNum;
    public String gender;
    public String likedNum;
    public String id;
    public String name;

    public String shareSnapDesc;
    public String shareSnapUrl;

    public String shareHotNum;
    public String shareNum;
    public String shortDescription;

    public String showPicSmallUrl;
    public String locationShowPicSmallUrl; // 地理位置信息权限

    public String showPicUrl;
    public String locationShowPicUrl; // 地理位置信息权限

    public String title;

    public String vipIcon;
    public String vipStyle;
    public String vipTitle;

    /**
     * Leaves every field null until assigned.
     */
    public PersonalCard() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The two string lists sit after the first two strings in this layout, and the Parcel
     * constructor depends on that exact order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.behaviorTitle);
        dest.writeString(this.behaviorDesc);
        // writeStringList writes a null list as a marker, which createStringArrayList reads back
        // as null.
        dest.writeStringList(this.behaviorPics);
        dest.writeStringList(this.locationBehaviorPics);
        dest.writeString(this.cityName);
        dest.writeString(this.fansNum);
        dest.writeString(this.gender);
        dest.writeString(this.likedNum);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.shareSnapDesc);
        dest.writeString(this.shareSnapUrl);
        dest.writeString(this.shareHotNum);
        dest.writeString(this.shareNum);
        dest.writeString(this.shortDescription);
        // Each plain picture URL is written just before its location variant, and the reader
        // expects the same pairs in the same order.
        dest.writeString(this.showPicSmallUrl);
        dest.writeString(this.locationShowPicSmallUrl);
        dest.writeString(this.showPicUrl);
        dest.writeString(this.locationShowPicUrl);
        dest.writeString(this.title);
        dest.writeString(this.vipIcon);
        dest.writeString(this.vipStyle);
        dest.writeString(this.vipTitle);
    }

    /**
     * Mirrors writeToParcel read for read; swapping two reads of the same type, such as fansNum
     * and likedNum, raises no error but silently exchanges their values.
     */
    protected PersonalCard(Parcel in) {
        this.behaviorTitle = in.readString();
        this.behaviorDesc = in.readString();
        // Returns a new ArrayList holding the written strings, or null when the written list was
        // null.
        this.behaviorPics = in.createStringArrayList();
        this.locationBehaviorPics = in.createStringArrayList();
        this.cityName = in.readString();
        this.fansNum = in.readString();
        this.gender = in.readString();
        this.likedNum = in.readString();
        this.id = in.readString();
        this.name = in.readString();
        this.shareSnapDesc = in.readString();
        this.shareSnapUrl = in.readString();
        this.shareHotNum = in.readString();
        this.shareNum = in.readString();
        this.shortDescription = in.readString();
        this.showPicSmallUrl = in.readString();
        this.locationShowPicSmallUrl = in.readString();
        this.showPicUrl = in.readString();
        this.locationShowPicUrl = in.readString();
        this.title = in.readString();
        this.vipIcon = in.readString();
        this.vipStyle = in.readString();
        this.vipTitle = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild PersonalCard objects from a Parcel and to
     * allocate arrays of them.
     */
    public static final Parcelable.Creator<PersonalCard> CREATOR = new Parcelable.Creator<PersonalCard>() {
        @Override
        public PersonalCard createFromParcel(Parcel source) {
            return new PersonalCard(source);
        }

        @Override
        public PersonalCard[] newArray(int size) {
            return new PersonalCard[size];
        }
    };
}
