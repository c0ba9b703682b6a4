/*
 * Carries the member page header: user identity, VIP card name and validity, savings and equity
 * counts with their label text, and schemes for opening, activating or browsing equities. Every
 * field is a string and every accessor returns the field unchanged. Counts and amounts therefore
 * arrive as text, and null stays null.
 */
package com.meldadex.code.retrofitok.responseEntity;

public class NewMemberHeadEntity {
    private String noVipcopywriting;
    private String openVip;
    private String openVipScheme;
    private String userHeadPic;
    private String userId;
    private String userName;
    /**
     * Stored as text. Nothing here parses it or replaces null with a default, unlike the getters
     * in HomeHeadInfoEntity.
     */
    private String accumulatedSavings;
    private String cardName;
    private String effectiveTime;
    private String myEquities;
    private String strAccumulatedSavings;
    private String strSurplusEquities;
    private String strUsedEquities;
    /**
     * The count is held as a string; parse it before comparing it with usedEquitiesCount or any
     * number.
     */
    private String surplusEquitiesCount;
    private String unlockMoreEquitieScheme;
    private String unlockMoreEquities;
    private String usedEquitiesCount;
    private String status; // vip卡状态：1：未激活；2：激活；55：过期
    private String activationVip; // 激活vip文案
    private String activationVipScheme; // 激活vip链接
    private String myEquitiesScheme; // 我的权益链接
    private String nonVip;


    /**
     * Returned raw; this class gives nonVip no meaning of its own.
     */
    public String getNonVip() {
        return nonVip;
    }

    public String getActivationVip() {
        return activationVip;
    }

    public String getNoVipcopywriting() {
        return noVipcopywriting;
    }

    public String getOpenVip() {
        return openVip;
    }

    public String getOpenVipScheme() {
        return openVipScheme;
    }

    public String getUserHeadPic() {
        return userHeadPic;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAccumulatedSavings() {
        return accumulatedSavings;
    }

    public String getCardName() {
        return cardName;
    }

    public String getEffectiveTime() {
        return effectiveTime;
    }

    public String getMyEquities() {
        return myEquities;
    }

    public String getStrAccumulatedSavings() {
        return strAccumulatedSavings;
    }

    public String getStrSurplusEquities() {
        return strSurplusEquities;
    }

    public String getStrUsedEquities() {
        return strUsedEquities;
    }

    public String getSurplusEquitiesCount() {
        return surplusEquitiesCount;
    }

    /**
     * Returns the scheme as stored, null included.
     */
    public String getUnlockMoreEquitieScheme() {
        return unlockMoreEquitieScheme;
    }

    public String getUnlockMoreEquities() {
        return unlockMoreEquities;
    }

    public String getUsedEquitiesCount() {
        return usedEquitiesCount;
    }

    public String getActivationVipScheme() {
        return activationVipScheme;
    }

    public String getMyEquitiesScheme() {
        return myEquitiesScheme;
    }
}
