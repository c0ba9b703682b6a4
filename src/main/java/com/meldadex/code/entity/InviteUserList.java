/*
 * Holds two lists of InviteUser plus three text fields, all carried as a Parcelable. Each list is
 * written with writeTypedList and rebuilt through InviteUser.CREATOR. InviteUser's own parcel
 * layout therefore sits inside this one, and a change to that layout affects this class too.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class InviteUserList implements Parcelable {

    public List<InviteUser> attentionUsers;
    public List<InviteUser> invitationUsers;
    public String attentionTip;
    public String invitationTip;
    public String message;


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the list size and then each element in turn; a null list gets a
        // marker that createTypedArrayList turns back into null.
        dest.writeTypedList(this.attentionUsers);
        dest.writeTypedList(this.invitationUsers);
        dest.writeString(this.attentionTip);
        dest.writeString(this.invitationTip);
        dest.writeString(this.message);
    }

    public InviteUserList() {
    }

    protected InviteUserList(Parcel in) {
        // The lists are read in the order they were written: attention users first, then
        // invitation users, then the three strings.
        this.attentionUsers = in.createTypedArrayList(InviteUser.CREATOR);
        this.invitationUsers = in.createTypedArrayList(InviteUser.CREATOR);
        this.attentionTip = in.readString();
        this.invitationTip = in.readString();
        this.message = in.readString();
    }

    public static final Parcelable.Creator<InviteUserList> CREATOR = new Parcelable.Creator<InviteUserList>() {
        @Override
        public InviteUserList createFromParcel(Parcel source) {
            return new InviteUserList(source);
        }

        @Override
        public InviteUserList[] newArray(int size) {
            return new InviteUserList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
