/*
 * Holds a piece of highlighted text: its content, a path giving its position, and a type code. It
 * passes between components as a Parcelable, writing and reading content, locationPath and type in
 * that order.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description 途记里面用来描述的信息
 */
public class HighlightText implements Parcelable {

    /** 内容数据 */
    public String content;
    /** 文字的位置信息类似markdown, TP1 代表正文的第一段  */
    public String locationPath;
    /** 1,普通,2地理名词,3人物 */
    public int type;

    /**
     * A public no-argument constructor so callers can set fields directly.
     */
    public HighlightText() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the two strings, then type; the Parcel constructor reads in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeString(this.locationPath);
        dest.writeInt(this.type);
    }

    /**
     * Must read content before locationPath, because both are strings and a swap would go
     * undetected.
     */
    protected HighlightText(Parcel in) {
        this.content = in.readString();
        this.locationPath = in.readString();
        this.type = in.readInt();
    }

    /**
     * Android rebuilds HighlightText objects through this CREATOR.
     */
    public static final Creator<HighlightText> CREATOR = new Creator<HighlightText>() {
        @Override
        public HighlightText createFromParcel(Parcel source) {
            return new HighlightText(source);
        }

        @Override
        public HighlightText[] newArray(int size) {
            return new HighlightText[size];
        }
    };
}
