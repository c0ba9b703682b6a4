/*
 * Carries a third-party account's profile and token (nickname, app id, avatar URL, token, union
 * id, platform, sex and a type field) as eight Strings, and is Parcelable. The Parcel constructor
 * and writeToParcel move all eight in the same order, starting with nickName, so the two must
 * always be changed together.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Desc:第三方账号
 */

public class OtherPlatformBean implements Parcelable {

    public String nickName;
    public String appId;
    public String showPicUrl;
    public String type;
    public String token;
    public String unionId;
    public String platform;
    public String sex;



    /**
     * The parameters start with appId rather than nickName, unlike the field and parcel order, so
     * positional calls must follow this signature. type is not among the parameters and stays
     * null.
     */
    public OtherPlatformBean(String appId, String nickName, String showPicUrl, String token, String unionId,String platform,String sex) {
        this.appId = appId;
        this.platform = platform;
        this.nickName = nickName;
        this.showPicUrl = showPicUrl;
        this.token = token;
        this.unionId = unionId;
        this.sex = sex;
    }

    /**
     * Reads in writeToParcel's order: nickName, appId, showPicUrl, type, token, unionId, platform,
     * sex.
     */
    protected OtherPlatformBean(Parcel in) {
        nickName = in.readString();
        appId = in.readString();
        showPicUrl = in.readString();
        type = in.readString();
        token = in.readString();
        unionId = in.readString();
        platform = in.readString();
        sex = in.readString();
    }

    public static final Creator<OtherPlatformBean> CREATOR = new Creator<OtherPlatformBean>() {
        @Override
        public OtherPlatformBean createFromParcel(Parcel in) {
            return new OtherPlatformBean(in);
        }

        @Override
        public OtherPlatformBean[] newArray(int size) {
            return new OtherPlatformBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickName);
        dest.writeString(appId);
        dest.writeString(showPicUrl);
        dest.writeString(type);
        dest.writeString(token);
        dest.writeString(unionId);
        dest.writeString(platform);
        dest.writeString(sex);
    }
}
