/*
 * City entry used both for the indexed city list and for city switching, with type selecting how a
 * row is treated. Each constructor fills a different subset of fields, so any field it does not
 * take keeps its default of 0 or null. getShowedName and getTabs smooth over missing values for
 * callers. equals and hashCode compare the same eight fields, and writeToParcel and the Parcel
 * constructor move those fields in one shared order.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldadex.code.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Note 城市列表数据 和 titlebar， 城市切换的数据实体类
 * 类型控制：0 - 头部固定item
 * 1 - tabs item
 * 2 - 二级tabs数据
 * 3 - 正常字母索引item
 * 4 - 实体类数据
 * 5 - web
 */

public class CityBean extends BaseIndexBean implements Parcelable {

    public int id;
    public String name;
    public int provinceId;

    public int type;

    public int layout; //数据标识
    /**
     * Private so that callers go through getTabs, which folds an empty list into null.
     */
    private List<CityEquityTabs> tabs;

    public String cityAlias;

    /**
     * Constructor for index rows; it also sets baseIndexTag, inherited from the parent class, so
     * the row carries its index tag.
     */
    public CityBean(String name, int id, int type, String indexTag) {
        this.name = name;
        this.id = id;
        this.type = type;
        this.baseIndexTag = indexTag;
    }

    /**
     * Fullest constructor, adding tabs and cityAlias. tabs keeps a reference to the passed list,
     * so later changes to that list show through.
     */
    public CityBean(String name, int id, int type, String indexTag, List<CityEquityTabs> tabs, String cityAlias) {
        this.name = name;
        this.id = id;
        this.type = type;
        this.baseIndexTag = indexTag;
        this.tabs = tabs;
        this.cityAlias = cityAlias;
    }

    /**
     * Sets layout and provinceId, leaving type at 0 and baseIndexTag null.
     */
    public CityBean(int id, String name, int provinceId, int layout) {
        this.id = id;
        this.name = name;
        this.provinceId = provinceId;
        this.layout = layout;
    }

    public CityBean(int id, String name, int provinceId) {
        this.id = id;
        this.name = name;
        this.provinceId = provinceId;
    }

    public CityBean(String name, int id, int type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public CityBean(String name, int id, int type, List<CityEquityTabs> tabs){
        this.id = id;
        this.name = name;
        this.type = type;
        this.tabs = tabs;
    }

    public CityBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Uses the alias when StringUtils.isEmpty says it has content; otherwise it uses name and
     * turns a null name into an empty string. For example, alias null with name Beijing gives
     * Beijing, while alias SH gives SH whatever the name is.
     */
    public String getShowedName() {
        return StringUtils.isEmpty(cityAlias) ? name == null ? "" :name : cityAlias;
    }

    /**
     * Returns null for both a null list and an empty list, so callers need only one null check.
     * After unparceling a bean that was written with no tabs, the field holds an empty list and
     * this still returns null.
     */
    @Nullable
    public List<CityEquityTabs> getTabs() {
        return (tabs == null || tabs.size() == 0) ? null: tabs;
    }

    public void setTabs(List<CityEquityTabs> tabs) {
        this.tabs = tabs;
    }

    @NonNull
    @Override
    public String toString() {
        return "CityBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", provinceId=" + provinceId +
                ", type=" + type +
                ", layout=" + layout +
                ", tabs=" + tabs +
                ", cityAlias=" + cityAlias +
                ", baseIndexTag='" + baseIndexTag + '\'' +
                '}';
    }

    /**
     * Two beans are equal when id, provinceId, type, layout, name, cityAlias, baseIndexTag and
     * tabs all match. tabs is compared with List.equals, element by element.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CityBean cityBean = (CityBean) o;
        return id == cityBean.id
                && provinceId == cityBean.provinceId
                && type == cityBean.type
                && layout == cityBean.layout
                && strEquals(name, cityBean.name)
                && strEquals(cityAlias, cityBean.cityAlias)
                && strEquals(baseIndexTag, cityBean.baseIndexTag)
                && strEquals(tabs, cityBean.tabs);
    }

    /**
     * Null-safe equality: two nulls match, and a null against a non-null does not.
     */
    private boolean strEquals(Object s, Object o) {
        return s == o || (s != null && s.equals(o));
    }

    /**
     * Hashes the same eight fields that equals checks, so equal beans get equal hash codes. The
     * int fields are boxed into the array.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{
                id,
                name,
                provinceId,
                type,
                layout,
                baseIndexTag,
                tabs,
                cityAlias
        });
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order (id, name, cityAlias, provinceId, type, layout, tabs, baseIndexTag) must match
     * the Parcel constructor line for line.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.cityAlias);
        dest.writeInt(this.provinceId);
        dest.writeInt(this.type);
        dest.writeInt(this.layout);
        // writeList stores each CityEquityTabs as a Parcelable with its class name. readList needs
        // the matching class loader to resolve that name.
        dest.writeList(this.tabs);
        dest.writeString(this.baseIndexTag);
    }


    protected CityBean(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.cityAlias = in.readString();
        this.provinceId = in.readInt();
        this.type = in.readInt();
        this.layout = in.readInt();
        // readList appends into an existing list, so one is created first. A null list that was
        // written earlier comes back as this empty list.
        this.tabs = new ArrayList<>();
        in.readList(this.tabs, CityEquityTabs.class.getClassLoader());
        this.baseIndexTag = in.readString();
    }

    public static final Parcelable.Creator<CityBean> CREATOR = new Parcelable.Creator<CityBean>() {
        @Override
        public CityBean createFromParcel(Parcel source) {
            return new CityBean(source);
        }

        @Override
        public CityBean[] newArray(int size) {
            return new CityBean[size];
        }
    };
}
