/*
 * Bundles article and webcast tag arrays, a host list, a content string, proposed tags and an int
 * flag, and moves them through a Parcel. writeToParcel and the protected constructor handle the
 * fields in the same order, and CREATOR connects the constructor to the platform.
 */
package com.meldadex.code.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldadex.code.entity.Host;
import com.meldadex.code.entity.SelectTalk;

import java.util.ArrayList;

public class MomentIssue implements Parcelable {
    public String[] articleTag;
    public String[] webcastTag;
    public ArrayList<Host> hostList;
    public String content;
    public ArrayList<SelectTalk> proposedTagList;
    public int isExistTab;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(this.articleTag);
        dest.writeStringArray(this.webcastTag);
        // hostList goes through writeList, which stores each element's type, whereas
        // proposedTagList uses writeTypedList. The constructor must therefore use readList and
        // createTypedArrayList respectively.
        dest.writeList(this.hostList);
        dest.writeString(this.content);
        dest.writeTypedList(this.proposedTagList);
        dest.writeInt(this.isExistTab);
    }

    protected MomentIssue(Parcel in) {
        this.articleTag = in.createStringArray();
        this.webcastTag = in.createStringArray();
        // A fresh list is created because readList appends into an existing list rather than
        // returning one.
        this.hostList = new ArrayList<Host>();
        in.readList(this.hostList, Host.class.getClassLoader());
        this.content = in.readString();
        // SelectTalk.CREATOR rebuilds each element written by writeTypedList.
        this.proposedTagList = in.createTypedArrayList(SelectTalk.CREATOR);
        this.isExistTab = in.readInt();
    }

    public static final Creator<MomentIssue> CREATOR = new Creator<MomentIssue>() {
        @Override
        public MomentIssue createFromParcel(Parcel source) {
            return new MomentIssue(source);
        }

        @Override
        public MomentIssue[] newArray(int size) {
            return new MomentIssue[size];
        }
    };
}
