/*
 * Describes one payment request: trade number, goods name and description, count, total, notify
 * URL and payment info. It is Parcelable so it can pass between components. writeToParcel writes
 * six Strings and one int in field order, and CREATOR passes the values read back straight into
 * the full constructor.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PayBean implements Parcelable {

    public String payOutTradeNo;
    public String goodName;
    public String goodDescription;
    public int goodCount;
    public String payTotal;
    public String notifyUrl;
    public String payInfo;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.payOutTradeNo);
        dest.writeString(this.goodName);
        dest.writeString(this.goodDescription);
        dest.writeInt(this.goodCount);
        dest.writeString(this.payTotal);
        dest.writeString(this.notifyUrl);
        dest.writeString(this.payInfo);
    }

    public PayBean() {
    }

    /**
     * The parameter order equals the parcel order, and createFromParcel depends on that.
     */
    public PayBean(String payOutTradeNo, String goodName, String goodDescription, int goodCount, String payTotal, String notifyUrl, String payInfo) {
        this.payOutTradeNo = payOutTradeNo;
        this.goodName = goodName;
        this.goodDescription = goodDescription;
        this.goodCount = goodCount;
        this.payTotal = payTotal;
        this.notifyUrl = notifyUrl;
        this.payInfo = payInfo;
    }

    public static final Creator<PayBean> CREATOR = new Creator<PayBean>() {
        @Override
        public PayBean createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so these reads consume String, String,
            // String, int, String, String, String in the exact order written. Reordering either
            // the parameters or the writes breaks the round trip.
            return new PayBean(source.readString(),source.readString(),source.readString(),
                    source.readInt(),source.readString(),source.readString(),source.readString()
            );
        }
        @Override
        public PayBean[] newArray(int size) {
            return new PayBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
