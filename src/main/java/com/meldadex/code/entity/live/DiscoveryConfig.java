/*
 * Describes one server-configured entry, used for discovery menu entries, campaigns and splash
 * items, that can be passed by Parcel or by Java serialization. Gson accepts either of two JSON
 * key names for the picture, the link and the title, so one class reads both feed shapes. equals
 * and hashCode both cover all five string fields, so entries with the same values count as the
 * same entry in sets and maps.
 */
package com.meldadex.code.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 配置类，服务端api动态控制，配置至客户端展示
 * 1.统一功能入口模块（即发现）
 * 2.运营活动模块
 * 3.开屏模块 有Ad的model
 *
 *
 */
public class DiscoveryConfig implements Parcelable,Serializable{
    public String id;

    /**
     * Gson writes the key as picUrl; on read a menuIcon key fills the same field, and if both keys
     * appear the last one in the JSON wins.
     */
    @SerializedName(value = "picUrl",alternate = "menuIcon")
    public String picUrl;

    @SerializedName(value = "schemeUrl",alternate = "menuHref")
    public String schemeUrl;

    @SerializedName(value = "title",alternate = "menuName")
    public String title;
    public String equIntro;

    public DiscoveryConfig() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.picUrl);
        dest.writeString(this.schemeUrl);
        dest.writeString(this.title);
        dest.writeString(this.equIntro);
    }

    protected DiscoveryConfig(Parcel in) {
        this.id = in.readString();
        this.picUrl = in.readString();
        this.schemeUrl = in.readString();
        this.title = in.readString();
        this.equIntro = in.readString();
    }

    public static final Creator<DiscoveryConfig> CREATOR = new Creator<DiscoveryConfig>() {
        @Override
        public DiscoveryConfig createFromParcel(Parcel source) {
            return new DiscoveryConfig(source);
        }

        @Override
        public DiscoveryConfig[] newArray(int size) {
            return new DiscoveryConfig[size];
        }
    };

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        DiscoveryConfig that = (DiscoveryConfig) object;
        // Every field is compared with strEquals, so two nulls count as equal. For example, two
        // entries with the same four values and a null equIntro on both are equal.
        if (strEquals(id,that.id) && strEquals(picUrl, that.picUrl) && strEquals(schemeUrl,that.schemeUrl) &&
                strEquals(title,that.title) && strEquals(equIntro,that.equIntro)) {
            return true;
        }
        return false;
    }
    private boolean strEquals(Object o,Object o1){
        return o==o1 || (o != null && o.equals(o1));
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, with null hashing as 0, so equal
        // entries give equal hash codes.
        return Arrays.hashCode(new Object[]{id,picUrl,schemeUrl,title,equIntro});
    }
}
