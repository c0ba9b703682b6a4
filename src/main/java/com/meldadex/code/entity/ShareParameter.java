/*
 * Collects everything one share action needs, from the share type, title, link and picture to
 * per-channel text, long-picture (snap) details, tag and shop names, and mini program settings. It
 * is a Parcelable so it can be passed between Android components; writeToParcel and the Parcel
 * constructor walk the fields in one fixed order, and CREATOR rebuilds instances from that stream.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ShareParameter implements Parcelable {

    /**
     * No share type values are defined here; an unset instance holds 0.
     */
    public int shareType;

    public String shareTitle;
    public String shareUrl;
    public String sharePicUrl;
    public String shareContent;
    public String id;

    public String userId;
    public String userName;
    public String tagContentId;
    public String tagId;
    public String title;
    public String pengyouquanTitle;//朋友圈标题
    public String weibo;//微博分享的内容
    public String weiboPicUrl;//微博分享的图片

    public String forwardContent;//话题双类型转发内容
    /**
     * Sent with writeStringList and read with createStringArrayList, so a null list comes back as
     * null and an empty list comes back empty.
     */
    public ArrayList <String>snapPicUrls;//长图文图片地址
    public String snapAvatarUrl;//长图文头像地址
    public String snapTag;//长图文标签
    public long snapLikeNum;//长图文赞的个数
    public String snapQrcode;//长图文二维码地址

    public String tabName;//分享标签名称
    public String tagName;//话题名称
    public String hostName;//店铺名称

    public boolean supportShareMiniProgram; // 小程序 shareMiniProgramPath-参数、shareTitle-参数
    public String shareMiniProgramPath;
    public String shareMiniProgramThumb;

    public ShareParameter() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The stream mixes an int, strings, a string list, a long and a byte, so the read side must
     * use the matching type at each position; reading snapLikeNum with readInt, for example, would
     * misalign everything after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.shareType);
        dest.writeString(this.shareTitle);
        dest.writeString(this.shareUrl);
        dest.writeString(this.sharePicUrl);
        dest.writeString(this.shareContent);
        dest.writeString(this.id);
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.tagContentId);
        dest.writeString(this.tagId);
        dest.writeString(this.title);
        dest.writeString(this.pengyouquanTitle);
        dest.writeString(this.weibo);
        dest.writeString(this.weiboPicUrl);
        dest.writeString(this.forwardContent);
        dest.writeStringList(this.snapPicUrls);
        dest.writeString(this.snapAvatarUrl);
        dest.writeString(this.snapTag);
        dest.writeLong(this.snapLikeNum);
        dest.writeString(this.snapQrcode);
        dest.writeString(this.tabName);
        dest.writeString(this.tagName);
        dest.writeString(this.hostName);
        // The boolean is stored as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.supportShareMiniProgram ? (byte) 1 : (byte) 0);
        dest.writeString(this.shareMiniProgramPath);
        dest.writeString(this.shareMiniProgramThumb);
    }

    /**
     * Mirrors writeToParcel field by field; adding a field means inserting the write and the read
     * at the same position in both methods.
     */
    protected ShareParameter(Parcel in) {
        this.shareType = in.readInt();
        this.shareTitle = in.readString();
        this.shareUrl = in.readString();
        this.sharePicUrl = in.readString();
        this.shareContent = in.readString();
        this.id = in.readString();
        this.userId = in.readString();
        this.userName = in.readString();
        this.tagContentId = in.readString();
        this.tagId = in.readString();
        this.title = in.readString();
        this.pengyouquanTitle = in.readString();
        this.weibo = in.readString();
        this.weiboPicUrl = in.readString();
        this.forwardContent = in.readString();
        this.snapPicUrls = in.createStringArrayList();
        this.snapAvatarUrl = in.readString();
        this.snapTag = in.readString();
        this.snapLikeNum = in.readLong();
        this.snapQrcode = in.readString();
        this.tabName = in.readString();
        this.tagName = in.readString();
        this.hostName = in.readString();
        this.supportShareMiniProgram = in.readByte() != 0;
        this.shareMiniProgramPath = in.readString();
        this.shareMiniProgramThumb = in.readString();
    }

    public static final Creator <ShareParameter> CREATOR = new Creator <ShareParameter>() {
        @Override
        public ShareParameter createFromParcel(Parcel source) {
            return new ShareParameter(source);
        }

        @Override
        public ShareParameter[] newArray(int size) {
            return new ShareParameter[size];
        }
    };
}
