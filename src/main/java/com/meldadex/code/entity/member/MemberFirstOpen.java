/*
 * Parcelable type with no fields: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so an instance carries only its type across components.
 */
package com.meldadex.code.entity.member;

import android.os.Parcel;
import android.os.Parcelable;

public class MemberFirstOpen implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Any field added must be written in writeToParcel and read here in the same position.
     */
    protected MemberFirstOpen(Parcel in) {
    }

    public static final Parcelable.Creator<MemberFirstOpen> CREATOR = new Parcelable.Creator<MemberFirstOpen>() {
        @Override
        public MemberFirstOpen createFromParcel(Parcel source) {
            return new MemberFirstOpen(source);
        }

        @Override
        public MemberFirstOpen[] newArray(int size) {
            return new MemberFirstOpen[size];
        }
    };
}
