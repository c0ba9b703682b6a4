/*
 * Describes one live broadcast entry with its location, host, share data, video info and comment
 * list, and moves it through a Parcel. BaseLists writes its own data first, and writeToParcel then
 * appends these fields. The protected constructor calls super(in) and reads them back in the
 * identical sequence. CREATOR lets the platform rebuild instances, and commentList entries are
 * restored through UserComment.CREATOR.
 */
package com.meldadex.code.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldadex.code.entity.BaseLists;
import com.meldadex.code.entity.UserComment;

import java.util.List;

public class Lived extends BaseLists implements Parcelable {
    public String address;//直播地点
    public int cityId;//城市id
    public List<UserComment> commentList;//直播评论列表
    /**
     * An int here, so it is written with writeInt and read with readInt.
     */
    public int commentNum;//评论数量
    public String createTime;//创建时间
    public String id;//id
    public int isBlock;
    public int isFollow;
    public int isLike;//是否点赞
    public int isPublic;
    public String vipIcon;    //会员图标
    public int isStar;
    public String latitude;//纬度
    public String longitude;//经度
    public int likeUserNum;//点赞数量
    public String picUrl;//直播图
    public String recommendData;//推荐语
    public int recommended;//是否是推荐
    public String shareContent;//分享内容
    public String shareImgUrl;//分享图片
    public String shareType;//分享类型
    public String shareUrl;//分享url
    public String showPicSmallUrl; //讲师图像小图
    /**
     * A single String, unlike the array of small picture URLs on LivePicCharacter.
     */
    public String smallPicUrl;
    public int status; //状态
    public String time;//时间
    public String title;//标题
    public String userId;//讲师id
    public String userName; //讲师昵称
    public String videoTime;//视频截至时间
    public int videoType;//视频类型
    public String videoUrl;//视频地址
    public int viewerNum;//观众数量
    public String geoDistance;//距离
    public int isHot;//是否是热门
    public int isVip;//是否是会员
    public int isTalent;    //达人标识

    /**
     * Leaves every field at its Java default, so commentList is null until assigned.
     */
    public Lived() {
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // BaseLists data must come first because the Parcel constructor consumes it through
        // super(in) before reading any field here.
        super.writeToParcel(dest, flags);
        dest.writeString(this.address);
        dest.writeInt(this.cityId);
        // A null commentList is written as a -1 length and comes back as null from
        // createTypedArrayList.
        dest.writeTypedList(this.commentList);
        dest.writeInt(this.commentNum);
        dest.writeString(this.createTime);
        dest.writeString(this.id);
        dest.writeInt(this.isBlock);
        dest.writeInt(this.isFollow);
        dest.writeInt(this.isLike);
        // isVip and vipIcon are written here, earlier than their declaration order. The
        // constructor reads them at the same point, so moving either side alone would misalign
        // every later field.
        dest.writeInt(this.isVip);
        dest.writeString(vipIcon);
        dest.writeInt(this.isPublic);
        dest.writeInt(this.isStar);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeInt(this.likeUserNum);
        dest.writeString(this.picUrl);
        dest.writeString(this.recommendData);
        dest.writeInt(this.recommended);
        dest.writeString(this.shareContent);
        dest.writeString(this.shareImgUrl);
        dest.writeString(this.shareType);
        dest.writeString(this.shareUrl);
        dest.writeString(this.showPicSmallUrl);
        dest.writeString(this.smallPicUrl);
        dest.writeInt(this.status);
        dest.writeString(this.time);
        dest.writeString(this.title);
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.videoTime);
        dest.writeInt(this.videoType);
        dest.writeString(this.videoUrl);
        dest.writeInt(this.viewerNum);
        dest.writeString(this.geoDistance);
        dest.writeInt(this.isHot);
        dest.writeInt(this.isTalent);
    }

    /**
     * Reads mirror writeToParcel in type and order, starting with the superclass data and ending
     * with isHot and isTalent.
     */
    protected Lived(Parcel in) {
        super(in);
        this.address = in.readString();
        this.cityId = in.readInt();
        this.commentList = in.createTypedArrayList(UserComment.CREATOR);
        this.commentNum = in.readInt();
        this.createTime = in.readString();
        this.id = in.readString();
        this.isBlock = in.readInt();
        this.isFollow = in.readInt();
        this.isLike = in.readInt();
        // Read at the same position isVip was written, right after isLike and ahead of vipIcon.
        this.isVip = in.readInt();
        this.vipIcon = in.readString();
        this.isPublic = in.readInt();
        this.isStar = in.readInt();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.likeUserNum = in.readInt();
        this.picUrl = in.readString();
        this.recommendData = in.readString();
        this.recommended = in.readInt();
        this.shareContent = in.readString();
        this.shareImgUrl = in.readString();
        this.shareType = in.readString();
        this.shareUrl = in.readString();
        this.showPicSmallUrl = in.readString();
        this.smallPicUrl = in.readString();
        this.status = in.readInt();
        this.time = in.readString();
        this.title = in.readString();
        this.userId = in.readString();
        this.userName = in.readString();
        this.videoTime = in.readString();
        this.videoType = in.readInt();
        this.videoUrl = in.readString();
        this.viewerNum = in.readInt();
        this.geoDistance = in.readString();
        this.isHot = in.readInt();
        this.isTalent = in.readInt();
    }

    /**
     * The platform looks this field up to rebuild instances; newArray only allocates an array of
     * nulls.
     */
    public static final Creator<Lived> CREATOR = new Creator<Lived>() {
        @Override
        public Lived createFromParcel(Parcel source) {
            return new Lived(source);
        }

        @Override
        public Lived[] newArray(int size) {
            return new Lived[size];
        }
    };
}
