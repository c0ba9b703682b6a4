/*
 * Describes one user who liked a post, with profile flags, avatar links and a few profile strings.
 * It flattens itself into a Parcel, which lets LivePicCharacter carry it as a typed list and
 * LivePicCharacterPraiseList carry it through readList.
 */
package com.meldadex.code.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

public class LivePicCharacterPraise implements Parcelable {
    public String description;
    public String id;
    public int isFollow;
    public String penName;
    public String showPicSmallUrl;
    public String showPicUrl;
    /**
     * Held as a long, so it is written with writeLong and must be read with readLong. Reading it
     * as an int would shift every later field.
     */
    public long createTime;
    public int isUserLikeComment;
    public int commentLikeNum;
    public int isVip;
    public int isPublic;
    public int isTalent;
    public int isStar;
    public String vipIcon;
    public String constellation;
    public String hobby;

    public LivePicCharacterPraise() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes follow the field declaration order exactly, and the Parcel constructor reads them
        // back in the same order.
        dest.writeString(this.description);
        dest.writeString(this.id);
        dest.writeInt(this.isFollow);
        dest.writeString(this.penName);
        dest.writeString(this.showPicSmallUrl);
        dest.writeString(this.showPicUrl);
        dest.writeLong(this.createTime);
        dest.writeInt(this.isUserLikeComment);
        dest.writeInt(this.commentLikeNum);
        dest.writeInt(this.isVip);
        dest.writeInt(this.isPublic);
        dest.writeInt(this.isTalent);
        dest.writeInt(this.isStar);
        dest.writeString(this.vipIcon);
        dest.writeString(this.constellation);
        dest.writeString(this.hobby);
    }

    /**
     * Reads mirror writeToParcel one for one. Any field added to one side must be added at the
     * same position on the other.
     */
    protected LivePicCharacterPraise(Parcel in) {
        this.description = in.readString();
        this.id = in.readString();
        this.isFollow = in.readInt();
        this.penName = in.readString();
        this.showPicSmallUrl = in.readString();
        this.showPicUrl = in.readString();
        this.createTime = in.readLong();
        this.isUserLikeComment = in.readInt();
        this.commentLikeNum = in.readInt();
        this.isVip = in.readInt();
        this.isPublic = in.readInt();
        this.isTalent = in.readInt();
        this.isStar = in.readInt();
        this.vipIcon = in.readString();
        this.constellation = in.readString();
        this.hobby = in.readString();
    }

    /**
     * LivePicCharacter's createTypedArrayList call uses this to rebuild each liker.
     */
    public static final Creator<LivePicCharacterPraise> CREATOR = new Creator<LivePicCharacterPraise>() {
        @Override
        public LivePicCharacterPraise createFromParcel(Parcel source) {
            return new LivePicCharacterPraise(source);
        }

        @Override
        public LivePicCharacterPraise[] newArray(int size) {
            return new LivePicCharacterPraise[size];
        }
    };
}
