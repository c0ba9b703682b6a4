/*
 * Carries a card's id, name and pay mode, and can be passed between Android components either as a
 * Parcelable or through Java serialization.
 */
package com.meldadex.code.retrofitok.responseEntity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CardEntity implements Parcelable, Serializable{
    // 卡id
    private String cardId;
    // 卡名称
    private String cardName;
    // 支付类型
    private int payMode;

    public String getCardId() {
        return cardId;
    }

    public String getCardName() {
        return cardName;
    }

    public int getPayMode() {
        return payMode;
    }

    /**
     * Meant for logging; cardId is printed without quotes while cardName is quoted.
     */
    @Override
    public String toString() {
        return "CardEntity{" +
                "cardId=" + cardId +
                ", cardName='" + cardName + '\'' +
                ", payMode=" + payMode +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes cardId, then cardName, then payMode; the Parcel constructor reads in this exact
     * order, so adding or reordering a field means changing both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cardId);
        dest.writeString(this.cardName);
        dest.writeInt(this.payMode);
    }

    public CardEntity() {
    }

    protected CardEntity(Parcel in) {
        this.cardId = in.readString();
        this.cardName = in.readString();
        this.payMode = in.readInt();
    }

    /**
     * Lets a Parcel rebuild instances, for example when a list of cards is read back inside
     * EquityReceiveCheckEntity.
     */
    public static final Creator<CardEntity> CREATOR = new Creator<CardEntity>() {
        @Override
        public CardEntity createFromParcel(Parcel source) {
            return new CardEntity(source);
        }

        @Override
        public CardEntity[] newArray(int size) {
            return new CardEntity[size];
        }
    };
}
