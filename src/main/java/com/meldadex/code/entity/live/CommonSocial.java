/*
 * A Parcelable page of LiveCommon items that extends a shared list bean and adds its doc list
 * after whatever the parent parcels.
 */
package com.meldadex.code.entity.live;

import android.os.Parcel;

import com.meldadex.code.entity.CommonListBean;

import java.util.ArrayList;
import java.util.List;

public class CommonSocial extends CommonListBean {
    public List<LiveCommon> doc = new ArrayList<>();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(this.doc);
    }

    protected CommonSocial(Parcel in) {
        super(in);
        // super(in) has already read the parent's fields, matching super.writeToParcel going first
        // on write. readList then appends into the empty list that the field initializer created.
        in.readList(this.doc, LiveCommon.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommonSocial> CREATOR = new Creator<CommonSocial>() {
        @Override
        public CommonSocial createFromParcel(Parcel source) {
            return new CommonSocial(source);
        }

        @Override
        public CommonSocial[] newArray(int size) {
            return new CommonSocial[size];
        }
    };
}
