/*
 * Represents one interest tag offered after registration, with its name, related tag strings and a
 * checked state, and parcels these five fields in declaration order.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 注册成功之后的标签列表数据
 */
public class SelectTalk implements Parcelable {
    public String tagId;
    public int contentNum;//最多十条
    public String tagName;
    public String[] tags;
    public boolean isChecked;


    public SelectTalk(){}

    protected SelectTalk(Parcel in) {
        tagId = in.readString();
        contentNum = in.readInt();
        tagName = in.readString();
        // createStringArray returns null when writeStringArray was given null, so tags survives a
        // round trip either as null or as an array.
        tags = in.createStringArray();
        // The checked flag is one byte, and any non-zero value reads as true.
        isChecked = in.readByte() != 0;
    }

    public static final Creator<SelectTalk> CREATOR = new Creator<SelectTalk>() {
        @Override
        public SelectTalk createFromParcel(Parcel in) {
            return new SelectTalk(in);
        }

        @Override
        public SelectTalk[] newArray(int size) {
            return new SelectTalk[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tagId);
        dest.writeInt(contentNum);
        dest.writeString(tagName);
        dest.writeStringArray(tags);
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
