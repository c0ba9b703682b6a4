/*
 * Holds one entry of a dated sequence: an index No, a date, a coin amount as text, sign-in and
 * general status codes, a description and an icon. It passes between components as a Parcelable.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DataShow implements Parcelable{
	
	public int No;
	public String pDate;
	public String pCoin;
	public int signinStatus;
	public int status;
	public String description;
	public String icon;
	
	/**
	 * An explicit no-argument constructor, needed because the Parcel constructor below would
	 * otherwise be the only one.
	 */
	public DataShow(){
		
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes No, pDate, pCoin, signinStatus, status, description, icon; the Parcel constructor
	 * reads in the same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.No);
        dest.writeString(this.pDate);
        dest.writeString(this.pCoin);
        dest.writeInt(this.signinStatus);
        dest.writeInt(this.status);
        dest.writeString(this.description);
        dest.writeString(this.icon);
	}

	/**
	 * Reading out of order would put signinStatus into status and vice versa, since both are ints.
	 */
	protected DataShow(Parcel in) {
        this.No = in.readInt();
        this.pDate = in.readString();
        this.pCoin = in.readString();
        this.signinStatus = in.readInt();
        this.status = in.readInt();
        this.description = in.readString();
        this.icon = in.readString();
	}

	/**
	 * Android rebuilds DataShow objects through this CREATOR.
	 */
	public static final Creator<DataShow> CREATOR = new Creator<DataShow>() {
		@Override
		public DataShow createFromParcel(Parcel source) {
			return new DataShow(source);
		}

		@Override
		public DataShow[] newArray(int size) {
			return new DataShow[size];
		}
	};
}
