/*
 * Card detail data that Android can pass between components as a Parcel. writeToParcel and the
 * Parcel constructor move the seven scalar fields in one fixed order. CREATOR is the hook the
 * platform calls to rebuild an instance from that Parcel. The equities list holds Equities rows.
 */
package com.meldadex.code.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CardDetail implements Parcelable {

    public String title;
    public String cardName;
    public String subTitle;
    public String expirationTime;
    public String cardId;
    public String cardImg;
    public int  cardType;
    public List<Equities> equities;

    /**
     * Declared as an inner (non-static) class, so each Equities instance is tied to an enclosing
     * CardDetail. All of its values, count included, are strings.
     */
    public class Equities {
        public String id;
        public String count;
        public String equitiesClassifyId;
        public String classifyEquitiesName;
        public String updateTime;
        public String userCardPackageId;

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering either side without
     * the other shifts every later value into the wrong field.
     */
    protected CardDetail(Parcel in) {
        title = in.readString();
        cardName = in.readString();
        subTitle = in.readString();
        expirationTime = in.readString();
        cardId = in.readString();
        cardImg = in.readString();
        cardType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(cardName);
        dest.writeString(subTitle);
        dest.writeString(expirationTime);
        dest.writeString(cardId);
        dest.writeString(cardImg);
        dest.writeInt(cardType);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Platform factory that turns a Parcel back into a CardDetail and sizes arrays for bulk reads.
     */
    public static final Creator<CardDetail> CREATOR = new Creator<CardDetail>() {
        @Override
        public CardDetail createFromParcel(Parcel in) {
            return new CardDetail(in);
        }

        @Override
        public CardDetail[] newArray(int size) {
            return new CardDetail[size];
        }
    };
}
