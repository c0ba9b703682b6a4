/*
 * Adds a list of FollowUser entries to CommonListBean and parcels that list after whatever the
 * parent writes.
 */
package com.meldadex.code.entity;

import android.os.Parcel;

import java.util.ArrayList;

public class AttentionList extends CommonListBean {

    public ArrayList<FollowUser> doc;// doc [≡FollowUser]

    public AttentionList() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent writes first here and reads first in the constructor, so doc always follows
        // the inherited fields in the parcel.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.doc);
    }

    protected AttentionList(Parcel in) {
        super(in);
        // Each element is rebuilt with FollowUser.CREATOR; a list written as null reads back as
        // null.
        this.doc = in.createTypedArrayList(FollowUser.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AttentionList> CREATOR = new Creator<AttentionList>() {
        @Override
        public AttentionList createFromParcel(Parcel source) {
            return new AttentionList(source);
        }

        @Override
        public AttentionList[] newArray(int size) {
            return new AttentionList[size];
        }
    };
}
