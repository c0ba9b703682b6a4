/*
 * A Serializable holder of a user's membership state: two int codes plus strings for the icon,
 * text, button, scheme link, validity and history.
 */
package com.meldadex.code.entity;

import java.io.Serializable;

public class VipInfo implements Serializable {
    public int isVip;
    public int status;

    public String iconStatus;
    public String showPicSmallUrl;
    public String name;
    public String equitiesTimes;
    public String schemeUrl;
    public String text;
    public String buttonValue;
    public String validityDate;
    public String currentInfo;
    public String userId;
    public String spareRMBHistoryEquities;


}
