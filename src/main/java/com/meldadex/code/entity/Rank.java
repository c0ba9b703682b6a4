/*
 * Plain data holder for a ranking entry: titles, start and end descriptions, picture, share
 * fields, an open or closed status and a scheme link.
 */
package com.meldadex.code.entity;

public class Rank {
    public String id;
    public String createTime;
    public String endDescription;
    public String picUrl;
    public String shareImgUrl;
    public String shareContent;
    public String shareUrl;
    public String startDescription;
    public int status; // 状态 0：已关闭  1：已开启
    public String title;
    public String viceTitle;
    public String schemeUrl;
}
