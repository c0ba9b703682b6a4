/*
 * Holds one advertisement as public fields that callers fill directly: plain banner fields,
 * floating-overlay fields and tab-placement fields. It crosses component boundaries either as a
 * Parcelable or as Serializable. When it travels as a Parcelable, writeToParcel and the Parcel
 * constructor must handle the fields in exactly the same order. equals and hashCode work on field
 * values, so two separately built Ads with the same content compare equal. getEmptyInstance yields
 * a marker whose isEmpty flag is true and whose other fields keep their defaults.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.meldadex.code.util.StringUtils;

import java.io.Serializable;

public class Ad implements Parcelable, Serializable {
    /**
     * Set true only by the boolean constructor or when read back from a parcel; equals, hashCode
     * and the parcel all include it.
     */
    public boolean isEmpty = false;
    public String  id;        //广告id
    public String  picUrl;    //广告图片链接
    public String  sPicUrl;    //广告小图片链接
    public String  title;     //广告名称
    public String  linkUrl;   //广告链接
    public String  schemeUrl; //广告链接
    public int     linkType;  //链接类型

    /**
     * These are the only linkType values this class names; AD_TYPE_OPEN is the one the
     * String/boolean constructor assigns.
     */
    public static final int AD_TYPE_JUMP_OPEN = 5;//跳转原生app的梦网页 也跳原生app
    public static final int AD_TYPE_OPEN = 20;//全屏开屏广告

    //浮动广告才有的参数
    public String pvUrl;         //统计曝光链接
    public int    duration;      //广告存在的时长
    public float  frameH; //广告浮层高度 乘以高度当前高度 得到的高度
    public float  frameW;
    public float  frameX; //x 坐标 乘以当前宽度度 得到的
    public float  frameY; //y 坐标 乘以当前高度度 得到的
    public int    canClose;      //是否可关闭
    public int    pageAppear;    //展现页面
    public int    closeTime;     //可见时长
    //tab运营位才有的
    public String mainTitle;     //主标题
    public String subTitle;      //副标题
    public String day;           //日
    public String month;         //月
    public String year;          //年

    public String themeType;
    public String themeIconUrl;
    public boolean layerMask;  //是否显示遮罩层

    public boolean actual;

    /**
     * Builds a new instance on every call rather than sharing one, so callers test isEmpty or use
     * equals, never ==.
     */
    public static Ad getEmptyInstance(){
        return new Ad(true);
    }

    public Ad(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }

    /**
     * With isOpen false, linkType stays 0, which matches neither named type; new Ad(url, true)
     * gives linkType 20 with every other field null, 0 or false.
     */
    public Ad(String picUrl, boolean isOpen) {
        if (isOpen) {
            this.linkType = AD_TYPE_OPEN;
        }
        this.picUrl = picUrl;
    }

    @Override
    @NonNull
    public String toString() {
        return "Ad{" +
                "isEmpty=" + isEmpty +
                ", id='" + id + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", sPicUrl='" + sPicUrl + '\'' +
                ", title='" + title + '\'' +
                ", linkUrl='" + linkUrl + '\'' +
                ", schemeUrl='" + schemeUrl + '\'' +
                ", linkType=" + linkType +
                ", pvUrl='" + pvUrl + '\'' +
                ", duration=" + duration +
                ", frameH=" + frameH +
                ", frameW=" + frameW +
                ", frameX=" + frameX +
                ", frameY=" + frameY +
                ", canClose=" + canClose +
                ", pageAppear=" + pageAppear +
                ", closeTime=" + closeTime +
                ", mainTitle='" + mainTitle + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", day='" + day + '\'' +
                ", month='" + month + '\'' +
                ", year='" + year + '\'' +
                ", themeType='" + themeType + '\'' +
                ", themeIconUrl='" + themeIconUrl + '\'' +
                ", layerMask=" + layerMask +
                ", actual=" + actual +
                '}';
    }

    /**
     * Returns false at the first differing field, checking primitives first and strings through
     * StringUtils.equal last; a new field must be added here, in hashCode, toString, writeToParcel
     * and the Parcel constructor together.
     */
    @Override public boolean equals( Object o){
        /**
         * 判断是否有变化，由其他使用者决定是否有变化
         */
        if (this == o) return true;
        // getClass rather than instanceof means a subclass instance never equals a plain Ad, which
        // keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        Ad ad = (Ad) o;

        if (isEmpty != ad.isEmpty) return false;
        if (linkType != ad.linkType) return false;
        if (duration != ad.duration) return false;
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike ==.
        if (Float.compare(ad.frameH, frameH) != 0) return false;
        if (Float.compare(ad.frameW, frameW) != 0) return false;
        if (Float.compare(ad.frameX, frameX) != 0) return false;
        if (Float.compare(ad.frameY, frameY) != 0) return false;
        if (canClose != ad.canClose) return false;
        if (pageAppear != ad.pageAppear) return false;
        if (closeTime != ad.closeTime) return false;
        if (layerMask != ad.layerMask) return false;
        if (actual != ad.actual) return false;
        if (!StringUtils.equal(id, ad.id)) return false;
        if (!StringUtils.equal(picUrl, ad.picUrl)) return false;
        if (!StringUtils.equal(sPicUrl, ad.sPicUrl)) return false;
        if (!StringUtils.equal(title, ad.title)) return false;
        if (!StringUtils.equal(linkUrl, ad.linkUrl)) return false;
        if (!StringUtils.equal(schemeUrl, ad.schemeUrl)) return false;
        if (!StringUtils.equal(pvUrl, ad.pvUrl)) return false;
        if (!StringUtils.equal(mainTitle, ad.mainTitle)) return false;
        if (!StringUtils.equal(subTitle, ad.subTitle)) return false;
        if (!StringUtils.equal(day, ad.day)) return false;
        if (!StringUtils.equal(month, ad.month)) return false;
        if (!StringUtils.equal(year, ad.year)) return false;
        if (!StringUtils.equal(themeType, ad.themeType)) return false;
        return StringUtils.equal(themeIconUrl, ad.themeIconUrl);
    }

    /**
     * Feeds the same set of fields that equals compares into StringUtils.hash; the two stay
     * consistent only while both lists match.
     */
    @Override public int hashCode() {
        return StringUtils.hash(isEmpty, id, picUrl, sPicUrl, title, linkUrl, schemeUrl, linkType,
                pvUrl, duration, frameH, frameW, frameX, frameY, canClose, pageAppear, closeTime,
                mainTitle, subTitle, day, month, year, themeType, themeIconUrl, layerMask, actual);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean goes out as one byte, 1 or 0; the reader maps any nonzero byte back to
        // true.
        dest.writeByte(this.isEmpty ? (byte) 1 : (byte) 0);
        dest.writeString(this.id);
        dest.writeString(this.picUrl);
        dest.writeString(this.sPicUrl);
        dest.writeString(this.title);
        dest.writeString(this.linkUrl);
        dest.writeString(this.schemeUrl);
        dest.writeInt(this.linkType);
        dest.writeString(this.pvUrl);
        dest.writeInt(this.duration);
        dest.writeFloat(this.frameH);
        dest.writeFloat(this.frameW);
        dest.writeFloat(this.frameX);
        dest.writeFloat(this.frameY);
        dest.writeInt(this.canClose);
        dest.writeInt(this.pageAppear);
        dest.writeInt(this.closeTime);
        dest.writeString(this.mainTitle);
        dest.writeString(this.subTitle);
        dest.writeString(this.day);
        dest.writeString(this.month);
        dest.writeString(this.year);
        dest.writeString(this.themeType);
        dest.writeString(this.themeIconUrl);
        dest.writeByte(this.layerMask ? (byte) 1 : (byte) 0);
        dest.writeByte(this.actual ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a single mismatch shifts every
     * later value onto the wrong field.
     */
    protected Ad(Parcel in) {
        this.isEmpty = in.readByte() != 0;
        this.id = in.readString();
        this.picUrl = in.readString();
        this.sPicUrl = in.readString();
        this.title = in.readString();
        this.linkUrl = in.readString();
        this.schemeUrl = in.readString();
        this.linkType = in.readInt();
        this.pvUrl = in.readString();
        this.duration = in.readInt();
        this.frameH = in.readFloat();
        this.frameW = in.readFloat();
        this.frameX = in.readFloat();
        this.frameY = in.readFloat();
        this.canClose = in.readInt();
        this.pageAppear = in.readInt();
        this.closeTime = in.readInt();
        this.mainTitle = in.readString();
        this.subTitle = in.readString();
        this.day = in.readString();
        this.month = in.readString();
        this.year = in.readString();
        this.themeType = in.readString();
        this.themeIconUrl = in.readString();
        this.layerMask = in.readByte() != 0;
        this.actual = in.readByte() != 0;
    }

    /**
     * Lets Parcel rebuild Ads one at a time and in lists, as AdsRow does through
     * createTypedArrayList(Ad.CREATOR).
     */
    public static final Creator<Ad> CREATOR = new Creator<Ad>() {
        @Override
        public Ad createFromParcel(Parcel source) {
            return new Ad(source);
        }

        @Override
        public Ad[] newArray(int size) {
            return new Ad[size];
        }
    };
}
