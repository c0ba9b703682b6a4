/*
 * Holds invoice request data and implements both Parcelable and Serializable, so it can travel in
 * Android parcels or through Java serialization. The parcel layout is two ints followed by five
 * strings.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 开发票
 */

public class Invoice implements Parcelable, Serializable{

    public int need;//是否需要开发票
    public int isEnterprise;//抬头是否为个人 0为个人 1为公司
    public String name;//发票抬头
    public String code;//taxpayerId
    public String recipientName;//发票收件人
    public String recipientPhone;//发票接收人手机号
    public String recipientAddress;//发票接收地址

    public Invoice() {
    }

    /**
     * Reads need and isEnterprise as ints, then name, code, recipient name, phone and address.
     * This is exactly the order writeToParcel uses.
     */
    protected Invoice(Parcel in) {
        this.need = in.readInt();
        this.isEnterprise = in.readInt();
        this.name = in.readString();
        this.code = in.readString();
        this.recipientName = in.readString();
        this.recipientPhone = in.readString();
        this.recipientAddress = in.readString();

    }

    public static final Creator<Invoice> CREATOR = new Creator<Invoice>() {
        @Override
        public Invoice createFromParcel(Parcel in) {
            return new Invoice(in);
        }

        @Override
        public Invoice[] newArray(int size) {
            return new Invoice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the Parcel constructor: any new field has to be added at the same position
        // in both methods.
        dest.writeInt(need);
        dest.writeInt(isEnterprise);
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(recipientName);
        dest.writeString(recipientPhone);
        dest.writeString(recipientAddress);

    }
}
