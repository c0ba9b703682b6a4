/*
 * Serializable guide article entry with a title, subtitle, picture, scheme URL and id.
 */
package com.meldadex.code.entity;

import java.io.Serializable;

public class CityGuideRaiders implements Serializable {

    public String title;
    public String picUrl;
    public String schemeUrl;
    public String id;
    public String viceTitle;

}
