/*
 * Describes one equity card to receive: card and equity ids, a name, a price, a duration and the
 * remaining times. Every value is a string, including the price and remaining times. Callers must
 * parse those before doing any arithmetic, and any of them may be null.
 */
package com.meldadex.code.retrofitok.responseEntity;

/**
 * 领取权益：图片
 */

public class ReceiveEquityCardEntity {
    private String cardId;
    private String durationDate;
    private String equitiesName;
    private String id;
    private String price;
    private String remainEquitiesTimes;
    private String vipEquitiesId;

    public String getPrice() {
        return price;
    }

    public String getDurationDate() {
        return durationDate;
    }

    public String getVipEquitiesId() {
        return vipEquitiesId;
    }

    public String getEquitiesName() {
        return equitiesName;
    }

    public String getId() {
        return id;
    }

    public String getRemainEquitiesTimes() {
        return remainEquitiesTimes;
    }

    public String getCardId() {
        return cardId;
    }
}
