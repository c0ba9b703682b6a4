/*
 * Describes a shop by district, city, cuisine, name, picture, click scheme url, id, category and
 * price, all as strings. It is Parcelable and Serializable, and the only declared constructor
 * takes a Parcel, so Java adds no no-argument constructor for this class.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ShopInfo implements Parcelable, Serializable {

    /**
     * 所属商圈
     */
    public String businessDistrict;
    /**
     * 所属城市
     */
    public String city;
    /**
     * 菜系
     */
    public String cuisineStyle;
    /**
     * 店铺名
     */
    public String hostName;
    /**
     * 图片url
     */
    public String hostPicUrl;
    /**
     * 点击schemeurl
     */
    public String hostSchemelUrl;
    /**
     * 所属店铺id
     */
    public String id;
    /**
     * 所属分类：1-美食/2-活宠
     */
    public String hostType = "1"; //美食
    /**
     * 价格
     */
    public String price;

    /**
     * Field initialisers run before this body, so hostType briefly holds "1" and is then replaced
     * by the parcelled value, even when that value is null.
     */
    protected ShopInfo(Parcel in) {
        businessDistrict = in.readString();
        city = in.readString();
        cuisineStyle = in.readString();
        hostName = in.readString();
        hostPicUrl = in.readString();
        hostSchemelUrl = in.readString();
        id = in.readString();
        hostType = in.readString();
        price = in.readString();
    }

    /**
     * Writes nine strings in the same order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(businessDistrict);
        dest.writeString(city);
        dest.writeString(cuisineStyle);
        dest.writeString(hostName);
        dest.writeString(hostPicUrl);
        dest.writeString(hostSchemelUrl);
        dest.writeString(id);
        dest.writeString(hostType);
        dest.writeString(price);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets the platform rebuild a ShopInfo through the protected Parcel constructor.
     */
    public static final Creator<ShopInfo> CREATOR = new Creator<ShopInfo>() {
        @Override
        public ShopInfo createFromParcel(Parcel in) {
            return new ShopInfo(in);
        }

        @Override
        public ShopInfo[] newArray(int size) {
            return new ShopInfo[size];
        }
    };
}
