/*
 * Holds the non-text inputs for building a shareable dish or shop picture: merchant id, highlight
 * choices, template choices, remote and local image paths, and QR code data. These are passed as a
 * Parcelable. The parcel order differs from the declaration order, so writeToParcel and the Parcel
 * constructor alone define it and must be changed together.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 上传推荐菜品非文本字段
 */
public class RestaurantSnapParam implements Parcelable {

    public String hostId;                  //    HostResourceE-实体  商户唯一标识
    /**
     * Written with writeStringList and rebuilt with createStringArrayList, so a null list stays
     * null and an empty list stays empty.
     */
    public List<String> highs;                   //    list   逗号分隔   亮点  分隔符，选取
    public boolean hasHighlightText;                  //true、false 不同模板   模板选择
    public String locationMemberImg;              //   本地  vip模板图片  地址   用于vip模板
    public String locationImgBg;                  //   本地  共用模板背景
    public String locationShopIcon;               //   本地  店铺，用于店铺模板
    public String recommendInfo;                  //    城市区域

    public String address;

    public String hostName;//商户名称
    /**
     * HighlightText must supply a CREATOR, because this list is parcelled as a typed list without
     * per-element class names.
     */
    public List<HighlightText> text;//亮点文字组合信息
    public String priceTips;//价格描述,如 ￥192/2人
    public String foodName;//菜名
    public String memberDescription;//vip模板的文字描述
    public String memberImg;//vip模板图片
    public String qrCodeUrl; //二维码操作链接--跳转地址
    public String qrCodeTips; //二维码描述文字
    public boolean hasVipInfo;  //true,false 两种模板选择
    public String shopIcon; //店铺icon
    public String imgBg; //底层地址
    public String location; //位置信息
    public String useNum; //已有**人使用

    public RestaurantSnapParam() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.hostId);
        dest.writeStringList(this.highs);
        dest.writeString(this.hostName);
        dest.writeString(this.useNum);
        dest.writeTypedList(this.text);
        dest.writeString(this.priceTips);
        dest.writeString(this.foodName);
        dest.writeString(this.memberDescription);
        dest.writeString(this.memberImg);
        dest.writeString(this.locationMemberImg);
        dest.writeString(this.qrCodeUrl);
        dest.writeString(this.qrCodeTips);
        // Booleans go out as single bytes, 1 for true and 0 for false, and the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.hasVipInfo ? (byte) 1 : (byte) 0);

        dest.writeByte(this.hasHighlightText ? (byte) 1 : (byte) 0);
        dest.writeString(this.shopIcon);
        dest.writeString(this.locationShopIcon);
        dest.writeString(this.imgBg);
        dest.writeString(this.locationImgBg);
        dest.writeString(this.recommendInfo);
        dest.writeString(this.location);
        dest.writeString(this.address);
    }

    /**
     * Mirrors writeToParcel line for line, and a missing or extra read here misaligns every later
     * field.
     */
    protected RestaurantSnapParam(Parcel in) {
        this.hostId = in.readString();
        this.highs = in.createStringArrayList();
        this.hostName = in.readString();
        this.useNum = in.readString();
        this.text = in.createTypedArrayList(HighlightText.CREATOR);
        this.priceTips = in.readString();
        this.foodName = in.readString();
        this.memberDescription = in.readString();
        this.memberImg = in.readString();
        this.locationMemberImg = in.readString();
        this.qrCodeUrl = in.readString();
        this.qrCodeTips = in.readString();
        this.hasVipInfo = in.readByte() != 0;

        this.hasHighlightText = in.readByte() != 0;
        this.shopIcon = in.readString();
        this.locationShopIcon = in.readString();
        this.imgBg = in.readString();
        this.locationImgBg = in.readString();
        this.recommendInfo = in.readString();
        this.location = in.readString();
        this.address = in.readString();
    }

    /**
     * Lets Android recreate the object from a parcel or allocate an array of it.
     */
    public static final Parcelable.Creator<RestaurantSnapParam> CREATOR = new Parcelable.Creator<RestaurantSnapParam>() {
        @Override
        public RestaurantSnapParam createFromParcel(Parcel source) {return new RestaurantSnapParam(source);}

        @Override
        public RestaurantSnapParam[] newArray(int size) {return new RestaurantSnapParam[size];}
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
