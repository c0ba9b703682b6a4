/*
 * Holds one comment on a shared article: its text, timestamps, author, the author of an optional
 * parent comment, a like count and several int flags about the author. It implements both
 * Parcelable and Serializable. writeToParcel and the Parcel constructor form a matched pair, and
 * CREATOR lets Parcel readers rebuild instances.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UserComment implements Parcelable, Serializable {
    public String       content;
    public long         createTime;
    public String       id;
    public String       parentId;
    public String       parentUserId;
    public String       parentUserName;
    public String       parentUserShowPicSmallUrl;
    public int          shareArticleId;
    public int          status;
    public String       time;
    public String       userId;
    public String       userName;
    public String       userShowPicSmallUrl;

    /**
     * These counters and flags are plain ints with no range checks, so any value from the source
     * is kept and parcelled unchanged.
     */
    public int commentLikeNum;
    public int isUserLikeComment;
    public int isVip;
    public int isPublic;
    public int isTalent;
    public int isStar;

    /**
     * Leaves every field at its default (null strings, zero numbers), so callers fill the public
     * fields directly.
     */
    public UserComment() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeLong(this.createTime);
        dest.writeString(this.id);
        dest.writeString(this.parentId);
        dest.writeString(this.parentUserId);
        dest.writeString(this.parentUserName);
        dest.writeString(this.parentUserShowPicSmallUrl);
        dest.writeInt(this.shareArticleId);
        dest.writeInt(this.status);
        dest.writeString(this.time);
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.userShowPicSmallUrl);
        dest.writeInt(this.commentLikeNum);
        dest.writeInt(this.isUserLikeComment);
        dest.writeInt(this.isVip);
        dest.writeInt(this.isPublic);
        dest.writeInt(this.isTalent);
        dest.writeInt(this.isStar);
    }

    protected UserComment(Parcel in) {
        this.content = in.readString();
        this.createTime = in.readLong();
        this.id = in.readString();
        this.parentId = in.readString();
        this.parentUserId = in.readString();
        this.parentUserName = in.readString();
        this.parentUserShowPicSmallUrl = in.readString();
        this.shareArticleId = in.readInt();
        this.status = in.readInt();
        this.time = in.readString();
        this.userId = in.readString();
        this.userName = in.readString();
        this.userShowPicSmallUrl = in.readString();
        this.commentLikeNum = in.readInt();
        this.isUserLikeComment = in.readInt();
        this.isVip = in.readInt();
        this.isPublic = in.readInt();
        this.isTalent = in.readInt();
        this.isStar = in.readInt();
    }

    public static final Creator<UserComment> CREATOR = new Creator<UserComment>() {
        @Override
        public UserComment createFromParcel(Parcel source) {
            return new UserComment(source);
        }

        @Override
        public UserComment[] newArray(int size) {
            return new UserComment[size];
        }
    };
}
