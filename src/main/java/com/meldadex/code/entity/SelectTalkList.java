/*
 * Wraps a user id and the list of interest tags returned after registration for passing between
 * screens. The list is parcelled before the id in both directions.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 注册成功选择感兴趣类目时列表返回数据实体
 */
public class SelectTalkList implements Parcelable {
    public String userId;
    public ArrayList<SelectTalk> data;


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores each SelectTalk with its class name, which is why the reader supplies
        // SelectTalk's class loader, and a null list arrives as an empty one.
        dest.writeList(data);
        dest.writeString(userId);
    }

    public SelectTalkList(){}

    protected SelectTalkList(Parcel in) {
        data = new ArrayList<SelectTalk>();
        in.readList(data, SelectTalk.class.getClassLoader());
        userId = in.readString();
    }

    public static final Creator<SelectTalkList> CREATOR = new Creator<SelectTalkList>() {
        @Override
        public SelectTalkList createFromParcel(Parcel in) {
            return new SelectTalkList(in);
        }

        @Override
        public SelectTalkList[] newArray(int size) {
            return new SelectTalkList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
