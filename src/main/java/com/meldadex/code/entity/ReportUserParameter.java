/*
 * Carries the options for a report or block action (what kind of object is reported, the page it
 * came from and which menu item was picked) between screens as a Parcelable.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 举报和拉黑实体
 */
public class ReportUserParameter implements Parcelable {
    public int objectType; //对象类型(1:举报用户 2：举报帖子 3：举报方评论 4:举报聚合帖)
    public String holderName;
    public int source; //来源页面:1-活动  2-apply话题 3-发现页  4-私聊页
    public int index; //0:举报用户 1:拉黑用户 2:话题--取消置顶 3:话题--置顶 4：话题--删除 5：话题--群发消息
    public boolean isHide; //是否显示 拉黑
    public boolean isCanTop;
    public int isTop;

    public ReportUserParameter(){}


    public static final Creator<ReportUserParameter> CREATOR = new Creator<ReportUserParameter>() {
        @Override
        public ReportUserParameter createFromParcel(Parcel in) {
            return new ReportUserParameter(in);
        }

        @Override
        public ReportUserParameter[] newArray(int size) {
            return new ReportUserParameter[size];
        }
    };


    /**
     * Reads in the same order writeToParcel writes, and the two byte-sized flags sit between index
     * and isTop.
     */
    protected ReportUserParameter(Parcel in) {
        objectType = in.readInt();
        holderName = in.readString();
        source = in.readInt();
        index = in.readInt();
        // Each boolean travels as one byte, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        isHide = in.readByte() != 0;
        isCanTop = in.readByte() != 0;
        isTop = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(objectType);
        dest.writeString(holderName);
        dest.writeInt(source);
        dest.writeInt(index);
        dest.writeByte((byte) (isHide ? 1 : 0));
        dest.writeByte((byte) (isCanTop ? 1 : 0));
        dest.writeInt(isTop);
    }
}
