/*
 * Carries one exchange coupon's display data as twelve strings: name, face value, usage rule,
 * expiry, button text, jump scheme, status, activity id and discount kind. It implements
 * Parcelable so a coupon can be passed between Android components. writeToParcel flattens the
 * fields in a fixed order, and CREATOR hands the Parcel to the protected constructor, which reads
 * them back in that same order.
 */
package com.meldadex.code.entity.bengbeng;

import android.os.Parcel;
import android.os.Parcelable;

public class BengBengCouponEntity implements Parcelable {

	private String id;                    // 兑换券id
	private String couponName;            // 券名称
	private String worth;                 // 面值
	private String rule;                  // 使用规则：例如 满1000可用
	private String expireDesc;            // 过期时间："4月18日过期"
	private String expireTime;            // 过期时间
	private String btnText;               // 立即领取，立即提前，查看详情，已领取
	private String schemeUrl;             // 跳转Scheme地址
	private String status;                // 商家券状态：0 使用中 1未使用 2获取状态：未开始
	private String activityId;            // 活动id
	private String discountType;          // 1体验券 2代金券,3会员折扣
	private String discountValueDesc;     // 优惠力度显示文案，比如："体验券"，"5折"

	public String getId() {
		return id;
	}
	public String getCouponName() {
		return couponName;
	}
	public String getWorth() {
		return worth;
	}
	public String getRule() {
		return rule;
	}
	public String getExpireDesc() {
		return expireDesc;
	}
	public String getExpireTime() {
		return expireTime;
	}
	public String getBtnText() {
		return btnText;
	}
	public String getStatus() {
		return status;
	}
	public String getSchemeUrl() {
		return schemeUrl;
	}
    public String getActivityId() {
        return activityId;
    }
	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}
	public void setWorth(String worth) {
		this.worth = worth;
	}
	public void setRule(String rule) {
		this.rule = rule;
	}
	public void setExpireDesc(String expireDesc) {
		this.expireDesc = expireDesc;
	}
	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}
	public void setBtnText(String btnText) {
		this.btnText = btnText;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setSchemeUrl(String schemeUrl) {
		this.schemeUrl = schemeUrl;
	}

	/**
	 * 1体验券 2代金券,3会员折扣
	 */
	public String getDiscountType() {
		return discountType;
	}
	/**
	 * Like discountType, this field has a getter but no setter, so inside this class both get
	 * values only through the Parcel constructor.
	 */
	public String getDiscountValueDesc() {
		return discountValueDesc;
	}
	/**
	 * Leaves every field null until the setters run; the Parcel constructor below is the only
	 * other way this class builds an instance.
	 */
	public BengBengCouponEntity() {

	}

	@Override
	public int describeContents() {
		// Returns 0 because none of the values written to the parcel is a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the parcel format and must match the read order in the Parcel
		// constructor exactly, or each later field lands in the wrong member. Note that status is
		// written before schemeUrl, which differs from the order the fields are declared in.
		dest.writeString(this.id);
		dest.writeString(this.couponName);
		dest.writeString(this.worth);
		dest.writeString(this.rule);
		dest.writeString(this.expireDesc);
		dest.writeString(this.expireTime);
		dest.writeString(this.btnText);
		dest.writeString(this.status);
		dest.writeString(this.schemeUrl);
		dest.writeString(this.activityId);
		dest.writeString(this.discountType);
		dest.writeString(this.discountValueDesc);
	}

	/**
	 * Android finds this public static field by the exact name CREATOR and uses it to rebuild
	 * instances, and arrays through newArray, from a Parcel.
	 */
	public static final Parcelable.Creator<BengBengCouponEntity> CREATOR = new Parcelable.Creator<BengBengCouponEntity>() {
		@Override
		public BengBengCouponEntity createFromParcel(Parcel source) {
			return new BengBengCouponEntity(source);
		}

		@Override
		public BengBengCouponEntity[] newArray(int size) {
			return new BengBengCouponEntity[size];
		}
	};

	protected BengBengCouponEntity(Parcel in) {
		// Each readString mirrors one writeString in writeToParcel, so a new field must be added
		// at the same position in both methods.
		this.id = in.readString();
		this.couponName = in.readString();
		this.worth = in.readString();
		this.rule = in.readString();
		this.expireDesc = in.readString();
		this.expireTime = in.readString();
		this.btnText = in.readString();
		this.status = in.readString();
		this.schemeUrl = in.readString();
		this.activityId = in.readString();
		this.discountType = in.readString();
		this.discountValueDesc = in.readString();
	}
}
