/*
 * Holds party figures (creation and start time, discount totals, participant count, full and
 * expired markers, amounts and a target URL) as Strings, plus a Payer. It is Parcelable:
 * writeToParcel writes the ten Strings in declaration order, and the Parcel constructor reads them
 * back in that same order.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PartyInfo implements Parcelable {


    /**
     * 之前的上传参数请使用Payer.java类里面定义的参数
     */

    public String createTime;


    public String discountTotal;


    public String discountStarter;


    public String participantsTotal;


    public String startTime;


    public String partyFull;


    public String expired;


    public String payAmount;


    public String targetURL;


    public String totalAmount;


    /**
     * Not part of the parcel, so an instance rebuilt through CREATOR has payer null.
     */
    public Payer payer;



    /**
     * Leaves every field null.
     */
    public PartyInfo() {
    }

    /**
     * Each read must line up with the write at the same position; inserting a field on one side
     * only shifts every later value.
     */
    protected PartyInfo(Parcel in) {
        createTime = in.readString();
        discountTotal = in.readString();
        discountStarter = in.readString();
        participantsTotal = in.readString();
        startTime = in.readString();
        partyFull = in.readString();
        expired = in.readString();
        payAmount = in.readString();
        targetURL = in.readString();
        totalAmount = in.readString();
    }

    public static final Creator<PartyInfo> CREATOR = new Creator<PartyInfo>() {
        @Override
        public PartyInfo createFromParcel(Parcel in) {
            return new PartyInfo(in);
        }

        @Override
        public PartyInfo[] newArray(int size) {
            return new PartyInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(createTime);
        dest.writeString(discountTotal);
        dest.writeString(discountStarter);
        dest.writeString(participantsTotal);
        dest.writeString(startTime);
        dest.writeString(partyFull);
        dest.writeString(expired);
        dest.writeString(payAmount);
        dest.writeString(targetURL);
        dest.writeString(totalAmount);
    }
}
