/*
 * Holds the result of a hotel room booking as public fields, with no checks on what is stored in
 * them. It can travel between Android components as a Parcel: writeToParcel emits every field in a
 * fixed sequence, and the protected Parcel constructor, reached through CREATOR, reads them back
 * in that same sequence. Through CouponAndBalanceModel it supplies payment inputs. Balance and
 * coupon eligibility come from string flags, and the payable total comes from payAmount.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldadex.code.entity.wrapper.CouponAndBalanceModel;
import com.meldadex.code.util.StringNumbers;

public class BookHotelFinish implements Parcelable, CouponAndBalanceModel {

	public String id;
	public String statusDesc;
	public String message;
	public String picUrl;
	public String hostName;
	public String roomName;
	public String roomInfoId;
	public String bookBeginTime;
	public String bookEndTime;
	public String bookRemark;//预约备注
	public String contactName;
	public String contactPhone;
	public String serviceNumber;
	public String orderNumber;
	/**
	 * The int and long fields from here on are parcelled with writeInt or writeLong, so they
	 * default to 0 rather than null when never assigned.
	 */
	public int status;
	public int payMode;//1 到店支付，2线上支付 3到店支付+锦囊
	public int payType;//1.微信，2.支付宝，3.乐花分期，4.银联 , 5.翼支付 -1离线现金
	public String roomPrice;//房间价格
	public String vipPrice;//会员价格
	public String prepaidAmount;//预约定金
	public String orderDays;
	public String payAmount;//实际需要支付的现金（保留两位小数）
	public String shopPayAmount;//扫码支付金额
	public String orderDaysDisp;
	/**
	 * Kept as a long and parcelled with writeLong; reading it back with readInt would shift every
	 * later field.
	 */
	public long remainPayTime;
	public int priceChangeFlag; //价格发生改变
	public String changeModeTypeMessage;
	/** 是否支持余额 */
	public String supportAccountBalance;
	/** 是否支持优惠券 */
	public String supportDiscount;
	/** 余额 */
	public String accountBalance;
	public String subscribeType;
	public String schemeUrl;
	public String roomNightDesc;//n晚

	/**
	 * Creates an empty instance whose fields are then assigned directly.
	 */
	public BookHotelFinish() {
	}

	@Override
	public boolean supportBalance() {
		return "1".equals(supportAccountBalance) && accountBalance != null && StringNumbers.parseDoubleSafe(accountBalance) > 0;
	}

	@Override
	public boolean supportCoupon() {
		return "1".equals(supportDiscount);
	}

	@Override
	public Double getTotalBalance() {
		return StringNumbers.parseDoubleSafe(accountBalance);
	}

	@Override
	public Double getTotalPrice() {
		return StringNumbers.parseDoubleSafe(payAmount);
	}

	@Override
	public String getSubscribeType() {
		return subscribeType;
	}

	@Override
	public String getOrderId() {
		return id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.statusDesc);
		dest.writeString(this.message);
		dest.writeString(this.picUrl);
		dest.writeString(this.hostName);
		dest.writeString(this.roomName);
		dest.writeString(this.roomInfoId);
		dest.writeString(this.bookBeginTime);
		dest.writeString(this.bookEndTime);
		dest.writeString(this.bookRemark);
		dest.writeString(this.contactName);
		dest.writeString(this.contactPhone);
		dest.writeString(this.serviceNumber);
		dest.writeString(this.orderNumber);
		dest.writeInt(this.status);
		dest.writeInt(this.payMode);
		dest.writeInt(this.payType);
		dest.writeString(this.roomPrice);
		dest.writeString(this.vipPrice);
		dest.writeString(this.prepaidAmount);
		dest.writeString(this.orderDays);
		dest.writeString(this.payAmount);
		dest.writeString(this.shopPayAmount);
		dest.writeString(this.orderDaysDisp);
		dest.writeLong(this.remainPayTime);
		dest.writeInt(this.priceChangeFlag);
		dest.writeString(this.changeModeTypeMessage);
		dest.writeString(this.supportAccountBalance);
		dest.writeString(this.supportDiscount);
		dest.writeString(this.accountBalance);
		dest.writeString(this.subscribeType);
		dest.writeString(this.schemeUrl);
		dest.writeString(this.roomNightDesc);
	}

	/**
	 * Reads fields in exactly the order writeToParcel wrote them, matching each read call to the
	 * write type used at that slot (string, int or long).
	 */
	protected BookHotelFinish(Parcel in) {
		this.id = in.readString();
		this.statusDesc = in.readString();
		this.message = in.readString();
		this.picUrl = in.readString();
		this.hostName = in.readString();
		this.roomName = in.readString();
		this.roomInfoId = in.readString();
		this.bookBeginTime = in.readString();
		this.bookEndTime = in.readString();
		this.bookRemark = in.readString();
		this.contactName = in.readString();
		this.contactPhone = in.readString();
		this.serviceNumber = in.readString();
		this.orderNumber = in.readString();
		this.status = in.readInt();
		this.payMode = in.readInt();
		this.payType = in.readInt();
		this.roomPrice = in.readString();
		this.vipPrice = in.readString();
		this.prepaidAmount = in.readString();
		this.orderDays = in.readString();
		this.payAmount = in.readString();
		this.shopPayAmount = in.readString();
		this.orderDaysDisp = in.readString();
		this.remainPayTime = in.readLong();
		this.priceChangeFlag = in.readInt();
		this.changeModeTypeMessage = in.readString();
		this.supportAccountBalance = in.readString();
		this.supportDiscount = in.readString();
		this.accountBalance = in.readString();
		this.subscribeType = in.readString();
		this.schemeUrl = in.readString();
		this.roomNightDesc = in.readString();
	}

	/**
	 * Android locates this by the exact name CREATOR to rebuild instances from a Parcel; newArray
	 * only allocates an empty array of the requested size.
	 */
	public static final Creator<BookHotelFinish> CREATOR = new Creator<BookHotelFinish>() {
		@Override
		public BookHotelFinish createFromParcel(Parcel source) {
			return new BookHotelFinish(source);
		}

		@Override
		public BookHotelFinish[] newArray(int size) {
			return new BookHotelFinish[size];
		}
	};
}
