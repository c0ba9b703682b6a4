/*
 * Serializable banner with a title, subtitle, scheme URL and picture URL.
 */
package com.meldadex.code.entity;

import java.io.Serializable;

public class CityGuiderMemberBanner implements Serializable {
    public String title;
    public String viceTitle;
    public String schemeUrl;
    public String picUrl;
}
