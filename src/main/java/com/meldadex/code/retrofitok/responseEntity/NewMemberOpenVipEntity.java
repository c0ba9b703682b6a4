/*
 * Holds the open-VIP prompt: a title, label texts, a yearly price kept as a string, and the scheme
 * that opens VIP. All fields are read-only.
 */
package com.meldadex.code.retrofitok.responseEntity;

public class NewMemberOpenVipEntity {

    private String immediateOpen;
    private String meldadexVip;
    private String yearPrice;
    private String openScheme;
    private String title;

    public String getImmediateOpen() {
        return immediateOpen;
    }

    public String getMeldadexVip() {
        return meldadexVip;
    }

    public String getYearPrice() {
        return yearPrice;
    }

    public String getOpenScheme() {
        return openScheme;
    }

    public String getTitle() {
        return title;
    }

}
