/*
 * Describes a selectable style with an id, a name, icon and picture links and a selected flag, and
 * passes it between components as a Parcel in a fixed field order.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class InvitationStyle implements Parcelable {
    public String id;
    public String name;
    public String iconUrl;
    public String picUrl;
    public boolean isSelected;

    /**
     * A new style starts unselected.
     */
    public InvitationStyle() {
        isSelected = false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.iconUrl);
        dest.writeString(this.picUrl);
        // The selected flag travels as one byte, 1 or 0, and any non-zero byte reads back as true,
        // so the selection state survives the round trip.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    protected InvitationStyle(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.iconUrl = in.readString();
        this.picUrl = in.readString();
        this.isSelected = in.readByte() != 0;
    }

    public static final Creator<InvitationStyle> CREATOR = new Creator<InvitationStyle>() {
        @Override
        public InvitationStyle createFromParcel(Parcel source) {
            return new InvitationStyle(source);
        }

        @Override
        public InvitationStyle[] newArray(int size) {
            return new InvitationStyle[size];
        }
    };
}
