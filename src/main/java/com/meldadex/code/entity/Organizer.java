/*
 * Summary of a host: name, logo, picture, link, status codes and counts. goodsCount, commentCount
 * and countOfInterested are Strings, while joinCount is an int.
 */
package com.meldadex.code.entity;

public class Organizer {

    public String id;
    public int hostType;
    public int status;
    public String goodsCount;
    public int joinCount;
    public String schemeUrl;
    public String commentCount;
    public String hostName;
    public String countOfInterested;
    public String title;
    public String picUrl;
    public String hostLogoUrl;
    public int isCollect;
}
