/*
 * Represents a page of comments: CommonListBean supplies the shared list data, and this class adds
 * the doc list of UserComment items and passes both through a Parcel.
 */
package com.meldadex.code.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldadex.code.entity.CommonListBean;
import com.meldadex.code.entity.UserComment;

import java.util.ArrayList;

public class LivePicCharacterCommentList extends CommonListBean implements Parcelable {
    /**
     * Starts empty rather than null, so the Parcel constructor can fill it in place with readList.
     */
    public ArrayList<UserComment> doc = new ArrayList<>();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass data is written first, so the constructor must call super(in) before it
        // reads doc.
        super.writeToParcel(dest, flags);
        dest.writeList(doc);
    }

    protected LivePicCharacterCommentList(Parcel in) {
        super(in);
        in.readList(doc, LivePicCharacterComment.class.getClassLoader());
    }

    public static final Creator<LivePicCharacterCommentList> CREATOR = new Creator<LivePicCharacterCommentList>() {
        @Override
        public LivePicCharacterCommentList createFromParcel(Parcel source) {
            return new LivePicCharacterCommentList(source);
        }

        @Override
        public LivePicCharacterCommentList[] newArray(int size) {
            return new LivePicCharacterCommentList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
