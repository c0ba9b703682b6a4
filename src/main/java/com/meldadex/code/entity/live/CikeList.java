/*
 * List page whose items sit in doc, parcelled after the fields of CommonListBean.
 */
package com.meldadex.code.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldadex.code.entity.CommonListBean;

import java.util.ArrayList;
import java.util.List;

public class CikeList extends CommonListBean {

    public List<LiveCommon> doc;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields are written first and super(in) reads them first; doc must stay
        // after them on both sides.
        super.writeToParcel(dest, flags);
        dest.writeList(this.doc);
    }

    public CikeList() {
    }

    protected CikeList(Parcel in) {
        super(in);
        // doc is a fresh list before readList fills it, so it is non-null after unparceling.
        this.doc = new ArrayList<>();
        in.readList(this.doc, BaseFollow.class.getClassLoader());
    }

    public static final Parcelable.Creator<CikeList> CREATOR = new Parcelable.Creator<CikeList>() {
        @Override
        public CikeList createFromParcel(Parcel source) {
            return new CikeList(source);
        }

        @Override
        public CikeList[] newArray(int size) {
            return new CikeList[size];
        }
    };
}
