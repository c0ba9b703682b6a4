/*
 * Carries an order's detail for display between Android components as a Parcelable: picture,
 * title, status code and text, amounts, order number, payment time, address, discount text, host
 * id and subscribe id. Every amount is kept as a string, so no arithmetic happens here.
 * writeToParcel and the Parcel constructor both follow declaration order and must change together.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

//描述:订单详情页数据
public class BookDetaiForStore implements Parcelable {

    public String picUrl;//String 必有字段 备注：图片地址
    public String title;//String 必有字段 备注：标题，活动标题，预约舱位标题、客栈标题、线路aida
    public int    status;//Int 必有字段 备注：订单状态
    public String statusDesc;//String 必有字段 备注：订单状态展示文字
    public String totalPayAmount;//String 必有字段 备注：订单金额
    public String orderNumber;//String 必有字段 备注：订单号 featureId
    public String payTime;//String 备注：支付时间
    public String address;//String 备注：地址 跟据type来按照不同的列表显示文字
    public String actualPayAmount;//String 必有字段 备注：实际支付金额
    public String unDiscountAmount;//String 备注：折扣描述
    public String discountRule;//String 备注：折扣描述
    public String discountAmount;//String 备注：优惠金额（全程后面加 “-￥xx元”）
    public String hostId;//客栈id
    public String subscribeId;//加密id用于跳转H5

    /**
     * Leaves every string null and status at 0 for the caller to fill.
     */
    public BookDetaiForStore() {}

    protected BookDetaiForStore(Parcel in) {
        this.picUrl = in.readString();
        this.title = in.readString();
        // status is the only int field; reading it as a string would misalign every field after
        // it.
        this.status = in.readInt();
        this.statusDesc = in.readString();
        this.totalPayAmount = in.readString();
        this.orderNumber = in.readString();
        this.payTime = in.readString();
        this.address = in.readString();
        this.actualPayAmount = in.readString();
        this.unDiscountAmount = in.readString();
        this.discountRule = in.readString();
        this.discountAmount = in.readString();
        this.hostId = in.readString();
        this.subscribeId = in.readString();
    }

    /**
     * Writes in declaration order, the same order the Parcel constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.picUrl);
        dest.writeString(this.title);
        dest.writeInt(this.status);
        dest.writeString(this.statusDesc);
        dest.writeString(this.totalPayAmount);
        dest.writeString(this.orderNumber);
        dest.writeString(this.payTime);
        dest.writeString(this.address);
        dest.writeString(this.actualPayAmount);
        dest.writeString(this.unDiscountAmount);
        dest.writeString(this.discountRule);
        dest.writeString(this.discountAmount);
        dest.writeString(this.hostId);
        dest.writeString(this.subscribeId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses this to rebuild single instances and typed arrays; newArray only allocates the
     * array.
     */
    public static final Creator<BookDetaiForStore> CREATOR = new Creator<BookDetaiForStore>() {
        @Override
        public BookDetaiForStore createFromParcel(Parcel in) {
            return new BookDetaiForStore(in);
        }

        @Override
        public BookDetaiForStore[] newArray(int size) {
            return new BookDetaiForStore[size];
        }
    };
}
