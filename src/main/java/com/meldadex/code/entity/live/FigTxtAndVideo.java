/*
 * Carries an id, picture count, picture URL and share type, and parcels these four values in
 * declaration order, which the Parcel constructor reads back in the same order.
 */
package com.meldadex.code.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

public class FigTxtAndVideo implements Parcelable{
    public String id;// id
    public int picNum;//图文数
    public String picUrl;//主题图片URL
    public int shareType;// 分享类型（1：图文，2：直播，3：片段）

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.picNum);
        dest.writeString(this.picUrl);
        dest.writeInt(this.shareType);
    }

    /**
     * The only constructor, so instances here come from CREATOR reading a Parcel or from a
     * subclass.
     */
    protected FigTxtAndVideo(Parcel in) {
        this.id = in.readString();
        this.picNum = in.readInt();
        this.picUrl = in.readString();
        this.shareType = in.readInt();
    }

    public static final Parcelable.Creator<FigTxtAndVideo> CREATOR = new Parcelable.Creator<FigTxtAndVideo>() {
        @Override
        public FigTxtAndVideo createFromParcel(Parcel source) {
            return new FigTxtAndVideo(source);
        }

        @Override
        public FigTxtAndVideo[] newArray(int size) {
            return new FigTxtAndVideo[size];
        }
    };
}
