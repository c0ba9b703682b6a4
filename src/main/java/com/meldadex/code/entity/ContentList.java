/*
 * Describes one shared content item: its id, picture count and URL, share type, title, the owning
 * user's id, name and small picture, and a viewer count. It moves between components as a
 * Parcelable or by Java serialization. writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ContentList implements Parcelable, Serializable {
	
	public String id; 
	public int picNum;
	public String picUrl;
	public int shareType;
	public String title;
	public String userId;
	public String userName;
	public String userShowPicSmallUrl;
	/**
	 * Viewer count, parceled with writeInt as the last field.
	 */
	public int viewrNum;
	

	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Order: id, picNum, picUrl, shareType, title, userId, userName, userShowPicSmallUrl,
	 * viewrNum; strings and ints alternate, so moving one line misreads every later field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.picNum);
        dest.writeString(this.picUrl);
        dest.writeInt(this.shareType);
        dest.writeString(this.title);
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.userShowPicSmallUrl);
        dest.writeInt(this.viewrNum);
	}

	/**
	 * The only declared constructor, so ContentList has no no-argument constructor; it reads in
	 * the exact sequence writeToParcel used.
	 */
	protected ContentList(Parcel in) {
        this.id = in.readString();
        this.picNum = in.readInt();
        this.picUrl = in.readString();
        this.shareType = in.readInt();
        this.title = in.readString();
        this.userId = in.readString();
        this.userName = in.readString();
        this.userShowPicSmallUrl = in.readString();
        this.viewrNum = in.readInt();
	}

    /**
     * Android uses CREATOR to rebuild items from a Parcel; createFromParcel simply forwards to the
     * protected constructor.
     */
    public static final Creator<ContentList> CREATOR = new Creator<ContentList>() {
        @Override
        public ContentList createFromParcel(Parcel source) {
            return new ContentList(source);
        }

        @Override
        public ContentList[] newArray(int size) {
            return new ContentList[size];
        }
    };
}
