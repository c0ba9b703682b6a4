/*
 * A Parcelable wallet summary. Balance and amounts are kept as display strings, alongside an int
 * status and several texts for titles, pop-ups and notes. The no-argument constructor lets callers
 * fill the public fields, and the Parcel constructor, reached through CREATOR, rebuilds them.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Wallet implements Parcelable {
    public String balance;   //余额
    public int    status;
    public String title;
    public String contents;
    public String popContent;
    public String presentPrompt;//提现说明
    public String inactiveAmount; //尚未激活显示金额


    public Wallet() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.balance);
        dest.writeInt(this.status);
        dest.writeString(this.title);
        dest.writeString(this.contents);
        dest.writeString(this.popContent);
        dest.writeString(this.presentPrompt);
        dest.writeString(this.inactiveAmount);
    }

    protected Wallet(Parcel in) {
        this.balance = in.readString();
        this.status = in.readInt();
        this.title = in.readString();
        this.contents = in.readString();
        this.popContent = in.readString();
        this.presentPrompt = in.readString();
        this.inactiveAmount = in.readString();
    }

    public static final Parcelable.Creator<Wallet> CREATOR = new Parcelable.Creator<Wallet>() {
        @Override
        public Wallet createFromParcel(Parcel source) {
            return new Wallet(source);
        }

        @Override
        public Wallet[] newArray(int size) {
            return new Wallet[size];
        }
    };
}
