/*
 * Bundle of four 0/1 permission flags for a topic circle, made Parcelable so it can travel between
 * Android components. writeToParcel writes the four ints, and the Parcel constructor reads them
 * back in the same order. CREATOR exposes that constructor to the platform.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * desc   : 管理员权限类
 */
public class ChannelAdminPrivilege implements Parcelable {

    /**
     * int editDiscription; -- 是否可编辑简介 0否 1是
     * int editHide;        -- 是否可编辑话题下线 0否 1是
     * int editTop;         -- 是否可编辑置顶 0否 1是
     * int isAdmin;         - 用户是否为话题圈管理员 0否 1是
     */

    public int editDiscription;
    public int editHide;
    public int editTop;
    public int isAdmin;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must match the Parcel constructor: editDiscription, editHide, editTop,
        // isAdmin.
        dest.writeInt(this.editDiscription);
        dest.writeInt(this.editHide);
        dest.writeInt(this.editTop);
        dest.writeInt(this.isAdmin);
    }

    /**
     * No-argument constructor leaves all four flags at 0.
     */
    public ChannelAdminPrivilege() {
    }

    /**
     * Restores flags by position, so each value lands in its own field only while both sides keep
     * the same order.
     */
    protected ChannelAdminPrivilege(Parcel in) {
        this.editDiscription = in.readInt();
        this.editHide = in.readInt();
        this.editTop = in.readInt();
        this.isAdmin = in.readInt();
    }

    public static final Parcelable.Creator<ChannelAdminPrivilege> CREATOR = new Parcelable.Creator<ChannelAdminPrivilege>() {
        @Override
        public ChannelAdminPrivilege createFromParcel(Parcel source) {
            return new ChannelAdminPrivilege(source);
        }

        @Override
        public ChannelAdminPrivilege[] newArray(int size) {
            return new ChannelAdminPrivilege[size];
        }
    };
}
