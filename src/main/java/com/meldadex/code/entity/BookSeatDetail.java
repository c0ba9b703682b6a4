/*
 * Carries the details of a seat booking as public fields: host, contact, party size, status and
 * possible cancel reasons. It is parcelable so it can be passed between Android components.
 * writeToParcel and the protected Parcel constructor, reached via CREATOR, must write and read the
 * fields in the same order.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BookSeatDetail implements Parcelable {
	public String address;//host地址
	public String bookRemark;//预约订单备注
	public String contactName;
	public String contactPhone;
	public String contactSex;//1男 2 女
	public String hostName;
	public String hostPicUrl;
	public String remark;//需求
	public int reservePersons;//到店人数
	public int status;//0-预约中，1-预约成功，2-预约失败，3-待确认，4-待支付尾款，5-预约超时
	public String statusDesc;//订单状态说明
	public int subscribeId;
	public String hostId;
	/**
	 * Parcelled with writeStringList and rebuilt by createStringArrayList, so after a round trip
	 * the list is an ArrayList whatever list type was stored.
	 */
	public List<String> cancelReasons;
	public String orderType;
	public String orderInstruction;
	public String dateTime;

	public BookSeatDetail() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.address);
		dest.writeString(this.bookRemark);
		dest.writeString(this.contactName);
		dest.writeString(this.contactPhone);
		dest.writeString(this.contactSex);
		dest.writeString(this.hostName);
		dest.writeString(this.hostPicUrl);
		dest.writeString(this.remark);
		dest.writeInt(this.reservePersons);
		dest.writeInt(this.status);
		dest.writeString(this.statusDesc);
		dest.writeInt(this.subscribeId);
		dest.writeString(this.hostId);
		dest.writeStringList(this.cancelReasons);
		dest.writeString(this.orderType);
		dest.writeString(this.orderInstruction);
		dest.writeString(this.dateTime);
	}

	protected BookSeatDetail(Parcel in) {
		this.address = in.readString();
		this.bookRemark = in.readString();
		this.contactName = in.readString();
		this.contactPhone = in.readString();
		this.contactSex = in.readString();
		this.hostName = in.readString();
		this.hostPicUrl = in.readString();
		this.remark = in.readString();
		this.reservePersons = in.readInt();
		this.status = in.readInt();
		this.statusDesc = in.readString();
		this.subscribeId = in.readInt();
		this.hostId = in.readString();
		// createStringArrayList pairs with the writeStringList call at the same position in
		// writeToParcel.
		this.cancelReasons = in.createStringArrayList();
		this.orderType = in.readString();
		this.orderInstruction = in.readString();
		this.dateTime = in.readString();
	}

	public static final Parcelable.Creator<BookSeatDetail> CREATOR = new Parcelable.Creator<BookSeatDetail>() {
		@Override
		public BookSeatDetail createFromParcel(Parcel source) {
			return new BookSeatDetail(source);
		}

		@Override
		public BookSeatDetail[] newArray(int size) {
			return new BookSeatDetail[size];
		}
	};
}
