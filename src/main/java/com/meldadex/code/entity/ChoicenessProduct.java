/*
 * Serializable featured-product record with public fields and no behaviour. It holds titles,
 * picture URLs, link targets, display counts as strings, an int interest flag and an isEnd marker.
 */
package com.meldadex.code.entity;

import java.io.Serializable;

public class ChoicenessProduct implements Serializable {
    public String id;
    public String title;
    public String viceTitle;
    public String picUrl;
    public String sPicUrl;
    public String description;
    public String schemeUrl;
    public int isInterested;
    public String shareUrl;
    public String openUrl;
    public String content;
    public String contentsNumStr;
    public String itemTitle;
    public String itemViceTitle;
    public String cellSchemeUrl;
    public String cellCountStr;
    public boolean isEnd;

}
