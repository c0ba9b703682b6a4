/*
 * Holds paging state for a list request: end flag, next page, current page, total rows and the pid
 * key. It can move between Android components as a Parcelable or through Java serialization.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 新版本分页实体（page:页码，pid：业务标识）
 */
@Deprecated
public class CommonListBean implements Parcelable, Serializable {
    public int isEnd;//最后一页标识
    public int nextPage;//是否有下一页(及下一页的页码/page)
    public int page;//当前页
    public int totalRows;//总行数
    public String pid;//分页对应的标识


    public CommonListBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.isEnd);
        dest.writeInt(this.nextPage);
        dest.writeInt(this.page);
        dest.writeInt(this.totalRows);
        dest.writeString(this.pid);
    }

    /**
     * Reads four ints and then pid, in exactly the order writeToParcel writes them; reordering
     * either side shifts every later value.
     */
    protected CommonListBean(Parcel in) {
        this.isEnd = in.readInt();
        this.nextPage = in.readInt();
        this.page = in.readInt();
        this.totalRows = in.readInt();
        this.pid = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel; newArray only
     * allocates an array of nulls.
     */
    public static final Creator<CommonListBean> CREATOR = new Creator<CommonListBean>() {
        @Override
        public CommonListBean createFromParcel(Parcel source) {
            return new CommonListBean(source);
        }

        @Override
        public CommonListBean[] newArray(int size) {
            return new CommonListBean[size];
        }
    };
}
