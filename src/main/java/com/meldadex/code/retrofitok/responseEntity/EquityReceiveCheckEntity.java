/*
 * Result of an equity receive check, carrying a status code, title, description, button labels,
 * the user's cards and the remaining count. It can travel between Android components as a
 * Parcelable or through Java serialization, and the parcel write and read follow the same field
 * order. isNoLimitCard combines status and remainCount to flag a card with no usage limit.
 */
package com.meldadex.code.retrofitok.responseEntity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EquityReceiveCheckEntity implements Parcelable, Serializable {
    public static final int NOT_VIP = 1;  // 未有vip的用户
    public static final int VIP_HAS_USUAL_CARD = 0; // 有vip卡和普通卡
    public static final int VIP_JUST_HAS_STANDBY_CARD = 2;// 有vip卡，无普通卡
    /**
     * Compared against the constants above, whose numbering is not in order: 0 means VIP with a
     * normal card, 1 means no VIP, 2 means VIP with only a standby card.
     */
    private int status;
    private String title;
    private String desc;
    private String cardId;
    private String vipEquitiesId;
    private String grabShareUrl;
    private String schemeUrl;
    private List<CardEntity> cardList;
    private String leftBtn;//左侧按钮文案
    private String rightBtn;//右侧按钮文案
    /**
     * Kept as text; "-1" is the value isNoLimitCard looks for.
     */
    private String remainCount;//剩余可用次数


    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getCardId() {
        return cardId;
    }

    public String getVipEquitiesId() {
        return vipEquitiesId;
    }

    public String getGrabShareUrl() {
        return grabShareUrl;
    }

    public String getSchemeUrl() {
        return schemeUrl;
    }

    public List<CardEntity> getCardList() {
        return cardList;
    }

    public String getLeftBtn() {
        return leftBtn;
    }

    public String getRightBtn() {
        return rightBtn;
    }

    public String getRemainCount() {
        return remainCount;
    }

    public boolean isNoLimitCard() {
        // True only when status is VIP_HAS_USUAL_CARD (0) and remainCount is exactly "-1". For
        // example, status 0 with "3" gives false, and status 2 with "-1" also gives false.
        return (getStatus() == EquityReceiveCheckEntity.VIP_HAS_USUAL_CARD && remainCount != null && remainCount.equals("-1"));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.cardId);
        dest.writeString(this.vipEquitiesId);
        dest.writeString(this.grabShareUrl);
        dest.writeString(this.schemeUrl);
        dest.writeList(this.cardList);
        dest.writeString(this.leftBtn);
        dest.writeString(this.rightBtn);
        dest.writeString(this.remainCount);
    }

    public EquityReceiveCheckEntity() {
    }

    protected EquityReceiveCheckEntity(Parcel in) {
        this.status = in.readInt();
        this.title = in.readString();
        this.desc = in.readString();
        this.cardId = in.readString();
        this.vipEquitiesId = in.readString();
        this.grabShareUrl = in.readString();
        this.schemeUrl = in.readString();
        // A fresh ArrayList is created before reading, so cardList is never null after
        // unparcelling; CardEntity's class loader lets the Parcel find its CREATOR.
        this.cardList = new ArrayList<>();
        in.readList(this.cardList, CardEntity.class.getClassLoader());
        this.leftBtn = in.readString();
        this.rightBtn = in.readString();
        this.remainCount = in.readString();
    }

    public static final Creator<EquityReceiveCheckEntity> CREATOR = new Creator<EquityReceiveCheckEntity>() {
        @Override
        public EquityReceiveCheckEntity createFromParcel(Parcel source) {
            return new EquityReceiveCheckEntity(source);
        }

        @Override
        public EquityReceiveCheckEntity[] newArray(int size) {
            return new EquityReceiveCheckEntity[size];
        }
    };
}
