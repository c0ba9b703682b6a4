/*
 * Holds the same nine fields as UserTrack, but types the payload as SocialMessage so the whole
 * entry can travel through a Parcel. writeToParcel and the Parcel constructor mirror each other,
 * with the nested SocialMessage handled first.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UserTrackPostImage implements Parcelable {

    public SocialMessage data;
    public String discription;
    public String id;
    public String objectId;
    public int objectType;
    public String time;
    public String userId;
    public String userName;
    public String userShowPicSmallUrl;

    public UserTrackPostImage() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the object's class name before its contents and passes flags
        // down, so the reader can find the right CREATOR. A null data value is written as a null
        // marker and read back as null.
        dest.writeParcelable(this.data, flags);
        dest.writeString(this.discription);
        dest.writeString(this.id);
        dest.writeString(this.objectId);
        dest.writeInt(this.objectType);
        dest.writeString(this.time);
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.userShowPicSmallUrl);
    }

    protected UserTrackPostImage(Parcel in) {
        // Passing the SocialMessage class loader lets the stored class name be resolved when the
        // Parcel is read in another context.
        this.data = in.readParcelable(SocialMessage.class.getClassLoader());
        this.discription = in.readString();
        this.id = in.readString();
        this.objectId = in.readString();
        this.objectType = in.readInt();
        this.time = in.readString();
        this.userId = in.readString();
        this.userName = in.readString();
        this.userShowPicSmallUrl = in.readString();
    }

    public static final Creator<UserTrackPostImage> CREATOR = new Creator<UserTrackPostImage>() {
        @Override
        public UserTrackPostImage createFromParcel(Parcel source) {
            return new UserTrackPostImage(source);
        }

        @Override
        public UserTrackPostImage[] newArray(int size) {
            return new UserTrackPostImage[size];
        }
    };
}
