/*
 * Carries one comment entry, with author, parent reply, like count and badge flags, through a
 * Parcel so it can be handed between components. writeToParcel and the protected Parcel
 * constructor walk the same sequence of fields, strings and ints interleaved, and CREATOR connects
 * the constructor to the platform.
 */
package com.meldadex.code.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 笔记动态详情页面的评论列表
 */
public class LivePicCharacterDetail implements Parcelable {
    public String commentId;
    public String userId;
    public String content;
    public String time;
    public String userName;
    public String userShowPicSmallUrl;
    /**
     * The initializer gives -1 instead of 0, so an instance made with the no-arg constructor holds
     * -1 here until a value is assigned. The parcel round trip keeps whatever value is held, -1
     * included.
     */
    public int isFollow = -1;
    public String parentId;
    public String parentUserName;
    public String title;
    public int isUserLikeComment;
    public int commentLikeNum;
    public int isVip;
    public int isPublic;
    public int isTalent;
    public int isStar;

    /**
     * Only isFollow gets a non-default value, through its field initializer; every other field is
     * 0 or null.
     */
    public LivePicCharacterDetail() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.commentId);
        dest.writeString(this.userId);
        dest.writeString(this.content);
        dest.writeString(this.time);
        dest.writeString(this.userName);
        dest.writeString(this.userShowPicSmallUrl);
        // isFollow travels as the seventh value, between the avatar URL and parentId.
        dest.writeInt(this.isFollow);
        dest.writeString(this.parentId);
        dest.writeString(this.parentUserName);
        dest.writeString(this.title);
        dest.writeInt(this.isUserLikeComment);
        dest.writeInt(this.commentLikeNum);
        dest.writeInt(this.isVip);
        dest.writeInt(this.isPublic);
        dest.writeInt(this.isTalent);
        dest.writeInt(this.isStar);
    }

    /**
     * Reads mirror writeToParcel in order and type. The initializer's -1 for isFollow runs first
     * and is then overwritten by the parcelled value.
     */
    protected LivePicCharacterDetail(Parcel in) {
        this.commentId = in.readString();
        this.userId = in.readString();
        this.content = in.readString();
        this.time = in.readString();
        this.userName = in.readString();
        this.userShowPicSmallUrl = in.readString();
        this.isFollow = in.readInt();
        this.parentId = in.readString();
        this.parentUserName = in.readString();
        this.title = in.readString();
        this.isUserLikeComment = in.readInt();
        this.commentLikeNum = in.readInt();
        this.isVip = in.readInt();
        this.isPublic = in.readInt();
        this.isTalent = in.readInt();
        this.isStar = in.readInt();
    }

    /**
     * Used by the platform to rebuild instances; newArray only allocates an array of nulls.
     */
    public static final Creator<LivePicCharacterDetail> CREATOR = new Creator<LivePicCharacterDetail>() {
        @Override
        public LivePicCharacterDetail createFromParcel(Parcel source) {
            return new LivePicCharacterDetail(source);
        }

        @Override
        public LivePicCharacterDetail[] newArray(int size) {
            return new LivePicCharacterDetail[size];
        }
    };
}
