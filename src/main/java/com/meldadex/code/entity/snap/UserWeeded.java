/*
 * Holds one user's sharing summary and moves it across components as a Parcelable. The summary
 * holds a map screenshot path, small pictures, name, shop count, ranking, share link and text,
 * plus four int flags. The eight strings are written first and the four ints after. The protected
 * Parcel constructor reads them back in that same order.
 */
package com.meldadex.code.entity.snap;

import android.os.Parcel;
import android.os.Parcelable;

public class UserWeeded implements Parcelable {
    public String mapScreenShotPath;
    public String showSmallPic;
    public String locationShowSmallPic;// 地理位置信息权限
    public String userName;
    public String shopNum;
    public String ranking;
    public String shareSnapUrl;
    public String shareContent; // 分享内容
    public int isVip;
    public int isTalent;// 大牛
    public int isPublic; //0 关注 所有人
    public int type; //0 关注 1大红人

    /**
     * Leaves the strings null and the flags 0 until assigned.
     */
    public UserWeeded() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Strings come before ints, and the reader depends on this exact layout.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mapScreenShotPath);
        dest.writeString(this.showSmallPic);
        dest.writeString(this.locationShowSmallPic);
        dest.writeString(this.userName);
        dest.writeString(this.shopNum);
        dest.writeString(this.ranking);
        dest.writeString(this.shareSnapUrl);
        dest.writeString(this.shareContent);
        dest.writeInt(this.isVip);
        dest.writeInt(this.isTalent);
        dest.writeInt(this.isPublic);
        dest.writeInt(this.type);
    }

    /**
     * Reading an int where a string was written would shift every later value, so a new field must
     * take the same position on both sides.
     */
    protected UserWeeded(Parcel in) {
        this.mapScreenShotPath = in.readString();
        this.showSmallPic = in.readString();
        this.locationShowSmallPic = in.readString();
        this.userName = in.readString();
        this.shopNum = in.readString();
        this.ranking = in.readString();
        this.shareSnapUrl = in.readString();
        this.shareContent = in.readString();
        this.isVip = in.readInt();
        this.isTalent = in.readInt();
        this.isPublic = in.readInt();
        this.type = in.readInt();
    }

    /**
     * Android looks up this static CREATOR to rebuild UserWeeded objects from a Parcel and to
     * allocate arrays of them.
     */
    public static final Parcelable.Creator<UserWeeded> CREATOR = new Parcelable.Creator<UserWeeded>() {
        @Override
        public UserWeeded createFromParcel(Parcel source) {
            return new UserWeeded(source);
        }

        @Override
        public UserWeeded[] newArray(int size) {
            return new UserWeeded[size];
        }
    };
}
