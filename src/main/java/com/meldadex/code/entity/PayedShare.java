package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 会员商品购买后的分享弹窗内容与各渠道的分享文案
 */
public class PayedShare implements Parcelable {
    /**
     * Any field may be null; Parcel keeps a null string as null.
     */
    public String popIcon;
    public String popTitle;
    public String popSubTitle;
    public String shareUrl;
    public String shareImgUrl;
    public String shareTitle;
    public String shareWeibo;
    public String shareWeixin;
    public String shareWeixinTitle;
    public String sharePengyouquanTitle;
    public String shareQq;
    public String shareQqTitle;
    public boolean supportShareMiniProgram;
    public String shareMiniProgramPath;
    public String shareMiniProgramThumb;

    public PayedShare() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding or moving a field
     * means changing both.
     */
    protected PayedShare(Parcel in) {
        popIcon = in.readString();
        popTitle = in.readString();
        popSubTitle = in.readString();
        shareUrl = in.readString();
        shareImgUrl = in.readString();
        shareTitle = in.readString();
        shareWeibo = in.readString();
        shareWeixin = in.readString();
        shareWeixinTitle = in.readString();
        sharePengyouquanTitle = in.readString();
        shareQq = in.readString();
        shareQqTitle = in.readString();
        // The boolean travels as a single byte; any non-zero byte reads as true.
        supportShareMiniProgram = in.readByte() != 0;
        shareMiniProgramPath = in.readString();
        shareMiniProgramThumb = in.readString();
    }

    /**
     * Order must mirror the Parcel constructor; flags are ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(popIcon);
        dest.writeString(popTitle);
        dest.writeString(popSubTitle);
        dest.writeString(shareUrl);
        dest.writeString(shareImgUrl);
        dest.writeString(shareTitle);
        dest.writeString(shareWeibo);
        dest.writeString(shareWeixin);
        dest.writeString(shareWeixinTitle);
        dest.writeString(sharePengyouquanTitle);
        dest.writeString(shareQq);
        dest.writeString(shareQqTitle);
        dest.writeByte((byte) (supportShareMiniProgram ? 1 : 0));
        dest.writeString(shareMiniProgramPath);
        dest.writeString(shareMiniProgramThumb);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<PayedShare> CREATOR = new Creator<PayedShare>() {
        @Override
        public PayedShare createFromParcel(Parcel in) {
            return new PayedShare(in);
        }

        @Override
        public PayedShare[] newArray(int size) {
            return new PayedShare[size];
        }
    };
}
