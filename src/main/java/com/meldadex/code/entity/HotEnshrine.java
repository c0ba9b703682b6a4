/*
 * Holds one collection entry, with its counts, owner details, flags, picture links and share text,
 * and carries it between Android components either as a Parcel or through Java serialization. A
 * Parcel stores values by position only, so writeToParcel and the Parcel constructor must visit
 * the fields in exactly the same order and with the same types. CREATOR is the entry point the
 * platform uses to rebuild it.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class HotEnshrine implements Parcelable, Serializable {

    /**
     * Counts arrive in mixed forms: collectNum is an int, while commentNum and contentNum are
     * strings, and each keeps its own type on the wire.
     */
    public int collectNum;
    public String commentNum;
    public String contentNum;
    public long createTime;
    public String id;
    /**
     * The is-prefixed flags are ints rather than booleans and go through writeInt, so any int
     * value survives the round trip, not just 0 or 1.
     */
    public int isFollow;
    public int isPublic;
    public int isTalent;
    public int isVip;
    public String vipIcon;
    public String schemeUrl;
    public String showPicSmallUrl;//大图的小图
    public String time;
    public String title;
    public String userId;
    public String collectStr;
    public String userName;
    public List<String> picUrls;
    public int isPrivate;
    public int status;
    public int isCollection;// 是否收藏
    public String picUrl;//封面图
    public int isStar;

    //分享
    public String shareContent;
    public String shareImgUrl;
    public String shareUrl;

    public HotEnshrine() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.collectNum);
        dest.writeString(this.commentNum);
        dest.writeString(this.contentNum);
        dest.writeLong(this.createTime);
        dest.writeString(this.id);
        dest.writeInt(this.isFollow);
        dest.writeInt(this.isPublic);
        dest.writeInt(this.isTalent);
        dest.writeInt(this.isVip);
        dest.writeString(this.vipIcon);
        dest.writeString(this.schemeUrl);
        dest.writeString(this.showPicSmallUrl);
        dest.writeString(this.time);
        dest.writeString(this.title);
        dest.writeString(this.userId);
        dest.writeString(this.collectStr);
        dest.writeString(this.userName);
        // writeStringList puts the list length before the items, so a null list is written as -1
        // and createStringArrayList returns null for it rather than an empty list.
        dest.writeStringList(this.picUrls);
        dest.writeInt(this.isPrivate);
        dest.writeInt(this.status);
        dest.writeInt(this.isCollection);
        dest.writeString(this.picUrl);
        dest.writeString(this.shareContent);
        dest.writeString(this.shareImgUrl);
        dest.writeString(this.shareUrl);
        // isStar is declared among the flags but is written last, after the share fields, and the
        // constructor also reads it last. A new field should likewise be appended to both methods
        // at the same position.
        dest.writeInt(this.isStar);
    }

    protected HotEnshrine(Parcel in) {
        this.collectNum = in.readInt();
        this.commentNum = in.readString();
        this.contentNum = in.readString();
        this.createTime = in.readLong();
        this.id = in.readString();
        this.isFollow = in.readInt();
        this.isPublic = in.readInt();
        this.isTalent = in.readInt();
        this.isVip = in.readInt();
        this.vipIcon = in.readString();
        this.schemeUrl = in.readString();
        this.showPicSmallUrl = in.readString();
        this.time = in.readString();
        this.title = in.readString();
        this.userId = in.readString();
        this.collectStr = in.readString();
        this.userName = in.readString();
        this.picUrls = in.createStringArrayList();
        this.isPrivate = in.readInt();
        this.status = in.readInt();
        this.isCollection = in.readInt();
        this.picUrl = in.readString();
        this.shareContent = in.readString();
        this.shareImgUrl = in.readString();
        this.shareUrl = in.readString();
        this.isStar = in.readInt();
    }

    /**
     * Rebuilds instances through the protected Parcel constructor; newArray only allocates an
     * array of nulls of the requested size.
     */
    public static final Creator<HotEnshrine> CREATOR = new Creator<HotEnshrine>() {
        @Override
        public HotEnshrine createFromParcel(Parcel source) {
            return new HotEnshrine(source);
        }

        @Override
        public HotEnshrine[] newArray(int size) {
            return new HotEnshrine[size];
        }
    };
}
