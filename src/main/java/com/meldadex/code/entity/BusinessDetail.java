/*
 * Describes a merchant's detail page as public fields: discounts, location, share links, highlight
 * texts, brand-equity tags and button info. Two convenience constructors build a minimal instance
 * from a host id, logo, head picture or pictures, and an interest flag. The object is parcelable:
 * writeToParcel and the protected Parcel constructor move the fields in one shared order, with
 * typed lists for HighlightText and VipEquities rebuilt through their own CREATORs. Through
 * BaseEquityCheckEntity it exposes buttonMap, which is not part of the parcel.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BusinessDetail implements Parcelable,BaseEquityCheckEntity {

	/**
	 * Builds a minimal instance. A non-empty headPic becomes the only element of a new headPics
	 * list; otherwise headPics stays null. Every other field keeps its default of null, zero or
	 * false.
	 */
	public BusinessDetail(String hostId,String logoUrl,String headPic,int isInterested) {
		this.hostId=hostId;
		this.logoUrl=logoUrl;
		// TextUtils.isEmpty is true for null and for zero-length text, so neither case adds an
		// entry.
		if (!TextUtils.isEmpty(headPic)){
			if (headPics==null){
				this.headPics=new ArrayList<String>();
			}else{
				this.headPics.clear();
			}
			this.headPics.add(headPic);
		}
		
		this.isInterested=isInterested;
	}

	/**
	 * Stores the caller's list reference as is, so later changes to that list show up in headPics
	 * and in what writeStringList parcels.
	 */
	public BusinessDetail(String hostId,String logoUrl,List<String> headPic,int isInterested) {
		this.hostId=hostId;
		this.logoUrl=logoUrl;
		this.headPics=headPic;
		this.isInterested=isInterested;
	}

	/**
	 * 点菜返利文案
	 */
	public String agreementDuration;
	/**
	 * 折扣文案
	 */
	public String discountDesc;
	/**
	 * 折扣阈值
	 */
	public int discountThreshold;
	/**
	 * 折扣类型	折扣类型 0-无，1-满减，2-按折
	 */
	public int discountType;
	/**
	 * 主&副文案文案，主文案为满减、减、按折标签，副文案为点菜返利文案
	 */
	public String functionScript;
	/**
	 * 每满多少减,折扣阈值
	 */
	public int discountPerThreshold;
	/**
	 * 商户名称
	 */
	public String hostName;
	/**
	 * 商户app openurl
	 */
	public String openUrl;
	/**
	 * 订单规则
	 */
	public String orderRuleUrl;
	/**
	 * 订单规则h5链接
	 */
	public String orderRuleUrlH5;
	/**
	 * 分享图片
	 */
	public String sharePicUrl;
	/**
	 * 分享链接
	 */
	public String shareUrl;
	public int shopPay;
	/**
	 * 商铺Title
	 */
	public String title;
	public String hostId;
	public String isPayExpiry;
	public List<String> headPics;
	public String picUrl;

	public String address;
	public String avgPrice;
	public int canBook;
	public String cityId;
	public String cityName;
	public String contactNumber;
	public int countOfInterested;
	public String distance;
	public String duration;
	public String hostPos;
	public int isHaveEquities;

    /**
     * 是否过期 1-过期，0-未过期
     */
	public int isExpired;

    /**
     * 是否感兴趣
     */
	public int isInterested;

	public String latitude;
	public String longitude;
	public String logoUrl;

	public int orderNumShoppay;
	public int orderNumSku;
	public String shareDesc;

	public String iShareUrl;
	public int roomPersonsMin;
	public String publishUrl;
	public String weedNum;
	/**
	 * Parcelled with writeTypedList and rebuilt with HighlightText.CREATOR, so its element type
	 * must remain Parcelable.
	 */
	public List<HighlightText> highlightText;
	public String hostSnapUrl;
	public String bookAction;//预订跳转的scheme, 有则优先
	public int categoryId;//商家类目, 6为酒店
	/**
	 * 品牌权益高亮文字，有数据展示，无数据不展示
	 */
	public List<VipEquities> vipEquitiesText;
	/**
	 * 是否有高亮文字数据
	 */
	public boolean hasHighlightText;
	/**
	 * 品牌权益tag
	 */
	public List<String> highs;

	/**
	 * 品牌标签（区别于vipEquitiesText），有数据展示，无数据不展示
	 */
	public List<String> tags;

	/**
	 * Neither written by writeToParcel nor read by the Parcel constructor. An instance rebuilt
	 * from a Parcel therefore has a null buttonMap, and getButtonMap returns null for it.
	 */
	public Map<String, String> buttonMap; // 按钮信息


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.agreementDuration);
		dest.writeString(this.discountDesc);
		dest.writeInt(this.discountThreshold);
		dest.writeInt(this.discountType);
		dest.writeString(this.functionScript);
		dest.writeInt(this.discountPerThreshold);
		dest.writeString(this.hostName);
		dest.writeString(this.openUrl);
		dest.writeString(this.orderRuleUrl);
		dest.writeString(this.orderRuleUrlH5);
		dest.writeString(this.sharePicUrl);
		dest.writeString(this.shareUrl);
		dest.writeInt(this.shopPay);
		dest.writeString(this.title);
		dest.writeString(this.hostId);
		dest.writeString(this.isPayExpiry);
		dest.writeStringList(this.headPics);
		dest.writeString(this.picUrl);
		dest.writeString(this.address);
		dest.writeString(this.avgPrice);
		dest.writeInt(this.canBook);
		dest.writeString(this.cityId);
		dest.writeString(this.cityName);
		dest.writeString(this.contactNumber);
		dest.writeInt(this.countOfInterested);
		dest.writeString(this.distance);
		dest.writeString(this.duration);
		dest.writeString(this.hostPos);
		dest.writeInt(this.isHaveEquities);
		dest.writeInt(this.isInterested);
		dest.writeString(this.latitude);
		dest.writeString(this.longitude);
		dest.writeString(this.logoUrl);
		dest.writeInt(this.orderNumShoppay);
		dest.writeInt(this.orderNumSku);
		dest.writeString(this.shareDesc);
		dest.writeInt(this.isExpired);
		dest.writeString(this.iShareUrl);
		dest.writeInt(this.roomPersonsMin);
		dest.writeString(this.publishUrl);
		dest.writeString(this.weedNum);
		dest.writeTypedList(this.highlightText);
		dest.writeString(this.hostSnapUrl);
		dest.writeTypedList(this.vipEquitiesText);
		// hasHighlightText is stored as 1 or 0; on reading, any non-zero byte is treated as true.
		dest.writeByte(this.hasHighlightText ? (byte) 1 : (byte) 0);
		dest.writeStringList(this.highs);
		dest.writeStringList(this.tags);
		dest.writeString(this.bookAction);
		dest.writeInt(this.categoryId);
	}

	/**
	 * Reads back in the writeToParcel sequence. Each typed list must be read with the CREATOR of
	 * the same element type that was written at that slot.
	 */
	protected BusinessDetail(Parcel in) {
		this.agreementDuration = in.readString();
		this.discountDesc = in.readString();
		this.discountThreshold = in.readInt();
		this.discountType = in.readInt();
		this.functionScript = in.readString();
		this.discountPerThreshold = in.readInt();
		this.hostName = in.readString();
		this.openUrl = in.readString();
		this.orderRuleUrl = in.readString();
		this.orderRuleUrlH5 = in.readString();
		this.sharePicUrl = in.readString();
		this.shareUrl = in.readString();
		this.shopPay = in.readInt();
		this.title = in.readString();
		this.hostId = in.readString();
		this.isPayExpiry = in.readString();
		this.headPics = in.createStringArrayList();
		this.picUrl = in.readString();
		this.address = in.readString();
		this.avgPrice = in.readString();
		this.canBook = in.readInt();
		this.cityId = in.readString();
		this.cityName = in.readString();
		this.contactNumber = in.readString();
		this.countOfInterested = in.readInt();
		this.distance = in.readString();
		this.duration = in.readString();
		this.hostPos = in.readString();
		this.isHaveEquities = in.readInt();
		this.isInterested = in.readInt();
		this.latitude = in.readString();
		this.longitude = in.readString();
		this.logoUrl = in.readString();
		this.orderNumShoppay = in.readInt();
		this.orderNumSku = in.readInt();
		this.shareDesc = in.readString();
		this.isExpired = in.readInt();
		this.iShareUrl = in.readString();
		this.roomPersonsMin = in.readInt();
		this.publishUrl = in.readString();
		this.weedNum = in.readString();
		this.highlightText = in.createTypedArrayList(HighlightText.CREATOR);
		this.hostSnapUrl = in.readString();
		this.vipEquitiesText = in.createTypedArrayList(VipEquities.CREATOR);
		this.hasHighlightText = in.readByte() != 0;
		this.highs = in.createStringArrayList();
		this.tags = in.createStringArrayList();
		this.bookAction = in.readString();
		this.categoryId = in.readInt();
	}

	/**
	 * Android finds this by the exact name CREATOR when unparcelling; newArray only allocates an
	 * empty array of the given size.
	 */
	public static final Parcelable.Creator<BusinessDetail> CREATOR = new Parcelable.Creator<BusinessDetail>() {
		@Override
		public BusinessDetail createFromParcel(Parcel source) {
			return new BusinessDetail(source);
		}

		@Override
		public BusinessDetail[] newArray(int size) {
			return new BusinessDetail[size];
		}
	};

	@Override
	public Map<String, String> getButtonMap() {
		return buttonMap;
	}

}
