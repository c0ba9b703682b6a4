/*
 * Summarizes an event for listing: district, id, picture URL, price, title, detail scheme URL,
 * city and duration, all as strings. It can pass between components as a Parcelable or by Java
 * serialization. The eight strings go into the parcel and come back in one fixed order.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class EventInfoVO implements Parcelable, Serializable{
	public String businessesDistrict;// 商圈
	public String id;// 活动ID
	public String mPicUrl;// 图片地址
	public String price;// 价格
	public String title;// 标题
	public String eventSchemelUrl;//详情页面SchemelUrl
	public String cityName;//城市
	public String during;//活动持续时间

	/**
	 * The public no-argument constructor; the Parcel constructor alone would not let callers build
	 * an empty instance.
	 */
	public EventInfoVO(){

	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * All eight fields are strings written in declaration order. Swapping two lines here would not
	 * fail; it would silently exchange their values on the reading side.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.businessesDistrict);
		dest.writeString(this.id);
		dest.writeString(this.mPicUrl);
		dest.writeString(this.price);
		dest.writeString(this.title);
		dest.writeString(this.eventSchemelUrl);
		dest.writeString(this.cityName);
		dest.writeString(this.during);
	}

	/**
	 * Reads the same eight strings in declaration order; the order must match writeToParcel.
	 */
	protected EventInfoVO(Parcel in) {
		this.businessesDistrict = in.readString();
		this.id = in.readString();
		this.mPicUrl = in.readString();
		this.price = in.readString();
		this.title = in.readString();
		this.eventSchemelUrl = in.readString();
		this.cityName = in.readString();
		this.during = in.readString();
	}

	/**
	 * Android uses CREATOR to rebuild event summaries from a Parcel.
	 */
	public static final Creator<EventInfoVO> CREATOR = new Creator<EventInfoVO>() {
		@Override
		public EventInfoVO createFromParcel(Parcel source) {
			return new EventInfoVO(source);
		}

		@Override
		public EventInfoVO[] newArray(int size) {
			return new EventInfoVO[size];
		}
	};
}
