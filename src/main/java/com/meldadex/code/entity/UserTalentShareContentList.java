/*
 * Describes one user in a talent-share list. It holds that user's ContentList items, a follower
 * count, follow and block state, several int badge flags and profile text. It is Parcelable, with
 * a paired writeToParcel and Parcel constructor exposed through CREATOR, and is also Serializable.
 * The nested list is parcelled first, so the reader rebuilds it before any of the single-value
 * fields.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class UserTalentShareContentList implements Parcelable, Serializable {
    public ArrayList<ContentList> contentList;
    public int    fansNum;
    public int    isBlock;
    public int    isFollow;
    public String showPicSmallUrl;
    public String talentData;
    public String talentType;
    public String userId;
    public String userName;

    public int isVip;
    public int isPublic;
    public int isTalent;
    public int isStar;

    public String description;
    public String hobby;

    public UserTalentShareContentList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList records the element count and then writes each ContentList through its
        // own writeToParcel. This call must stay first, because the constructor calls
        // createTypedArrayList before any readInt.
        dest.writeTypedList(this.contentList);
        dest.writeInt(this.fansNum);
        dest.writeInt(this.isBlock);
        dest.writeInt(this.isFollow);
        dest.writeString(this.showPicSmallUrl);
        dest.writeString(this.talentData);
        dest.writeString(this.talentType);
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeInt(this.isVip);
        dest.writeInt(this.isPublic);
        dest.writeInt(this.isTalent);
        dest.writeInt(this.isStar);
        dest.writeString(this.description);
        dest.writeString(this.hobby);
    }

    /**
     * Reads 15 values in the same order and types that writeToParcel writes: the list, three ints,
     * five strings, four ints, then two strings. Adding a field means adding it at the same
     * position in both methods.
     */
    protected UserTalentShareContentList(Parcel in) {
        this.contentList = in.createTypedArrayList(ContentList.CREATOR);
        this.fansNum = in.readInt();
        this.isBlock = in.readInt();
        this.isFollow = in.readInt();
        this.showPicSmallUrl = in.readString();
        this.talentData = in.readString();
        this.talentType = in.readString();
        this.userId = in.readString();
        this.userName = in.readString();
        this.isVip = in.readInt();
        this.isPublic = in.readInt();
        this.isTalent = in.readInt();
        this.isStar = in.readInt();
        this.description = in.readString();
        this.hobby = in.readString();
    }

    public static final Creator<UserTalentShareContentList> CREATOR = new Creator<UserTalentShareContentList>() {
        @Override
        public UserTalentShareContentList createFromParcel(Parcel source) {
            return new UserTalentShareContentList(source);
        }

        @Override
        public UserTalentShareContentList[] newArray(int size) {
            return new UserTalentShareContentList[size];
        }
    };
}
