/*
 * Pairs an AttentionList with an admin FollowUser and carries both through a Parcel as nested
 * Parcelables.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ChannelFollowerList implements Parcelable {

    public AttentionList attentionList;
    public FollowUser admin;

    public ChannelFollowerList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records each object's class name before its data, so either field may be
        // null and still come back as null.
        dest.writeParcelable(this.attentionList, flags);
        dest.writeParcelable(this.admin, flags);
    }

    protected ChannelFollowerList(Parcel in) {
        // Each read uses the nested type's class loader to find its CREATOR. The read order
        // matches the write order.
        this.attentionList = in.readParcelable(AttentionList.class.getClassLoader());
        this.admin = in.readParcelable(FollowUser.class.getClassLoader());
    }

    public static final Parcelable.Creator<ChannelFollowerList> CREATOR = new Parcelable.Creator<ChannelFollowerList>() {
        @Override
        public ChannelFollowerList createFromParcel(Parcel source) {
            return new ChannelFollowerList(source);
        }

        @Override
        public ChannelFollowerList[] newArray(int size) {
            return new ChannelFollowerList[size];
        }
    };
}
