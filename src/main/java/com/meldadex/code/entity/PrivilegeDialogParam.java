package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 特权介绍弹窗的内容：头图、标题、介绍、说明与按钮跳转
 */
public class PrivilegeDialogParam implements Parcelable, Serializable {
    /**
     * Both Parcelable and Serializable: a new field must be added to the Parcel constructor and
     * writeToParcel, while Serializable picks it up by itself.
     */
    public String picUrl;
    public String title;
    public String viceTitle;
    public String introduce;
    public String explainTitle;
    public String explain;
    public String btnTitle;
    public String schemeUrl;

    public PrivilegeDialogParam() {
    }

    /**
     * Reads in the same order writeToParcel writes; change both together.
     */
    protected PrivilegeDialogParam(Parcel in) {
        picUrl = in.readString();
        title = in.readString();
        viceTitle = in.readString();
        introduce = in.readString();
        explainTitle = in.readString();
        explain = in.readString();
        btnTitle = in.readString();
        schemeUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(picUrl);
        dest.writeString(title);
        dest.writeString(viceTitle);
        dest.writeString(introduce);
        dest.writeString(explainTitle);
        dest.writeString(explain);
        dest.writeString(btnTitle);
        dest.writeString(schemeUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Parcel rebuild instances and arrays.
     */
    public static final Creator<PrivilegeDialogParam> CREATOR = new Creator<PrivilegeDialogParam>() {
        @Override
        public PrivilegeDialogParam createFromParcel(Parcel in) {
            return new PrivilegeDialogParam(in);
        }

        @Override
        public PrivilegeDialogParam[] newArray(int size) {
            return new PrivilegeDialogParam[size];
        }
    };
}
