/*
 * Describes one ad placement: its name, id, layout number, ordering position and list of Ad
 * contents. When parcelled, BaseLists writes topType first and this class appends its own fields.
 * The Parcel constructor likewise calls super(in) before reading, which keeps the two sides
 * aligned.
 */
package com.meldadex.code.entity;

import android.os.Parcel;

import java.io.Serializable;
import java.util.ArrayList;

public class AdsRow extends BaseLists implements Serializable {

    public String adsName;   // (string, optional): 运营位名称 ,
    public String id;        // (string, optional): 运营位id ,
    public ArrayList<Ad> content;      // (Array[广告内容], optional): 运营位图片内容
    public int    layout;    //页面布局编号
    public int    position;  //运营位顺序

    public AdsRow() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Parcel order here is content, layout, position, adsName, id rather than declaration
        // order, and the constructor below must mirror it.
        dest.writeTypedList(this.content);
        dest.writeInt(this.layout);
        dest.writeInt(this.position);
        dest.writeString(this.adsName);
        dest.writeString(this.id);
    }

    protected AdsRow(Parcel in) {
        super(in);
        // Rebuilds each element with Ad.CREATOR; a list written as null comes back as null.
        this.content = in.createTypedArrayList(Ad.CREATOR);
        this.layout = in.readInt();
        this.position = in.readInt();
        this.adsName = in.readString();
        this.id = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdsRow> CREATOR = new Creator<AdsRow>() {
        @Override
        public AdsRow createFromParcel(Parcel source) {
            return new AdsRow(source);
        }

        @Override
        public AdsRow[] newArray(int size) {
            return new AdsRow[size];
        }
    };
}
