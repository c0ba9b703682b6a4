/*
 * Serializable block holding a type, a title, a more link, a member banner and an untyped dataList
 * payload.
 */
package com.meldadex.code.entity;

import java.io.Serializable;

public class CityGuidePrivilegeModel implements Serializable {

    public int type;
    public String moreLink;
    public String title;
    public Object dataList;
    public CityGuiderMemberBanner banner;

}
