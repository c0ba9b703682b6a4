/*
 * Carries the data for an upgrade prompt: a download link, an app type, paired forced and prompt
 * titles and versions, and a description. It can be passed through a Parcel: writeToParcel writes
 * it, and CREATOR rebuilds it with the protected Parcel constructor. Because it also implements
 * Serializable, it can go through Java serialization too.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UpgradeInfo implements Parcelable, Serializable {
    public String appDownUrl;
    public int    appType;
    public String forcedUpdateTitle;//强制升级文字
    public String forcedUpdateVersion;//强制升级版本号
    public String promptUpdateTitle;//提示升级文字
    public String promptUpdateVersion;//提醒升级版本号
    public String updateDescription;//更新说明


    /**
     * Stores each argument exactly as given, with no null or format checks, so any of the six
     * strings may be null.
     */
    public UpgradeInfo(String appDownUrl, int appType, String forcedUpdateTitle, String forcedUpdateVersion, String promptUpdateTitle, String promptUpdateVersion, String updateDescription) {
        this.appDownUrl = appDownUrl;
        this.appType = appType;
        this.forcedUpdateTitle = forcedUpdateTitle;
        this.forcedUpdateVersion = forcedUpdateVersion;
        this.promptUpdateTitle = promptUpdateTitle;
        this.promptUpdateVersion = promptUpdateVersion;
        this.updateDescription = updateDescription;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appDownUrl);
        dest.writeInt(this.appType);
        dest.writeString(this.forcedUpdateTitle);
        dest.writeString(this.forcedUpdateVersion);
        dest.writeString(this.promptUpdateTitle);
        dest.writeString(this.promptUpdateVersion);
        dest.writeString(this.updateDescription);
    }

    protected UpgradeInfo(Parcel in) {
        this.appDownUrl = in.readString();
        this.appType = in.readInt();
        this.forcedUpdateTitle = in.readString();
        this.forcedUpdateVersion = in.readString();
        this.promptUpdateTitle = in.readString();
        this.promptUpdateVersion = in.readString();
        this.updateDescription = in.readString();
    }

    /**
     * Parcelable readers look up this static field by name to rebuild instances. createFromParcel
     * delegates to the Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<UpgradeInfo> CREATOR = new Creator<UpgradeInfo>() {
        @Override
        public UpgradeInfo createFromParcel(Parcel source) {
            return new UpgradeInfo(source);
        }

        @Override
        public UpgradeInfo[] newArray(int size) {
            return new UpgradeInfo[size];
        }
    };
}
