/*
 * Short profile of a suggested user, with a fan count and badge flags, parcelled after the data of
 * its BaseLists superclass. The constructor and writeToParcel share one field order, and CREATOR
 * exposes the constructor to the platform.
 */
package com.meldadex.code.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldadex.code.entity.BaseLists;

public class RecommendUser extends BaseLists implements Parcelable {


    public String id;
    public String name;
    public String showPicSmallUrl;
    public int fans;
    public int isVip;
    public int isPublic;
    public int isTalent;    //达人标识

    public RecommendUser() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data comes first, and the constructor's super(in) consumes it before reading
        // id.
        super.writeToParcel(dest, flags);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.showPicSmallUrl);
        dest.writeInt(this.fans);
        dest.writeInt(this.isVip);
        dest.writeInt(this.isPublic);
        dest.writeInt(this.isTalent);
    }

    /**
     * Reads back the fields in written order: three strings, then four ints.
     */
    protected RecommendUser(Parcel in) {
        super(in);
        this.id = in.readString();
        this.name = in.readString();
        this.showPicSmallUrl = in.readString();
        this.fans = in.readInt();
        this.isVip = in.readInt();
        this.isPublic = in.readInt();
        this.isTalent = in.readInt();
    }

    /**
     * Used by the platform to rebuild instances; newArray allocates an array of nulls.
     */
    public static final Creator<RecommendUser> CREATOR = new Creator<RecommendUser>() {
        @Override
        public RecommendUser createFromParcel(Parcel source) {
            return new RecommendUser(source);
        }

        @Override
        public RecommendUser[] newArray(int size) {
            return new RecommendUser[size];
        }
    };
}
