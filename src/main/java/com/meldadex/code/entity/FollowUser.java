/*
 * Describes a user in a follow list: contribution count, creation time, description, id, names,
 * picture URL and a set of int flags. It passes between components as a Parcelable or by Java
 * serialization. The Parcelable path writes and reads the fourteen fields in one shared order.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * @description 反馈用户关注信息
 */
public class FollowUser implements Parcelable, Serializable {
	public int contribute;
	/**
	 * A long value, parceled with writeLong.
	 */
	public long createTime;
	public String description;
	public String id;
	public int isFake;
	public int isFollow;
	public String name;
	public String penName;
	public String showPicSmallUrl;
	/**
	 * The only boolean field; Parcel has no plain boolean write, so it travels as a byte.
	 */
	public boolean isAdmin;
	public int isVip;//是否已开通加V功能否 0无 1有
	public int isPublic;//是否账号否已公开  0未公开 1已公开
	public int isTalent;//是否为才华达人  0否 1是
	public int isStar;//是否为明星达人  0否 1是

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the fields in declaration order; isAdmin sits between the string fields and the four
	 * trailing int flags.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.contribute);
        dest.writeLong(this.createTime);
        dest.writeString(this.description);
        dest.writeString(this.id);
        dest.writeInt(this.isFake);
        dest.writeInt(this.isFollow);
        dest.writeString(this.name);
        dest.writeString(this.penName);
        dest.writeString(this.showPicSmallUrl);
        // Encodes true as 1 and false as 0.
        dest.writeByte(this.isAdmin ? (byte) 1 : (byte) 0);
        dest.writeInt(this.isVip);
        dest.writeInt(this.isPublic);
        dest.writeInt(this.isTalent);
        dest.writeInt(this.isStar);
	}

	/**
	 * The public no-argument constructor lets callers build an instance and set fields directly.
	 */
	public FollowUser() {
	}

	/**
	 * Reads back in the written order; the four trailing ints have no type difference to catch a
	 * misordering.
	 */
	protected FollowUser(Parcel in) {
        this.contribute = in.readInt();
        this.createTime = in.readLong();
        this.description = in.readString();
        this.id = in.readString();
        this.isFake = in.readInt();
        this.isFollow = in.readInt();
        this.name = in.readString();
        this.penName = in.readString();
        this.showPicSmallUrl = in.readString();
        // Any nonzero byte reads as true, so the 1/0 encoding above round-trips exactly.
        this.isAdmin = in.readByte() != 0;
        this.isVip = in.readInt();
        this.isPublic = in.readInt();
        this.isTalent = in.readInt();
        this.isStar = in.readInt();
	}

    /**
     * Android rebuilds FollowUser objects through this CREATOR.
     */
    public static final Creator<FollowUser> CREATOR = new Creator<FollowUser>() {
        @Override
        public FollowUser createFromParcel(Parcel source) {
            return new FollowUser(source);
        }

        @Override
        public FollowUser[] newArray(int size) {
            return new FollowUser[size];
        }
    };
}
