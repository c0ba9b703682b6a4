/*
 * Holds exchange-related values: two strings, p and RMB, and the user's coin count. It is parceled
 * in that order.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description 兑换相关信息
 */
public class ExchangeInfo implements Parcelable {

    public String p;
    public String RMB;
    /**
     * A long, so writeLong and readLong are used; writeInt would lose values beyond the int range.
     */
    public long userCoins;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.p);
        dest.writeString(this.RMB);
        dest.writeLong(this.userCoins);
    }

    /**
     * A public no-argument constructor, kept alongside the Parcel constructor so callers can fill
     * fields directly.
     */
    public ExchangeInfo() {
    }

    /**
     * Reads p, RMB, then userCoins, matching the order writeToParcel uses.
     */
    protected ExchangeInfo(Parcel in) {
        this.p = in.readString();
        this.RMB = in.readString();
        this.userCoins = in.readLong();
    }

    /**
     * Android rebuilds ExchangeInfo objects through this CREATOR.
     */
    public static final Creator<ExchangeInfo> CREATOR = new Creator<ExchangeInfo>() {
        @Override
        public ExchangeInfo createFromParcel(Parcel source) {
            return new ExchangeInfo(source);
        }

        @Override
        public ExchangeInfo[] newArray(int size) {
            return new ExchangeInfo[size];
        }
    };
}
