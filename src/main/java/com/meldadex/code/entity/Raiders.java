/*
 * Holds one guide's full details (text, author, place, counters, share data, flags and its
 * categories) and passes them between Android components as a Parcelable. writeToParcel first lets
 * BaseLists write its inherited part, then writes each of its own fields in one fixed order. The
 * Parcel constructor calls super(in) and reads the same order back. Counters and flags are ints,
 * while ids, times, coordinates, distance and view count stay strings.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 攻略详情实体类
 */
public class Raiders extends BaseLists implements Parcelable {
    public String categoryIds;
    public String cityId;
    public String content;
    public String createTime;
    public String geoDistance;
    public String id;
    public String introduction;
    public int isBlock; //是否置顶 0否、1是
    public int isCollection;//是否收藏攻略 0否 1是
    public int isFollow;
    public int isHot;//是否是热门 0否  1是

    public int isLike;//是否点赞攻略 0否 1是
    public int isVip;
    public String  vipIcon;
    public int isPublic;

    public String latitude; //纬度
    public String longitude; //经度

    public int likeUserNum;//点赞数
    public String picUrl;
    public String publishTime;
    public String recommendData;
    public String recommended;
    public String shareType;
    public String showPicSmallUrl;
    public String time;
    public String source;// N：新增  V：编辑
    public String status;// 0：未发布  1：已发布  2：上架
    public String title;
    public String userId;
    public String userName;
    public String viewerNum;//浏览量
    public ArrayList<RaidersCategory> categoryList;
    public int isTalent;//是否是达人 0否 1是
    public String videoUrl;
    public int collectionNum; //收藏数
    public String shareUrl;//分享链接
    public String shareImgUrl;
    public String shareContent;
    public String recommendLevel; //推荐指数 1-5
    public int commentNum;
    public int isStar;

    /**
     * Android uses this creator to rebuild Raiders objects one at a time from a Parcel, or to
     * allocate an empty typed array of the requested size.
     */
    public static final Parcelable.Creator<Raiders> CREATOR = new Parcelable.Creator<Raiders>(){

        @Override
        public Raiders createFromParcel(Parcel source) {
            return new Raiders(source);
        }

        @Override
        public Raiders[] newArray(int size) {
            return new Raiders[size];
        }

    };

    /**
     * Leaves every field at its Java default: strings and the category list are null, and ints are
     * zero.
     */
    public Raiders() {
        super();
    }

    @Override
    public int describeContents() {
        // Zero says the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, after BaseLists consumes its
     * own part first. Adding, removing or reordering a field on one side without the other shifts
     * every later value onto the wrong field.
     */
    protected Raiders(Parcel in) {
        super(in);
        this.categoryIds = in.readString();
        this.cityId = in.readString();
        this.content = in.readString();
        this.createTime = in.readString();
        this.geoDistance = in.readString();
        this.id = in.readString();
        this.introduction = in.readString();
        // Read and write calls must agree in type as well as position, since an int read where a
        // string was written also misaligns everything after it.
        this.isBlock = in.readInt();
        this.isCollection = in.readInt();
        this.isFollow = in.readInt();
        this.isHot = in.readInt();
        this.isLike = in.readInt();
        this.isVip = in.readInt();
        this.vipIcon = in.readString();
        this.isPublic = in.readInt();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.likeUserNum = in.readInt();
        this.picUrl = in.readString();
        this.publishTime = in.readString();
        this.recommendData = in.readString();
        this.recommended = in.readString();
        this.shareType = in.readString();
        this.showPicSmallUrl = in.readString();
        this.time = in.readString();
        this.source = in.readString();
        this.status = in.readString();
        this.title = in.readString();
        this.userId = in.readString();
        this.userName = in.readString();
        this.viewerNum = in.readString();
        // readList only appends, so an empty list is created first. A null list written by
        // writeToParcel therefore arrives here as an empty one.
        this.categoryList = new ArrayList<RaidersCategory>();
        in.readList(this.categoryList, RaidersCategory.class.getClassLoader());
        this.isTalent = in.readInt();
        this.videoUrl = in.readString();
        this.collectionNum = in.readInt();
        this.shareUrl = in.readString();
        this.shareImgUrl = in.readString();
        this.shareContent = in.readString();
        this.recommendLevel = in.readString();
        this.commentNum = in.readInt();
        this.isStar = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class's data must come first because the Parcel constructor calls super(in)
        // before reading anything of its own.
        super.writeToParcel(dest, flags);
        dest.writeString(this.categoryIds);
        dest.writeString(this.cityId);
        dest.writeString(this.content);
        dest.writeString(this.createTime);
        dest.writeString(this.geoDistance);
        dest.writeString(this.id);
        dest.writeString(this.introduction);
        dest.writeInt(this.isBlock);
        dest.writeInt(this.isCollection);
        dest.writeInt(this.isFollow);
        dest.writeInt(this.isHot);
        dest.writeInt(this.isLike);
        dest.writeInt(this.isVip);
        dest.writeString(this.vipIcon);
        dest.writeInt(this.isPublic);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeInt(this.likeUserNum);
        dest.writeString(this.picUrl);
        dest.writeString(this.publishTime);
        dest.writeString(this.recommendData);
        dest.writeString(this.recommended);
        dest.writeString(this.shareType);
        dest.writeString(this.showPicSmallUrl);
        dest.writeString(this.time);
        dest.writeString(this.source);
        dest.writeString(this.status);
        dest.writeString(this.title);
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.viewerNum);
        // RaidersCategory is Serializable rather than Parcelable, so Parcel's generic value
        // writing stores each element as serialized bytes, and the reader needs the matching class
        // loader.
        dest.writeList(this.categoryList);
        dest.writeInt(this.isTalent);
        dest.writeString(this.videoUrl);
        dest.writeInt(this.collectionNum);
        dest.writeString(this.shareUrl);
        dest.writeString(this.shareImgUrl);
        dest.writeString(this.shareContent);
        dest.writeString(this.recommendLevel);
        dest.writeInt(this.commentNum);
        dest.writeInt(this.isStar);
    }
}
