/*
 * Holds an id and title pair and passes it between Android components as a Parcel, writing and
 * reading the two strings in the same order. CREATOR rebuilds it through the protected
 * constructor.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Interest implements Parcelable {
    public String id;
    public String title;

    /**
     * Leaves both strings null.
     */
    public Interest() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
    }

    protected Interest(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
    }

    public static final Creator<Interest> CREATOR = new Creator<Interest>() {
        @Override
        public Interest createFromParcel(Parcel source) {
            return new Interest(source);
        }

        @Override
        public Interest[] newArray(int size) {
            return new Interest[size];
        }
    };
}
