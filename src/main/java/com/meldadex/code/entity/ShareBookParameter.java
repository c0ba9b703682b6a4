/*
 * Carries what a share action needs (type, title, text, links, images, a Weibo variant and mini
 * program data) between components as a Parcelable.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分享参数
 */
public class ShareBookParameter implements Parcelable {
    public int shareType;
    public String shareContent;
    public String shareTitle;
    public String openUrl;
    public String imageUrl;
    public String shareWeibo;
    public String weiBoPicUrl;
    public boolean supportShareMiniProgram;         //是否支持小程序分享
    public String shareMiniProgramPath;             //小程序路径
    public String shareMiniProgramThumb;            //小程序展示的缩略图

    /**
     * Android calls this to rebuild an instance from a parcel or to allocate a typed array.
     */
    public static final Creator<ShareBookParameter> CREATOR = new Creator<ShareBookParameter>() {
        @Override
        public ShareBookParameter createFromParcel(Parcel in) {
            return new ShareBookParameter(in);
        }

        @Override
        public ShareBookParameter[] newArray(int size) {
            return new ShareBookParameter[size];
        }
    };

    /**
     * Leaves all fields at their defaults: shareType is 0, strings are null and mini program
     * support is false.
     */
    public ShareBookParameter(){}

    /**
     * Reads the ten fields in the exact order writeToParcel writes them, and the mini program flag
     * is a byte where any non-zero value means true.
     */
    protected ShareBookParameter(Parcel in) {
        shareType = in.readInt();
        shareContent = in.readString();
        shareTitle = in.readString();
        openUrl = in.readString();
        imageUrl = in.readString();
        shareWeibo = in.readString();
        weiBoPicUrl = in.readString();
        supportShareMiniProgram = in.readByte() != 0;
        shareMiniProgramPath = in.readString();
        shareMiniProgramThumb = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(shareType);
        dest.writeString(shareContent);
        dest.writeString(shareTitle);
        dest.writeString(openUrl);
        dest.writeString(imageUrl);
        dest.writeString(shareWeibo);
        dest.writeString(weiBoPicUrl);
        // Writes true as 1 and false as 0 so the reader's non-zero check restores it.
        dest.writeByte((byte) (supportShareMiniProgram ? 1 : 0));
        dest.writeString(shareMiniProgramPath);
        dest.writeString(shareMiniProgramThumb);
    }
}
