/*
 * A common Parcelable shape that both video and image-text posts are converted into for the live
 * screen, so one view can show either. It holds the author, text, pictures, counters, share links,
 * video details and badges. It has no behaviour beyond parceling: writeToParcel and the Parcel
 * constructor walk the same field list in the same order with matching typed calls, and CREATOR
 * rebuilds instances from that stream when they pass between Android components.
 */
package com.meldadex.code.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldadex.code.entity.ShopInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 生态直播界面，视频和图文都转换成的
 */

public class ConvertedLiveCharacter implements Parcelable {
    public String id;
    public String nickName;
    //是否点赞 0点赞 1未点赞
    public int isLike;
    //内容
    public String content;
    //头像
    public String avatarUrl;
    //图片
    public String[] picUrls;
    //图片（缩略图）
    public String[] smallPicUrls;
    //时间
    public String time;
    //评论数
    public long commentNum;
    //点赞数
    public long likeUserNum;
    public String userId;

    //分享连接
    public String shareUrl;
    //分享图片
    public String shareImgUrl;
    //视频的时长
    public String videoTime;
    //视频是奇数还是偶数 （0:偶数 1：技术）
    public int videoType;
    //视频地址，图文此字段为空
    public String videoUrl;
    //观看人数
    public int viewerNum;
    //直播中的封面url，结束以后的封面url 和list界面上的封面是同一张图
    public String picUrl;
    //在认证界面拉取认证状态 1已认证
    public int isFollow;
    //是否是vip
    public int isVip;
    //vip图标
    public String vipIcon;
    //是否热门 1是
    public int isHot;
    //标题
    public String title;
    //是否公益 1是
    public int isPublic;
    /**
     * Shop entries, parceled with writeTypedList and rebuilt through ShopInfo.CREATOR.
     */
    public ArrayList<ShopInfo> hostInfoList;
    //是否是达人
    public int isTalent;
    //是否收藏
    public int isCollection;
    //收藏数
    public long collectionNum;
    //引导分享连接
    public String shareSnapUrl;
    //引导连接
    public List<String> tabNameList;
    //引导标签
    public List<String> tagNameList;
    //1是明星，0无认证
    public int isStar;

    /**
     * Lets callers build an empty instance and fill the public fields, since the Parcel
     * constructor is protected.
     */
    public ConvertedLiveCharacter() {
        super();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format, and the Parcel constructor reads in the same
        // sequence. A new field must be added at the same position in both places, or every later
        // value is read from the wrong slot.
        dest.writeString(this.id);
        dest.writeString(this.nickName);
        dest.writeInt(this.isLike);
        dest.writeString(this.content);
        dest.writeString(this.avatarUrl);
        // writeStringArray accepts null and createStringArray returns null for it, so a missing
        // picture array stays null after the round trip.
        dest.writeStringArray(this.picUrls);
        dest.writeStringArray(this.smallPicUrls);
        dest.writeString(this.time);
        // commentNum, likeUserNum and collectionNum are longs and need writeLong and readLong; an
        // int call for any one of them would shift every field after it.
        dest.writeLong(this.commentNum);
        dest.writeLong(this.likeUserNum);
        dest.writeString(this.userId);

        dest.writeString(this.shareUrl);
        dest.writeString(this.shareImgUrl);
        dest.writeString(this.videoTime);
        dest.writeInt(this.videoType);
        dest.writeString(this.videoUrl);
        dest.writeInt(this.viewerNum);
        dest.writeString(this.picUrl);
        dest.writeInt(this.isFollow);
        dest.writeInt(this.isVip);
        dest.writeString(this.vipIcon);
        dest.writeInt(this.isHot);
        dest.writeString(this.title);
        dest.writeInt(this.isPublic);
        dest.writeTypedList(this.hostInfoList);
        dest.writeInt(this.isTalent);
        dest.writeInt(this.isCollection);
        dest.writeLong(this.collectionNum);
        dest.writeString(this.shareSnapUrl);
        // writeStringList and createStringArrayList keep a null list as null; a non-null list
        // comes back as a new ArrayList.
        dest.writeStringList(this.tabNameList);
        dest.writeStringList(this.tagNameList);
        dest.writeInt(this.isStar);
    }

    protected ConvertedLiveCharacter(Parcel in) {
        // Mirrors writeToParcel: each read must match the type and position of its write.
        this.id = in.readString();
        this.nickName = in.readString();
        this.isLike = in.readInt();
        this.content = in.readString();
        this.avatarUrl = in.readString();
        this.picUrls = in.createStringArray();
        this.smallPicUrls = in.createStringArray();
        this.time = in.readString();
        this.commentNum = in.readLong();
        this.likeUserNum = in.readLong();
        this.userId = in.readString();

        this.shareUrl = in.readString();
        this.shareImgUrl = in.readString();
        this.videoTime = in.readString();
        this.videoType = in.readInt();
        this.videoUrl = in.readString();
        this.viewerNum = in.readInt();
        this.picUrl = in.readString();
        this.isFollow = in.readInt();
        this.isVip = in.readInt();
        this.vipIcon = in.readString();
        this.isHot = in.readInt();
        this.title = in.readString();
        this.isPublic = in.readInt();
        this.hostInfoList = in.createTypedArrayList(ShopInfo.CREATOR);
        this.isTalent = in.readInt();
        this.isCollection = in.readInt();
        this.collectionNum = in.readLong();
        this.shareSnapUrl = in.readString();
        this.tabNameList = in.createStringArrayList();
        this.tagNameList = in.createStringArrayList();
        this.isStar = in.readInt();
    }

    public static final Creator<ConvertedLiveCharacter> CREATOR = new Creator<ConvertedLiveCharacter>() {
        @Override
        public ConvertedLiveCharacter createFromParcel(Parcel source) {
            return new ConvertedLiveCharacter(source);
        }

        @Override
        public ConvertedLiveCharacter[] newArray(int size) {
            return new ConvertedLiveCharacter[size];
        }
    };
}
