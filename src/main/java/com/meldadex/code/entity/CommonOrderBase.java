/*
 * Holds one order for one-off payment flows: ids, title, price, time, count, total, order type,
 * discount rules, a link, client info and merchant info. Callers build it with one of the two
 * field constructors. Android copies it through writeToParcel and the protected Parcel
 * constructor. Those two methods share a fixed field sequence that must stay identical, since
 * Parcel data carries no field names. The merchant's PartyInfo travels as a nested Parcelable
 * inside the same parcel.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description 这是一个万能的订单实体类(开心一下😆😆😆😆)
 * 允许少量类型不同的属性，但是基本公用
 * 该订单实体当前用于一次性支付方式的订单如：活动单（活动），品牌单，门票单
 */
public class CommonOrderBase implements Parcelable {
    /**
     * 对象的唯一id，如当前登录用户为host，这里是号主的id，否则为主持人的id
     */
    public String id;
    /** 订单号 */
    public String subscribeId;
    /** 活动/品牌，名称，商家名称 */
    public String title;
    /** 单价、售价 */
    public String price;
    /**
     * Kept as text, like price and totalPay; this class never parses or checks it.
     */
    public String dateTime;
    public String count;
    /** 订单总价 */
    public String totalPay;
    /** 是否支持优惠券，默认1（了解一下优惠券的情况后在决定是否需要），0：不支持，1：支持 */
    public int supportDiscount = 1;
    /** 订单类型 */
    public int orderType;
    /** @deprecated [活动确认单使用，当前order中存在关联属性:id,title,price,orderType,defaultDate,status,咨询状态:passportStatus]  */
    @Deprecated
    public String eventFieldName;
    /** @deprecated [活动确认单使用，当前order中关联属性:price]  */
    @Deprecated
    public String eventFieldPrice;
    /** 活动需要的报名时间，单位：天，默认0 */
    public int needReserveTime;
    /** 使用优惠券的限额说明，部分订单为该属性，则使用该属性，否则使用需要的报名时间 */
    public String discount;
    /** 跳转链接 */
    public String targetUrl;
    /** 客户信息 */
    public LoginInfoBean clientUser;
    /** 对应的商家信息 */
    public PartyInfo partyInfo;

    /**
     * eventFieldName, eventFieldPrice, discount, targetUrl, clientUser and partyInfo stay null.
     * The supportDiscount argument replaces the field default of 1, so passing 0 marks coupons
     * unsupported.
     */
    public CommonOrderBase(String id, String subscribeId, String title, String price, String dateTime, String count, String totalPay,int orderType,int needReserveTime,int supportDiscount) {
        this.id = id;
        this.subscribeId = subscribeId;
        this.title = title;
        this.price = price;
        this.dateTime = dateTime;
        this.count = count;
        this.totalPay = totalPay;
        this.orderType = orderType;
        this.needReserveTime = needReserveTime;
        this.supportDiscount = supportDiscount;
    }

    /**
     * Same as the other constructor, but it also fills the two deprecated event-field strings that
     * an event confirmation order uses.
     */
    public CommonOrderBase(String id, String subscribeId, String title, String price, String dateTime, String count, String totalPay, int orderType, String eventFieldName, String eventFieldPrice, int needReserveTime,int supportDiscount) {
        this.id = id;
        this.subscribeId = subscribeId;
        this.title = title;
        this.price = price;
        this.dateTime = dateTime;
        this.count = count;
        this.totalPay = totalPay;
        this.orderType = orderType;
        this.eventFieldName = eventFieldName;
        this.eventFieldPrice = eventFieldPrice;
        this.needReserveTime = needReserveTime;
        this.supportDiscount = supportDiscount;
    }

    /**
     * Write order is seven strings from id to totalPay, then supportDiscount, orderType, the two
     * event-field strings, needReserveTime, discount, targetUrl, and finally partyInfo; adding a
     * field means adding it at the same position here and in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.subscribeId);
        dest.writeString(this.title);
        dest.writeString(this.price);
        dest.writeString(this.dateTime);
        dest.writeString(this.count);
        dest.writeString(this.totalPay);
        dest.writeInt(this.supportDiscount);
        dest.writeInt(this.orderType);
        dest.writeString(this.eventFieldName);
        dest.writeString(this.eventFieldPrice);
        dest.writeInt(this.needReserveTime);
        dest.writeString(this.discount);
        dest.writeString(this.targetUrl);
        // writeParcelable records partyInfo's class name before its data, so a null partyInfo is
        // allowed and reads back as null.
        dest.writeParcelable(this.partyInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field initializer first sets supportDiscount to 1, and the value read from the parcel
     * then replaces it.
     */
    protected CommonOrderBase(Parcel in) {
        this.id = in.readString();
        this.subscribeId = in.readString();
        this.title = in.readString();
        this.price = in.readString();
        this.dateTime = in.readString();
        this.count = in.readString();
        this.totalPay = in.readString();
        this.supportDiscount = in.readInt();
        this.orderType = in.readInt();
        this.eventFieldName = in.readString();
        this.eventFieldPrice = in.readString();
        this.needReserveTime = in.readInt();
        this.discount = in.readString();
        this.targetUrl = in.readString();
        // The PartyInfo class loader is passed so the nested object's class can be found while it
        // is unparceled.
        this.partyInfo = in.readParcelable(PartyInfo.class.getClassLoader());
    }

    /**
     * Android uses CREATOR to rebuild orders; createFromParcel delegates to the protected Parcel
     * constructor.
     */
    public static final Creator<CommonOrderBase> CREATOR = new Creator<CommonOrderBase>() {
        @Override
        public CommonOrderBase createFromParcel(Parcel source) {
            return new CommonOrderBase(source);
        }

        @Override
        public CommonOrderBase[] newArray(int size) {
            return new CommonOrderBase[size];
        }
    };
}
