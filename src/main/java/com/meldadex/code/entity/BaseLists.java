/*
 * Base for parcelable list entries that carry a topType value, which defaults to 0.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * desc: 具备选择话题类型的参数
 */
public class BaseLists implements Parcelable, Serializable {
    public BaseLists() {
    }

    public int topType = 0;//话题类型（0:普通话题 | 1:置顶讨论 | 2:置底讨论）

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Subclasses call this first and then append their own fields, so topType always leads
        // their parcel.
        dest.writeInt(this.topType);
    }

    protected BaseLists(Parcel in) {
        this.topType = in.readInt();
    }
}
