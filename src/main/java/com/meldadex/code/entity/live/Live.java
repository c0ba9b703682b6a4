/*
 * Holds one live broadcast's stream, viewer, location and sharing fields, and can be parcelled or
 * turned into a LiveBroadcastStatistics summary. writeToParcel writes the fields in a fixed order
 * that differs from their declaration order, and the Parcel constructor reads them back in that
 * same written order. getLiveBroadcastStatistics copies a subset of the fields into a new summary
 * object each time it is called.
 */
package com.meldadex.code.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldadex.code.entity.BaseLists;
import com.meldadex.code.entity.FollowUser;

import java.util.List;

/*****************************
 * 直播
 */
public class Live extends BaseLists implements Parcelable {

    public String address;//地址
    public String chatId;//IM:chatId
    public String description;//描述
    public String cityId;
    public int codeRate;//编码率
    public int completeStatus;//0未完成,1完成
    public long createTime;//创建时间
    public int frameRate;//帧率
    public String getStreamUrl;//拉流地址
    public String hlsUrl;//视频流地址
    public String id;//直播ID
    public String latitude;//纬度
    public long likeNum;//点赞数
    public String longitude;//经度
    public String picUrl;//主题图片
    public String pushStreamUrl;//推流地址
    public int quality;//视频类型
    public String recommendData;//推荐信息
    public int recommended;//1系统推荐，2运营推荐
    public String resolutionRate;//分辨率
    public String shareType;//分享类型（1：图文，2：直播，3：片段）
    public String smallPicUrl;//缩小图片地址
    public String snapshotPicUrl;//快照URL
    public int status;//1录制，2暂停，3播放
    public String streamId;//流ID
    public String streamJosnString;//流JSON
    public String title;//直播标题
    public String userId;//用户ID
    public String userName;//用户名称
    public String userShowPicSmallUrl;//用户缩略图片
    public String videoUrl;//视频录像
    public List<FollowUser> viewerList;//观众列表

    /**
     * Kept as text, unlike the long likeNum; getLiveBroadcastStatistics passes it through
     * unchanged.
     */
    public String viewerNum;//观众数量->当前在线人数
    public int webcastType;//1为明星直播，2为综艺直播
    public int streamStatus;//推流状态（1表示直播中，0表示已停止直播)
    public String averageViewerNum;//平均观众人数
    public String highViewerNum;//最高观众人数
    public String shareContent;//分享内容
    public String shareImgUrl;//分享图片Url
    public String shareUrl;//分享url
    public String webcastTime;//直播时间
    public int isFollow;
    public int isHot;//是否是热门精选（0不是，1是）
    public int isStar;//是否是明星(0不是，1是）
    public int isVip;// 是否为综艺vip（0表示不是，1表示是）
    public String vipIcon;// VIP图片地址

    public int isPublic;// 是否公开（0不公开，1公开）
    public int isOBS;// 是否来自OBS
    public int isTalent;// 是否为达人（1表示是，0不是）

    /**
     * Builds a new summary on each call; likeNum becomes text by string concatenation, so 1200
     * gives "1200". Every argument is a String matched by position, so their order must follow the
     * LiveBroadcastStatistics constructor, and the compiler would not catch a swap. attentionNum,
     * fansNum and time stay null in the result.
     */
    public LiveBroadcastStatistics getLiveBroadcastStatistics() {
        return new LiveBroadcastStatistics(averageViewerNum, highViewerNum, id, likeNum + "", shareContent, shareImgUrl, shareUrl, title, userId, userName, userShowPicSmallUrl, viewerNum, webcastTime);
    }

