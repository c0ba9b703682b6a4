/*
 * Carries the content for a share snapshot (title, body, author, tag, images, like count, QR
 * address and summary) between Android components as a Parcelable. The no-argument constructor
 * leaves every field null or 0 for the caller to fill. writeToParcel and the Parcel constructor
 * must keep the same field order.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * desc:分享
 */
public class ArticleSnapParam implements Parcelable {

    public String              title;//title：标题
    public String              content;//content：内容
    public String              avatarPath;//avatarPath：头像地址
    public String              userName;//userName：姓名
    public String              tag;//tag：标签
    public ArrayList<String>   imgPath;//imgPath：详情页第一张图
    public long                likeNum;//likeNum：点赞数
    public String              qrUrl;//qrUrl：二维码地址
    public String              articleSnap;//articleSnap：摘要
    public String              locationAvatarPath;//GIF头像地址
    public ArrayList<String>   locationImgPath;//GIF后端图片
    public String              id;//algorithmsId
    public String              hostName;//客栈名字

    public ArticleSnapParam() {}
    protected ArticleSnapParam(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        this.avatarPath = in.readString();
        this.userName = in.readString();
        this.tag = in.readString();
        // createStringArrayList pairs with writeStringList; likeNum is a long, so it must be read
        // with readLong to keep later fields aligned.
        this.imgPath = in.createStringArrayList();
        this.likeNum = in.readLong();
        this.qrUrl = in.readString();
        this.articleSnap = in.readString();
        // locationImgPath is read before locationAvatarPath, the reverse of their declaration
        // order, to match writeToParcel; any reordering must change both sides.
        this.locationImgPath = in.createStringArrayList();
        this.locationAvatarPath = in.readString();
        this.id = in.readString();
        this.hostName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.avatarPath);
        dest.writeString(this.userName);
        dest.writeString(this.tag);
        dest.writeStringList(this.imgPath);
        dest.writeLong(this.likeNum);
        dest.writeString(this.qrUrl);
        dest.writeString(this.articleSnap);
        dest.writeStringList(this.locationImgPath);
        dest.writeString(this.locationAvatarPath);
        dest.writeString(this.id);
        dest.writeString(this.hostName);
    }

    /**
     * Parcel uses this to rebuild single instances and typed arrays; newArray only allocates the
     * array.
     */
    public static final Creator<ArticleSnapParam> CREATOR = new Creator<ArticleSnapParam>() {
        @Override
        public ArticleSnapParam createFromParcel(Parcel source) {
            return new ArticleSnapParam(source);
        }

        @Override
        public ArticleSnapParam[] newArray(int size) {
            return new ArticleSnapParam[size];
        }
    };
}
