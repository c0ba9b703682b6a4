/*
 * Extends BaseLists with a resource id and description, parceling these and the inherited topType.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GoInvite extends BaseLists implements Parcelable{
	public int resId;
	public String description;
	/**
	 * A public no-argument constructor for building instances directly.
	 */
	public GoInvite(){

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.resId);
        dest.writeString(this.description);
        // topType is inherited from BaseLists and written last, so the constructor reads it last.
        dest.writeInt(this.topType);
	}

	protected GoInvite(Parcel in) {
		this.resId = in.readInt();
		this.description = in.readString();
		this.topType = in.readInt();
	}

	public static final Creator<GoInvite> CREATOR = new Creator<GoInvite>() {
		@Override
		public GoInvite createFromParcel(Parcel source) {
			return new GoInvite(source);
		}

		@Override
		public GoInvite[] newArray(int size) {
			return new GoInvite[size];
		}
	};
}
