/*
 * Describes one coupon: its name, face value, validity dates, expiry flag, type, rules, scope,
 * code, link, value text and the reasons it cannot be used. Android moves it between components as
 * a Parcelable. writeToParcel and the protected constructor share the field order, ending with the
 * string list of reasons.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CouponCode implements Parcelable {
	/** 优惠券实例 */
	public String title;//	优惠券名称
	/** 优惠券属性 */
	public String discountAmount;//	优惠券面值
	public String endDate;//	优惠券到期日期
	/**
	 * An int flag rather than a boolean, so it is parceled with writeInt.
	 */
	public int expired;//是否到期标志 0：无，1:到期
	public int discountType;//优惠券类型:1=>99折扣 2=>满减 3=>礼品 4=>团购折扣
	public String rules;//	优惠券规则标题
	public String suitable;//	优惠券使用范围文字描述
	public String beginDate;//	优惠券生效日期
	public String promocode;//优惠券码
	/** 使用须知url */
	public String couponSchemeUrl;	//优惠券的跳转链接
	/** 使用说明 */
	public String discountValueDesc;//优惠券的描述,可能是类似满100减100，也有可能是一份xxx的文字说明
	/** 当联系商家可以使用优惠券时，必定存在info为最终的判定依据 */
	public List<String> unableReasons;//1 预约此时段已满或未开放;2不满足最低消费金额;3 人数不符合;4 联系商家;5 已有其他优惠,不能叠加
	
	/**
	 * Returns 0 because the object holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.title);
		dest.writeString(this.discountAmount);
		dest.writeString(this.endDate);
		dest.writeInt(this.expired);
		dest.writeInt(this.discountType);
		dest.writeString(this.rules);
		dest.writeString(this.suitable);
		dest.writeString(this.beginDate);
		dest.writeString(this.promocode);
		dest.writeString(this.couponSchemeUrl);
		dest.writeString(this.discountValueDesc);
		// writeStringList also handles a null list: it writes a -1 length marker, and
		// createStringArrayList then returns null instead of an empty list.
		dest.writeStringList(this.unableReasons);
	}

	/**
	 * The only declared constructor, so the class has no no-argument constructor. It must read the
	 * eleven scalar fields in the written order before rebuilding the list.
	 */
	protected CouponCode(Parcel in) {
		this.title = in.readString();
		this.discountAmount = in.readString();
		this.endDate = in.readString();
		this.expired = in.readInt();
		this.discountType = in.readInt();
		this.rules = in.readString();
		this.suitable = in.readString();
		this.beginDate = in.readString();
		this.promocode = in.readString();
		this.couponSchemeUrl = in.readString();
		this.discountValueDesc = in.readString();
		// Builds a new ArrayList from the parcel, so the rebuilt coupon does not share the
		// sender's list object.
		this.unableReasons = in.createStringArrayList();
	}

    /**
     * Android uses CREATOR to rebuild coupons; createFromParcel delegates to the protected Parcel
     * constructor.
     */
    public static final Creator<CouponCode> CREATOR = new Creator<CouponCode>() {
        @Override
        public CouponCode createFromParcel(Parcel source) {
            return new CouponCode(source);
        }

        @Override
        public CouponCode[] newArray(int size) {
            return new CouponCode[size];
        }
    };
}
