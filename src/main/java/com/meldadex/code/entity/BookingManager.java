/*
 * Represents one entry in a list of bookings, with its status, price and party flags, as public
 * fields that can be parcelled between Android components. The parcel order differs from the
 * declaration order: writeToParcel starts with subscribeId, and the Parcel constructor reads in
 * that same written order. So the two methods, not the field list, define the format.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BookingManager implements Parcelable {

    public String dateTime;
    public String statusDesc;
    public String orderNumber;
    public String subscribeId;
    public String title;
    public String picUrl;
    public int status;
    public int count;
    public String id;
    public int orderType;
    public int type;
    /**
     * 价格
     */
    public String totalPay;
    /**
     * isFree is parcelled as a single byte, 1 for true and 0 for false; on reading, any non-zero
     * byte comes back as true.
     */
    public boolean isFree;//是否是免费
    /**
     * 标识用户是否是派对分组的参与人:0非参与人，1参与人
     */
    public int isParty;
    /**
     * 消费总额
     */
    public String consumptionAmount;
    /**
     * 是否支持优惠
     */
    public int supportDiscount;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.subscribeId);
        dest.writeString(this.orderNumber);
        dest.writeString(this.dateTime);
        dest.writeString(this.statusDesc);
        dest.writeString(this.picUrl);
        dest.writeString(this.title);
        dest.writeString(this.totalPay);
        dest.writeInt(this.status);
        dest.writeInt(this.count);
        dest.writeString(this.id);
        dest.writeInt(this.orderType);
        dest.writeInt(this.type);
        dest.writeByte(this.isFree ? (byte) 1 : (byte) 0);
        dest.writeInt(this.isParty);
        dest.writeString(this.consumptionAmount);
        dest.writeInt(this.supportDiscount);
    }

    public BookingManager() {
    }

    /**
     * Must read in the exact written sequence, which starts with subscribeId and orderNumber
     * rather than with dateTime.
     */
    protected BookingManager(Parcel in) {
        this.subscribeId = in.readString();
        this.orderNumber = in.readString();
        this.dateTime = in.readString();
        this.statusDesc = in.readString();
        this.picUrl = in.readString();
        this.title = in.readString();
        this.totalPay = in.readString();
        this.status = in.readInt();
        this.count = in.readInt();
        this.id = in.readString();
        this.orderType = in.readInt();
        this.type = in.readInt();
        this.isFree = in.readByte() != 0;
        this.isParty = in.readInt();
        this.consumptionAmount = in.readString();
        this.supportDiscount = in.readInt();
    }

    public static final Parcelable.Creator<BookingManager> CREATOR = new Parcelable.Creator<BookingManager>() {
        @Override
        public BookingManager createFromParcel(Parcel source) {
            return new BookingManager(source);
        }

        @Override
        public BookingManager[] newArray(int size) {
            return new BookingManager[size];
        }
    };
}
