/*
 * Extends CommonListBean with a doc list of LiveForecastList entries, which is parcelled after the
 * superclass state.
 */
package com.meldadex.code.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldadex.code.entity.CommonListBean;

import java.util.ArrayList;

/**
 * 直播预告数据列表
 */

public class LiveForecastData extends CommonListBean {

    public ArrayList<LiveForecastList> doc;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base state goes first; the Parcel constructor calls super(in) before reading doc, so
        // both sides stay aligned.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.doc);
    }

    /**
     * The only constructor here, so instances come from a Parcel via CREATOR or from subclasses.
     */
    protected LiveForecastData(Parcel in) {
        super(in);
        this.doc = in.createTypedArrayList(LiveForecastList.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LiveForecastData> CREATOR = new Parcelable.Creator<LiveForecastData>() {
        @Override
        public LiveForecastData createFromParcel(Parcel source) {
            return new LiveForecastData(source);
        }

        @Override
        public LiveForecastData[] newArray(int size) {
            return new LiveForecastData[size];
        }
    };
}
