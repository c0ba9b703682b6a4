/*
 * Models a brand-equity order and feeds it into payment through CouponAndBalanceModel. Balance and
 * coupon eligibility come from string flags, and the payable total comes from payAmount. Every
 * field, including the amounts, is a String, so parsing happens only in the interface methods. The
 * object is parcelable: writeToParcel and the protected Parcel constructor exchange all fields as
 * strings in one fixed order, and CREATOR lets Android rebuild it. BrandSchemeEquity builds
 * instances through the public no-argument constructor.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldadex.code.entity.wrapper.CouponAndBalanceModel;
import com.meldadex.code.util.StringNumbers;

public class BrandEquity implements Parcelable, CouponAndBalanceModel {

    /**
     * Creates an empty instance; BrandSchemeEquity.parseToBrandEntity uses it and then assigns
     * fields one by one.
     */
    public BrandEquity() {
    }

    public String brandEquityId;
    public String equitiesName;
    public String createTime;
    public String expireTime;
    /**
     * 品牌权益订单的ID
     */
    public String id;
    public String orderNumber;
    public String payAmount;
    public String payTime;
    public String payType;
    public String quantity;
    /**
     * 退款失败原因
     */
    public String refundFailReason;
    /**
     * 退款原因
     */
    public String refundReason;
    public String status;
    public String updateTime;
    public String updateUserId;
    public String userInfoId;
    /**
     * 是否支持余额
     */
    public String supportAccountBalance;
    /**
     * 是否支持优惠券
     */
    public String supportDiscount;
    /**
     * 余额
     */
    public String accountBalance;
    public String subscribeType;
    public String schemeUrl;
    public String orderDaysDisp;

    public String vipPrice;
    public String picUrl;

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
        dest.writeString(this.brandEquityId);
        dest.writeString(this.equitiesName);
        dest.writeString(this.createTime);
        dest.writeString(this.expireTime);
        dest.writeString(this.id);
        dest.writeString(this.orderNumber);
        dest.writeString(this.payAmount);
        dest.writeString(this.payTime);
        dest.writeString(this.payType);
        dest.writeString(this.quantity);
        dest.writeString(this.refundFailReason);
        dest.writeString(this.refundReason);
        dest.writeString(this.status);
        dest.writeString(this.updateTime);
        dest.writeString(this.updateUserId);
        dest.writeString(this.userInfoId);
        dest.writeString(this.supportAccountBalance);
        dest.writeString(this.supportDiscount);
        dest.writeString(this.accountBalance);
        dest.writeString(this.subscribeType);
        dest.writeString(this.schemeUrl);
        dest.writeString(this.orderDaysDisp);
        dest.writeString(this.vipPrice);
        dest.writeString(this.picUrl);
    }

    /**
     * Mirrors writeToParcel slot for slot. A mismatch would silently shift values into the wrong
     * fields rather than fail, since every slot has the same type.
     */
    protected BrandEquity(Parcel in) {
        this.brandEquityId = in.readString();
        this.equitiesName = in.readString();
        this.createTime = in.readString();
        this.expireTime = in.readString();
        this.id = in.readString();
        this.orderNumber = in.readString();
        this.payAmount = in.readString();
        this.payTime = in.readString();
        this.payType = in.readString();
        this.quantity = in.readString();
        this.refundFailReason = in.readString();
        this.refundReason = in.readString();
        this.status = in.readString();
        this.updateTime = in.readString();
        this.updateUserId = in.readString();
        this.userInfoId = in.readString();
        this.supportAccountBalance = in.readString();
        this.supportDiscount = in.readString();
        this.accountBalance = in.readString();
        this.subscribeType = in.readString();
        this.schemeUrl = in.readString();
        this.orderDaysDisp = in.readString();
        this.vipPrice = in.readString();
        this.picUrl = in.readString();
    }

    public static final Creator<BrandEquity> CREATOR = new Creator<BrandEquity>() {
        @Override
		public BrandEquity createFromParcel(Parcel source) {
			return new BrandEquity(source);
		}

        @Override
		public BrandEquity[] newArray(int size) {
			return new BrandEquity[size];
		}
    };
}
