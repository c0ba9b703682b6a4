package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 优惠券（促销）列表项
 */
public class Promotions implements Parcelable {
    public String saleId;
    public String saleName;
    public String saleDesc;
    public String salePic;
    public String saleTime;
    public String typeDesc;
    public String statusDesc;
    /**
     * isHighlight is an int flag, not a boolean, and is parcelled with writeInt.
     */
    public int isHighlight;

    public Promotions() {
    }

    /**
     * Field order here must match writeToParcel exactly, or values shift into the wrong fields.
     */
    protected Promotions(Parcel in) {
        saleId = in.readString();
        saleName = in.readString();
        saleDesc = in.readString();
        salePic = in.readString();
        saleTime = in.readString();
        typeDesc = in.readString();
        statusDesc = in.readString();
        isHighlight = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(saleId);
        dest.writeString(saleName);
        dest.writeString(saleDesc);
        dest.writeString(salePic);
        dest.writeString(saleTime);
        dest.writeString(typeDesc);
        dest.writeString(statusDesc);
        dest.writeInt(isHighlight);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable factory used to read coupons and their arrays back from a Parcel.
     */
    public static final Creator<Promotions> CREATOR = new Creator<Promotions>() {
        @Override
        public Promotions createFromParcel(Parcel in) {
            return new Promotions(in);
        }

        @Override
        public Promotions[] newArray(int size) {
            return new Promotions[size];
        }
    };
}
