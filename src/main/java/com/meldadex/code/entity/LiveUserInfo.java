/*
 * Holds counters and flags for a user in a live context, carried as a Parcelable. Int and string
 * fields are interleaved in the parcel.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveUserInfo implements Parcelable {
    public int attentionNum;//关注数
    public int fansNum;//粉丝数
    public int isBlock;//是否被拉入黑名单
    public int isFollow;//是否关注主播1: 已关注，0：未关注
    public int isGag;//是否被禁言(0：否，1：是) 只有管理员(房管)才有此状态
    public String id;//主播id
    public String penName;//主播名称
    public String showPicSmallUrl;//主播头像图片链接
    public int isFake;//假用户


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write sequence is five ints, three strings, then isFake as the final int. The Parcel
        // constructor follows this sequence exactly.
        dest.writeInt(this.attentionNum);
        dest.writeInt(this.fansNum);
        dest.writeInt(this.isBlock);
        dest.writeInt(this.isFollow);
        dest.writeInt(this.isGag);
        dest.writeString(this.id);
        dest.writeString(this.penName);
        dest.writeString(this.showPicSmallUrl);
        dest.writeInt(this.isFake);
    }

    /**
     * The no-argument constructor leaves every counter and flag at 0 and every string null.
     */
    public LiveUserInfo() {
    }

    /**
     * Reads in the same sequence as writeToParcel. Adding a new field at the end of both methods
     * keeps every existing position unchanged.
     */
    protected LiveUserInfo(Parcel in) {
        this.attentionNum = in.readInt();
        this.fansNum = in.readInt();
        this.isBlock = in.readInt();
        this.isFollow = in.readInt();
        this.isGag = in.readInt();
        this.id = in.readString();
        this.penName = in.readString();
        this.showPicSmallUrl = in.readString();
        this.isFake = in.readInt();
    }

    /**
     * CREATOR rebuilds instances through the protected Parcel constructor; newArray only
     * allocates.
     */
    public static final Parcelable.Creator<LiveUserInfo> CREATOR = new Parcelable.Creator<LiveUserInfo>() {
        @Override
        public LiveUserInfo createFromParcel(Parcel source) {
            return new LiveUserInfo(source);
        }

        @Override
        public LiveUserInfo[] newArray(int size) {
            return new LiveUserInfo[size];
        }
    };
}
