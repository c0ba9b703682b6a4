/*
 * Holds one user entry for invite lists; it extends BaseLists and is Parcelable. Its own fields
 * are placed in the parcel after whatever BaseLists writes. For that reason the superclass part
 * comes first both when writing and when reading.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class InviteUser extends BaseLists implements Parcelable {

    public String appId;
    public String mobilePhone;
    public String penName;
    public String showPicSmallUrl;
    public String userId;
    public int status;
    public int relationship;
    public int isFollow;
    public String nickName;
    public int isVip;
    public int isPublic;
    public int isTalent;
    public int isStar;


    /**
     * The no-argument constructor leaves every string null and every int 0 until the public fields
     * are assigned.
     */
    public InviteUser() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This super call writes the BaseLists part first. The Parcel constructor calls super(in)
        // before its own reads, and this pairing keeps both sides at the same position.
        super.writeToParcel(dest, flags);
        dest.writeString(this.appId);
        dest.writeString(this.mobilePhone);
        dest.writeString(this.penName);
        dest.writeString(this.showPicSmallUrl);
        dest.writeString(this.userId);
        // String and int writes are interleaved here, and the Parcel constructor reads the same
        // types in the same sequence. Replacing one readInt with readString would misread every
        // field after it.
        dest.writeInt(this.status);
        dest.writeInt(this.relationship);
        dest.writeInt(this.isFollow);
        dest.writeString(this.nickName);
        dest.writeInt(this.isVip);
        dest.writeInt(this.isPublic);
        dest.writeInt(this.isTalent);
        dest.writeInt(this.isStar);
    }

    /**
     * super(in) must stay the first read, to match the super.writeToParcel call in writeToParcel.
     */
    protected InviteUser(Parcel in) {
        super(in);
        this.appId = in.readString();
        this.mobilePhone = in.readString();
        this.penName = in.readString();
        this.showPicSmallUrl = in.readString();
        this.userId = in.readString();
        this.status = in.readInt();
        this.relationship = in.readInt();
        this.isFollow = in.readInt();
        this.nickName = in.readString();
        this.isVip = in.readInt();
        this.isPublic = in.readInt();
        this.isTalent = in.readInt();
        this.isStar = in.readInt();
    }

    public static final Creator<InviteUser> CREATOR = new Creator<InviteUser>() {
        @Override
        public InviteUser createFromParcel(Parcel source) {
            return new InviteUser(source);
        }

        @Override
        public InviteUser[] newArray(int size) {
            return new InviteUser[size];
        }
    };
}
