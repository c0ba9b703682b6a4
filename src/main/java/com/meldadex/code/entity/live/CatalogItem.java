/*
 * Category item that can be passed both as a Parcelable and as a Serializable. writeToParcel
 * flattens the fields in a fixed sequence, including the follower list, and the protected
 * constructor that CREATOR calls reads them back in that same sequence.
 */
package com.meldadex.code.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldadex.code.entity.FollowUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 分类列表
 */
public class CatalogItem implements Parcelable, Serializable {
    public int contentNum;
    public String description;
    public int followNum;
    public String id;
    public int isEvent;
    public int isHot;
    public String picUrl;
    public String smallPicUrl;
    public String title;
    public List<FollowUser> followUserList;
    public String plate;			//专题的名称
    public int isManager;			//是否是管理者
    public String schemeUrl;		//scheme地址

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.contentNum);
        dest.writeString(this.description);
        dest.writeInt(this.followNum);
        dest.writeString(this.id);
        dest.writeInt(this.isEvent);
        dest.writeInt(this.isHot);
        dest.writeString(this.picUrl);
        dest.writeString(this.smallPicUrl);
        dest.writeString(this.title);
        // writeList stores each FollowUser through Parcel's generic value writing, so the list can
        // only be rebuilt with a class loader that can find FollowUser.
        dest.writeList(this.followUserList);
        dest.writeString(this.plate);
        dest.writeInt(this.isManager);
        dest.writeString(this.schemeUrl);
    }

    protected CatalogItem(Parcel in) {
        this.contentNum = in.readInt();
        this.description = in.readString();
        this.followNum = in.readInt();
        this.id = in.readString();
        this.isEvent = in.readInt();
        this.isHot = in.readInt();
        this.picUrl = in.readString();
        this.smallPicUrl = in.readString();
        this.title = in.readString();
        // A fresh list is always created before readList fills it, so followUserList is never null
        // after unparceling, even if it was null when written.
        this.followUserList = new ArrayList<>();
        // The FollowUser class loader lets Parcel instantiate the stored elements.
        in.readList(this.followUserList, FollowUser.class.getClassLoader());
        this.plate = in.readString();
        this.isManager = in.readInt();
        this.schemeUrl = in.readString();
    }

    public static final Parcelable.Creator<CatalogItem> CREATOR = new Parcelable.Creator<CatalogItem>() {
        @Override
        public CatalogItem createFromParcel(Parcel source) {
            return new CatalogItem(source);
        }

        @Override
        public CatalogItem[] newArray(int size) {
            return new CatalogItem[size];
        }
    };
}
