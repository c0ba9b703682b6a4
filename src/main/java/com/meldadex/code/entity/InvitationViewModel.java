/*
 * Holds six text fields that describe an invitation and passes them between Android components as
 * a Parcelable. The fields are set once, either by one of the two public constructors or by the
 * Parcel constructor that CREATOR calls. After that, only getters expose them. writeToParcel and
 * the Parcel constructor must handle the same six strings in the same order, because a Parcel
 * stores values by position and not by name.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class InvitationViewModel implements Parcelable {
    private String mName;
    private String mTitle;
    private String mSubscribeDate;
    private String mAddress1;
    private String mAddress2;
    private String mHostId;

    public InvitationViewModel(String name, String title, String subscribeDate, String address1,
                               String address2, String id) {
        mName = name;
        mTitle = title;
        mSubscribeDate = subscribeDate;
        mAddress1 = address1;
        mAddress2 = address2;
        mHostId = id;
    }

    /**
     * This shorter constructor sets title and subscribe date to empty strings instead of leaving
     * them null. getTitle and getSubscribeDate therefore return empty text for invitations built
     * this way.
     */
    public InvitationViewModel(String name, String address1, String address2, String id) {
        mName = name;
        mTitle = "";
        mSubscribeDate = "";
        mAddress1 = address1;
        mAddress2 = address2;
        mHostId = id;
    }

    public String getName() {
        return mName;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSubscribeDate() {
        return mSubscribeDate;
    }

    public String getAddress1() {
        return mAddress1;
    }

    public String getAddress2() {
        return mAddress2;
    }

    public String getHostId() {
        return mHostId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is name, title, subscribe date, address1, address2, host id. The Parcel
        // constructor must read in this exact order, or each field would take its neighbour's
        // value.
        dest.writeString(this.mName);
        dest.writeString(this.mTitle);
        dest.writeString(this.mSubscribeDate);
        dest.writeString(this.mAddress1);
        dest.writeString(this.mAddress2);
        dest.writeString(this.mHostId);
    }

    /**
     * Reads the six strings back in the order writeToParcel wrote them; a string written as null
     * comes back as null.
     */
    protected InvitationViewModel(Parcel in) {
        this.mName = in.readString();
        this.mTitle = in.readString();
        this.mSubscribeDate = in.readString();
        this.mAddress1 = in.readString();
        this.mAddress2 = in.readString();
        this.mHostId = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel. newArray only
     * allocates an empty array of the requested size.
     */
    public static final Creator<InvitationViewModel> CREATOR = new Creator<InvitationViewModel>() {
        @Override
        public InvitationViewModel createFromParcel(Parcel source) {
            return new InvitationViewModel(source);
        }

        @Override
        public InvitationViewModel[] newArray(int size) {
            return new InvitationViewModel[size];
        }
    };

    @Override
    public String toString() {
        return "InvitationViewModel{" +
                "mName='" + mName + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mSubscribeDate='" + mSubscribeDate + '\'' +
                ", mAddress1='" + mAddress1 + '\'' +
                ", mAddress2='" + mAddress2 + '\'' +
                ", mHostId='" + mHostId + '\'' +
                '}';
    }
}
