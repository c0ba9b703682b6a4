/*
 * A Parcelable description of one membership benefit: a title, a name, highlight text and a
 * picture.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class VipEquities implements Parcelable {

    public String title;
    /**
     无暗箱利润
     */
    public String equitiesName;
    /**
     0开销费
     */
    public String highlightContent;
    public String equitiesPic;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.equitiesName);
        dest.writeString(this.highlightContent);
        dest.writeString(this.equitiesPic);
    }

    /**
     * Declaring only this constructor means Java adds no no-argument one, so code outside this
     * package and its subclasses gets instances from CREATOR. It reads the four strings in the
     * same order that writeToParcel writes them.
     */
    protected VipEquities(Parcel in) {
        this.title = in.readString();
        this.equitiesName = in.readString();
        this.highlightContent = in.readString();
        this.equitiesPic = in.readString();
    }

    public static final Creator<VipEquities> CREATOR = new Creator<VipEquities>() {
        @Override
        public VipEquities createFromParcel(Parcel source) {
            return new VipEquities(source);
        }

        @Override
        public VipEquities[] newArray(int size) {
            return new VipEquities[size];
        }
    };
}
