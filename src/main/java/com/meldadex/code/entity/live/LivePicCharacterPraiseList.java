/*
 * Represents a page of users who liked a post: CommonListBean's shared fields go first, followed
 * by the doc list, which is written with writeList and restored into the same list object.
 */
package com.meldadex.code.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldadex.code.entity.CommonListBean;

import java.util.ArrayList;

public class LivePicCharacterPraiseList extends CommonListBean implements Parcelable {
    /**
     * Initialised empty so readList has a list to append into; after unparcelling it holds the
     * items in written order.
     */
    public ArrayList<LivePicCharacterPraise> doc = new ArrayList<>();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(this.doc);
    }

    protected LivePicCharacterPraiseList(Parcel in) {
        super(in);
        // The LivePicCharacterPraise class loader lets readList resolve each element's stored
        // class name.
        in.readList(doc, LivePicCharacterPraise.class.getClassLoader());
    }

    public static final Creator<LivePicCharacterPraiseList> CREATOR = new Creator<LivePicCharacterPraiseList>() {
        @Override
        public LivePicCharacterPraiseList createFromParcel(Parcel source) {
            return new LivePicCharacterPraiseList(source);
        }

        @Override
        public LivePicCharacterPraiseList[] newArray(int size) {
            return new LivePicCharacterPraiseList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
