/*
 * Ad item for live screens that can travel in an Android Parcel. writeToParcel flattens ten
 * fields, and the protected Parcel constructor, reached through CREATOR, reads them back in the
 * same sequence.
 */
package com.meldadex.code.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldadex.code.entity.BaseLists;

/**
 * 直播广告等
 */
public class AdLive extends BaseLists implements Parcelable {
    public String adsName;
    public int id;
    public String iconUrl;
    public String linkUrl;
    public String schemeUrl;
    public String linkName;
    public int linkType;
    public String name;
    public String picUrl;
    public int position;

    /**
     * 0 means the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write sequence differs from declaration order (name and picUrl come before linkUrl).
        // The constructor below must read in exactly this sequence, or values land in the wrong
        // fields.
        dest.writeString(adsName);
        dest.writeInt(id);
        dest.writeString(iconUrl);
        dest.writeString(name);
        dest.writeString(picUrl);
        dest.writeString(linkUrl);
        dest.writeString(schemeUrl);
        dest.writeString(linkName);
        dest.writeInt(linkType);
        dest.writeInt(position);
    }

    /**
     * Android looks up this static CREATOR by name to rebuild single instances and arrays.
     */
    public static final Parcelable.Creator<AdLive> CREATOR = new Parcelable.Creator<AdLive>() {
        @Override
        public AdLive createFromParcel(Parcel source) {
            return new AdLive(source);
        }

        @Override
        public AdLive[] newArray(int size) {
            return new AdLive[size];
        }
    };

    protected AdLive(Parcel in) {
        this.adsName = in.readString();
        this.id = in.readInt();
        this.iconUrl = in.readString();
        this.name = in.readString();
        this.picUrl = in.readString();
        this.linkUrl = in.readString();
        this.schemeUrl = in.readString();
        this.linkName = in.readString();
        this.linkType = in.readInt();
        this.position = in.readInt();
    }
}
