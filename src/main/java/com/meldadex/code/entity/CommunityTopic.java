/*
 * Carries a topic or event link as a Parcelable: a scheme URL, a type code and a title, written
 * and read in that order.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CommunityTopic implements Parcelable {
    public String schemeUrl;/** 跳转地址 */
    public int type;/** 话题topic/活动event */
    public String title;/** 标题 */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.schemeUrl);
        dest.writeInt(this.type);
        dest.writeString(this.title);
    }

    /**
     * This Parcel constructor is the only one declared, so the class has no no-argument
     * constructor. It reads schemeUrl, type and title in the order writeToParcel wrote them.
     */
    protected CommunityTopic(Parcel in) {
        this.schemeUrl = in.readString();
        this.type = in.readInt();
        this.title = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild a topic; newArray only allocates empty slots.
     */
    public static final Creator<CommunityTopic> CREATOR = new Creator<CommunityTopic>() {
        @Override
        public CommunityTopic createFromParcel(Parcel source) {
            return new CommunityTopic(source);
        }

        @Override
        public CommunityTopic[] newArray(int size) {
            return new CommunityTopic[size];
        }
    };
}
