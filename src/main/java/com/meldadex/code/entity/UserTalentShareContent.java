/*
 * Extends CommonListBean with a list of UserTalentShareContentList items and makes the combination
 * Parcelable.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UserTalentShareContent extends CommonListBean implements Parcelable {
    public ArrayList<UserTalentShareContentList> doc;

    public UserTalentShareContent() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent writes its part first, and the Parcel constructor calls super(in) first, so
        // both sides agree on where the list begins. Moving either call would misread the stream.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.doc);
    }

    protected UserTalentShareContent(Parcel in) {
        super(in);
        // createTypedArrayList uses each element's CREATOR to rebuild the items in the same order
        // writeTypedList wrote them.
        this.doc = in.createTypedArrayList(UserTalentShareContentList.CREATOR);
    }

    public static final Parcelable.Creator<UserTalentShareContent> CREATOR = new Parcelable.Creator<UserTalentShareContent>() {
        @Override
        public UserTalentShareContent createFromParcel(Parcel source) {
            return new UserTalentShareContent(source);
        }

        @Override
        public UserTalentShareContent[] newArray(int size) {
            return new UserTalentShareContent[size];
        }
    };
}
