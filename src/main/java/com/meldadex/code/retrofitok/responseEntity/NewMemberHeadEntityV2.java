/*
 * Carries the second header layout for the member page: card visuals and colors, user identity,
 * savings and equity figures, a new-user banner, a layer flag with its scheme, and a list of
 * recommended equity pictures. Most fields are strings read through getters. The three int flags
 * are 0 until set. Only the banner, new-user, layer and title-scheme fields have setters, so those
 * are the only values a caller can replace after the object is filled.
 */
package com.meldadex.code.retrofitok.responseEntity;

import java.util.List;

public class NewMemberHeadEntityV2 {
    /**
     * Like the count fields below, this is text rather than a number, so arithmetic needs parsing
     * first.
     */
    private String accumulatedSavings;
    private String activationVip;
    private String activationVipScheme;
    private String cardName;
    /**
     * Colors are kept as strings and passed through as given; nothing here parses or checks them.
     */
    private String dateFontColor;
    private String effectiveTime;
    private String mainAcScheme;
    private String mainAcWords;
    private String mainCardPic;
    private String mainFontColor;
    private String mainTitleMeldadex;
    private String mainTitleMeldadexScheme;
    private String myEquities;
    private String myEquitiesScheme;
    private String strAccumulatedSavings;
    private String strSurplusEquities;
    private String strUsedEquities;
    private String surplusEquitiesCount;
    private String unlockMoreEquitieScheme;
    private String unlockMoreEquities;
    private String usedEquitiesCount;
    private String userHeadPic;
    private String userId;
    private String userName;
    private String newMainBanner;
    private String newUserScheme;
    /**
     * Integer flag paired with the scheme in isLayerScheme. It is 0 when absent and returned raw
     * by getIsLayer.
     */
    private int isLayer;
    private String isLayerScheme;
    /**
     * Returned raw by getIsNewUser; unlike isVip it has no boolean helper.
     */
    private int isNewUser;
    /**
     * Read only through isVip(); there is no getter for the raw int.
     */
    private int isVip;
    private String guideIcon;

    /**
     * May be null when absent. getRecommendInfo returns the list itself, not a copy.
     */
    private List<RecommendInfoBean> recommendInfo;

    public List<RecommendInfoBean> getRecommendInfo() {
        return recommendInfo;
    }

    public String getMainTitleMeldadexScheme() {
        return mainTitleMeldadexScheme;
    }

    /**
     * Stores the value as given, null included, replacing whatever was there before; the other
     * setters in this class behave the same way.
     */
    public void setMainTitleMeldadexScheme(String mainTitleMeldadexScheme) {
        this.mainTitleMeldadexScheme = mainTitleMeldadexScheme;
    }

    public String getNewMainBanner() {
        return newMainBanner;
    }

    public void setNewMainBanner(String newMainBanner) {
        this.newMainBanner = newMainBanner;
    }

    public String getNewUserScheme() {
        return newUserScheme;
    }

    public void setNewUserScheme(String newUserScheme) {
        this.newUserScheme = newUserScheme;
    }

    /**
     * Returns the stored int unchanged, so the caller decides what each value means; nothing here
     * maps it to a boolean.
     */
    public int getIsLayer() {
        return isLayer;
    }

    public void setIsLayer(int isLayer) {
        this.isLayer = isLayer;
    }

    public String getIsLayerScheme() {
        return isLayerScheme;
    }

    public void setIsLayerScheme(String isLayerScheme) {
        this.isLayerScheme = isLayerScheme;
    }

    public int getIsNewUser() {
        return isNewUser;
    }

    public void setIsNewUser(int isNewUser) {
        this.isNewUser = isNewUser;
    }

    public String getAccumulatedSavings() {
        return accumulatedSavings;
    }

    public String getActivationVip() {
        return activationVip;
    }

    public String getActivationVipScheme() {
        return activationVipScheme;
    }

    public String getCardName() {
        return cardName;
    }

    public String getDateFontColor() {
        return dateFontColor;
    }

    public String getEffectiveTime() {
        return effectiveTime;
    }

    /**
     * Exactly 1 means VIP. 0, which is the int default when the field is absent, and any other
     * value give false; for example, 2 gives false.
     */
    public boolean isVip() {
        return isVip == 1;
    }

    public String getMainAcScheme() {
        return mainAcScheme;
    }

    public String getMainAcWords() {
        return mainAcWords;
    }

    public String getMainCardPic() {
        return mainCardPic;
    }

    public String getMainFontColor() {
        return mainFontColor;
    }

    public String getMainTitleMeldadex() {
        return mainTitleMeldadex;
    }

    public String getMyEquities() {
        return myEquities;
    }

    public String getMyEquitiesScheme() {
        return myEquitiesScheme;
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

    public String getUnlockMoreEquitieScheme() {
        return unlockMoreEquitieScheme;
    }

    public String getUnlockMoreEquities() {
        return unlockMoreEquities;
    }

    public String getUsedEquitiesCount() {
        return usedEquitiesCount;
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

    public String getGuideIcon() {
        return guideIcon;
    }

    /**
     * A non-static inner class, so each instance holds a reference to an enclosing
     * NewMemberHeadEntityV2, and creating one with new requires such an instance. It pairs a large
     * picture with a scheme.
     */
    public class RecommendInfoBean {
        private String equityBigPic;
        private String scheme;

        public String getEquityBigPic() {
            return equityBigPic;
        }

        public String getScheme() {
            return scheme;
        }
    }
}