    /**
     * The write order here is the parcel layout; the Parcel constructor must read the same values
     * in the same order, so the two methods change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.address);
        dest.writeString(this.chatId);
        dest.writeString(this.cityId);
        dest.writeInt(this.codeRate);
        dest.writeInt(this.completeStatus);
        // createTime and, further on, likeNum are longs and are read back with readLong; a readInt
        // in their place would shift every later value.
        dest.writeLong(this.createTime);
        dest.writeInt(this.frameRate);
        dest.writeString(this.getStreamUrl);
        dest.writeString(this.hlsUrl);
        dest.writeString(this.id);
        dest.writeString(this.latitude);
        dest.writeLong(this.likeNum);
        dest.writeString(this.longitude);
        dest.writeString(this.picUrl);
        dest.writeString(this.pushStreamUrl);
        dest.writeInt(this.quality);
        dest.writeString(this.recommendData);
        dest.writeInt(this.recommended);
        dest.writeString(this.resolutionRate);
        dest.writeString(this.shareType);
        dest.writeString(this.smallPicUrl);
        dest.writeString(this.snapshotPicUrl);
        dest.writeInt(this.status);
        dest.writeString(this.streamId);
        dest.writeString(this.streamJosnString);
        dest.writeString(this.title);
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.userShowPicSmallUrl);
        dest.writeString(this.videoUrl);
        // viewerList goes out as a typed list of FollowUser and is read back with
        // FollowUser.CREATOR; a null list comes back as null.
        dest.writeTypedList(this.viewerList);
        dest.writeString(this.viewerNum);
        dest.writeInt(this.webcastType);
        // description is written here, after webcastType, not at its declared position; the
        // constructor reads it at this same spot.
        dest.writeString(this.description);
        dest.writeInt(this.streamStatus);
        dest.writeString(this.averageViewerNum);
        dest.writeString(this.highViewerNum);
        dest.writeString(this.shareContent);
        dest.writeString(this.shareImgUrl);
        dest.writeString(this.shareUrl);
        dest.writeString(this.webcastTime);
        dest.writeInt(this.isFollow);
        dest.writeInt(this.isHot);
        // isStar follows isHot; the Parcel constructor reads it at the same point.
        dest.writeInt(this.isStar);
        dest.writeInt(this.isVip);
        dest.writeString(this.vipIcon);
        dest.writeInt(this.isPublic);
        dest.writeInt(this.isOBS);
        dest.writeInt(this.isTalent);
    }

    /**
     * Leaves all fields at their defaults for code that sets the public fields directly.
     */
    public Live() {
    }

    /**
     * Restores fields strictly in written order; one mismatched read type, such as readInt for the
     * long likeNum, misaligns every field after it.
     */
    protected Live(Parcel in) {
        this.address = in.readString();
        this.chatId = in.readString();
        this.cityId = in.readString();
        this.codeRate = in.readInt();
        this.completeStatus = in.readInt();
        this.createTime = in.readLong();
        this.frameRate = in.readInt();
        this.getStreamUrl = in.readString();
        this.hlsUrl = in.readString();
        this.id = in.readString();
        this.latitude = in.readString();
        this.likeNum = in.readLong();
        this.longitude = in.readString();
        this.picUrl = in.readString();
        this.pushStreamUrl = in.readString();
        this.quality = in.readInt();
        this.recommendData = in.readString();
        this.recommended = in.readInt();
        this.resolutionRate = in.readString();
        this.shareType = in.readString();
        this.smallPicUrl = in.readString();
        this.snapshotPicUrl = in.readString();
        this.status = in.readInt();
        this.streamId = in.readString();
        this.streamJosnString = in.readString();
        this.title = in.readString();
        this.userId = in.readString();
        this.userName = in.readString();
        this.userShowPicSmallUrl = in.readString();
        this.videoUrl = in.readString();
        this.viewerList = in.createTypedArrayList(FollowUser.CREATOR);
        this.viewerNum = in.readString();
        this.webcastType = in.readInt();
        this.description = in.readString();
        this.streamStatus = in.readInt();
        this.averageViewerNum = in.readString();
        this.highViewerNum = in.readString();
        this.shareContent = in.readString();
        this.shareImgUrl = in.readString();
        this.shareUrl = in.readString();
        this.webcastTime = in.readString();
        this.isFollow = in.readInt();
        this.isHot = in.readInt();
        this.isStar = in.readInt();
        this.isVip = in.readInt();
        this.vipIcon = in.readString();
        this.isPublic = in.readInt();
        this.isOBS = in.readInt();
        this.isTalent = in.readInt();
    }

    /**
     * Returns 0, flagging no file descriptors or other special objects in the flattened form.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Parcel rebuild Live objects through the protected constructor and allocate Live arrays
     * of a requested size.
     */
    public static final Creator<Live> CREATOR = new Creator<Live>() {
        @Override
        public Live createFromParcel(Parcel source) {
            return new Live(source);
        }

        @Override
        public Live[] newArray(int size) {
            return new Live[size];
        }
    };
}
