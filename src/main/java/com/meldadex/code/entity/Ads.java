/*
 * Extends BaseLists with a private ad list whose getter and setter share the same list reference.
 */
package com.meldadex.code.entity;

import java.util.ArrayList;

public class Ads extends BaseLists {

    /**
     * 广告
     */
    private ArrayList<Ad> ads;

    public ArrayList<Ad> getAdsList() {
        return ads;
    }

    public void setAdss(ArrayList<Ad> ads) {
        this.ads = ads;
    }

}
