/*
 * Serializable favourite entry that combines int ids with display text. The distance in km is kept
 * as a string.
 */
package com.meldadex.code.entity;

import java.io.Serializable;

/**
 * 用户收藏
 */
public class MemberEnshrine implements Serializable {
    public int userInfoTrajectoryId;
    public int hostVipEquitiesId;
    public int hostId;
    public String equitiesName;
    public String hostName;
    public String hostPicUrl;
    public String cuisineStyle;
    public String address;
    public String km;
    public String schemeUrl;
}
