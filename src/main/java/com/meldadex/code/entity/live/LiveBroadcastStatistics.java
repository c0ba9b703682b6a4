/*
 * Summarizes a broadcast's audience and sharing figures entirely as strings, built either from the
 * 13-argument constructor or rebuilt from a Parcel. The public constructor sets 13 of the 16
 * fields and leaves attentionNum, fansNum and time null. The Parcel form carries all 16 in
 * declaration order.
 */
package com.meldadex.code.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveBroadcastStatistics implements Parcelable {

    public String attentionNum;
    public String averageViewerNum; //平均观看数
    public String fansNum;
    public String highViewerNum;//最高观看人数
    public String id; // 直播ID
    public String likeNum; // 点赞数
    public String userId; // 用户ID
    public String userName; // 用户名称
    public String userShowPicSmallUrl; //用户头像URL
    public String webcastTime; // 直播时长(单位秒)
    public String shareContent;
    public String shareImgUrl;
    public String shareUrl;
    public String title; // 直播标题
    public String viewerNum;
    public String time; // 当前时间

    /**
     * Parameters follow alphabetical order, not field order; since every one is a String, callers
     * such as Live.getLiveBroadcastStatistics must pass them in exactly this order.
     */
    public LiveBroadcastStatistics(String averageViewerNum, String highViewerNum, String id, String likeNum, String shareContent, String shareImgUrl, String shareUrl, String title, String userId, String userName, String userShowPicSmallUrl, String viewerNum, String webcastTime) {
        this.averageViewerNum = averageViewerNum;
        this.highViewerNum = highViewerNum;
        this.id = id;
        this.likeNum = likeNum;
        this.shareContent = shareContent;
        this.shareImgUrl = shareImgUrl;
        this.shareUrl = shareUrl;
        this.title = title;
        this.userId = userId;
        this.userName = userName;
        this.userShowPicSmallUrl = userShowPicSmallUrl;
        this.viewerNum = viewerNum;
        this.webcastTime = webcastTime;
    }

    /**
     * Returns 0, flagging no file descriptors or other special objects in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 16 strings in declaration order, including the three the public constructor never
     * sets; nulls come back as nulls.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.attentionNum);
        dest.writeString(this.averageViewerNum);
        dest.writeString(this.fansNum);
        dest.writeString(this.highViewerNum);
        dest.writeString(this.id);
        dest.writeString(this.likeNum);
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.userShowPicSmallUrl);
        dest.writeString(this.webcastTime);
        dest.writeString(this.shareContent);
        dest.writeString(this.shareImgUrl);
        dest.writeString(this.shareUrl);
        dest.writeString(this.title);
        dest.writeString(this.viewerNum);
        dest.writeString(this.time);
    }

    /**
     * Reads the 16 strings back in the order writeToParcel wrote them; these reads, not the public
     * constructor's parameters, define the parcel layout.
     */
    protected LiveBroadcastStatistics(Parcel in) {
        this.attentionNum = in.readString();
        this.averageViewerNum = in.readString();
        this.fansNum = in.readString();
        this.highViewerNum = in.readString();
        this.id = in.readString();
        this.likeNum = in.readString();
        this.userId = in.readString();
        this.userName = in.readString();
        this.userShowPicSmallUrl = in.readString();
        this.webcastTime = in.readString();
        this.shareContent = in.readString();
        this.shareImgUrl = in.readString();
        this.shareUrl = in.readString();
        this.title = in.readString();
        this.viewerNum = in.readString();
        this.time = in.readString();
    }

    /**
     * Used by Parcel to rebuild instances and to size arrays of them.
     */
    public static final Creator<LiveBroadcastStatistics> CREATOR = new Creator<LiveBroadcastStatistics>() {
        @Override
        public LiveBroadcastStatistics createFromParcel(Parcel source) {
            return new LiveBroadcastStatistics(source);
        }

        @Override
        public LiveBroadcastStatistics[] newArray(int size) {
            return new LiveBroadcastStatistics[size];
        }
    };
}
