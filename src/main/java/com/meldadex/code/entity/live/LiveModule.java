/*
 * Describes one live category with a picture, title and type, usable as both Serializable and
 * Parcelable; the Parcel form carries the three fields in declaration order.
 */
package com.meldadex.code.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/*****************************
 * 首页直播数据
 */
public class LiveModule implements Parcelable, Serializable {
    public String picUrl;//图片地址
    public String title;//直播类型名称（明星，比基尼）
    public int webcastType;//直播类型（1明星直播，2综艺直播）

    /**
     * The only constructor, so instances come from CREATOR or a subclass; it reads picUrl, title
     * and webcastType in the order writeToParcel writes them.
     */
    protected LiveModule(Parcel in) {
        this.picUrl = in.readString();
        this.title = in.readString();
        this.webcastType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.picUrl);
        dest.writeString(this.title);
        dest.writeInt(this.webcastType);
    }

    public static final Parcelable.Creator<LiveModule> CREATOR = new Parcelable.Creator<LiveModule>() {
        @Override
        public LiveModule createFromParcel(Parcel source) {
            return new LiveModule(source);
        }

        @Override
        public LiveModule[] newArray(int size) {
            return new LiveModule[size];
        }
    };
}
