/*
 * Second-level tab shown under a city in the city list, with type taken from the constants below.
 * Parcelable support lets lists of tabs travel inside a CityBean. equals and hashCode cover the
 * same six fields, so CityBean can compare and hash its tabs list by value.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Objects;

/*
 * 城市列表中 二级tabs 数据Modle
 *
 * 1. 餐厅
 * 2. 酒店
 * 3. 下午茶
 * 4. 活动*
 * 5. 亲子*
 * 6. 品牌*
 * 99. Web*
 * 13.优惠券
 * */
public class CityEquityTabs implements Parcelable {
    public String name;
    public int type;
    /**
     * Holds the equityCategory constructor argument.
     */
    public int ec;
    public String link;

    public String picUrl;
    public int tabIndex;

    public static final int RESTAURANT_EQUITY = 1;//餐厅权益
    public static final int HOTEL_EQUITY = 2;//酒店权益
    public static final int CAFE_EQUITY = 3;//下午茶权益
    public static final int HUODONG_EQUITY = 4;//活动权益
    public static final int PARENT_CHILD_EQUITY = 5;//亲子
    public static final int BRANDS_EQUITY = 6;//品牌
    public static final int DISCOUNT_EQUITY = 13;//优惠券
    /**
     * TYPE_WEB and WEB_EQUITY share the value 99, so a comparison with either name matches the
     * same tab.
     */
    public static final int TYPE_WEB = 99;
    public static final int WEB_EQUITY = 99;

    /**
     * Parameter order differs from field order: name, type, equityCategory, tabIndex, link,
     * picUrl.
     */
    public CityEquityTabs(String name, int type, int equityCategory, int tabIndex, String link, String picUrl) {
        this.name = name;
        this.type = type;
        this.ec = equityCategory;
        this.tabIndex = tabIndex;
        this.link = link;
        this.picUrl = picUrl;
    }

    /**
     * Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
     * CityEquityTabs.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CityEquityTabs tabs = (CityEquityTabs) o;
        return type == tabs.type
                && ec == tabs.ec
                && tabIndex == tabs.tabIndex
                && strEquals(name, tabs.name)
                && strEquals(picUrl, tabs.picUrl)
                && strEquals(link, tabs.link);
    }

    /**
     * Delegates to Objects.equals, which treats two nulls as equal.
     */
    private boolean strEquals(Object s, Object o) {
        return Objects.equals(s, o);
    }

    /**
     * Combines the six fields that equals compares. Listing them in a different order from equals
     * does not affect consistency.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{name, type, ec, link, tabIndex, picUrl});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes name, type, ec, link, picUrl and tabIndex; the Parcel constructor reads them in this
     * same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.type);
        dest.writeInt(this.ec);
        dest.writeString(this.link);
        dest.writeString(this.picUrl);
        dest.writeInt(this.tabIndex);
    }

    /**
     * Empty constructor leaves the strings null and the ints at 0.
     */
    public CityEquityTabs() {
    }

    protected CityEquityTabs(Parcel in) {
        this.name = in.readString();
        this.type = in.readInt();
        this.ec = in.readInt();
        this.link = in.readString();
        this.picUrl = in.readString();
        this.tabIndex = in.readInt();
    }

    public static final Creator<CityEquityTabs> CREATOR = new Creator<CityEquityTabs>() {
        @Override
        public CityEquityTabs createFromParcel(Parcel source) {
            return new CityEquityTabs(source);
        }

        @Override
        public CityEquityTabs[] newArray(int size) {
            return new CityEquityTabs[size];
        }
    };
}
