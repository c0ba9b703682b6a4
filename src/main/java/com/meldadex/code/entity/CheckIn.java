/*
 * Check-in state and its popup texts, passed between Android components as a Parcel. writeToParcel
 * writes the eight scalar fields and then the dataShow list. The Parcel constructor reads them
 * back in the same order, and CREATOR is the platform's entry point.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Note 签到实体类
 */
public class CheckIn implements Parcelable {

    public String buttonValue;  //button 按钮文字
    public String aText;        //弹窗中答案部分 能量数 和 新增卡片名称区分颜色
    public int butttonStatus;   // 0 未签到 显示在签 不能点击 1 弹框  2 签过  3不显示 按钮
    public String p;            //2.签到弹窗中话语部分
    public String titleH1;      //1.签到弹窗中的显示白色文字
    public String titleH2;      //1.签到弹窗中的显示白色文字
    public String url;         //新版弹窗内跳转  会有值  没有则为无
    public int isShowVipCard;  //1展示 0不展示 // 仅在 第一次签到时用到
    public ArrayList<DataShow> dataShow; //弹出框数组列表

    /**
     * Leaves the strings and dataShow null and both int flags at 0.
     */
    public CheckIn() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.buttonValue);
        dest.writeString(this.aText);
        dest.writeInt(this.butttonStatus);
        dest.writeString(this.p);
        dest.writeString(this.titleH1);
        dest.writeString(this.titleH2);
        dest.writeString(this.url);
        dest.writeInt(this.isShowVipCard);
        // writeTypedList stores the count and then each DataShow. A null list is written as a
        // marker that createTypedArrayList turns back into null.
        dest.writeTypedList(this.dataShow);
    }

    /**
     * Field read order must track writeToParcel exactly, since Parcel values carry no names.
     */
    protected CheckIn(Parcel in) {
        this.buttonValue = in.readString();
        this.aText = in.readString();
        this.butttonStatus = in.readInt();
        this.p = in.readString();
        this.titleH1 = in.readString();
        this.titleH2 = in.readString();
        this.url = in.readString();
        this.isShowVipCard = in.readInt();
        // The list is read last to mirror the write, and DataShow.CREATOR rebuilds each element.
        this.dataShow = in.createTypedArrayList(DataShow.CREATOR);
    }

    public static final Parcelable.Creator<CheckIn> CREATOR = new Parcelable.Creator<CheckIn>() {
        @Override
        public CheckIn createFromParcel(Parcel source) {
            return new CheckIn(source);
        }

        @Override
        public CheckIn[] newArray(int size) {
            return new CheckIn[size];
        }
    };
}
