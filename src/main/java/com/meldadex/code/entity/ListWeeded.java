/*
 * Plain holder for a ranking page: the user's own count and rank, share texts and images, a
 * snapshot text, and hostList of WeedRecord entries.
 */
package com.meldadex.code.entity;

public class ListWeeded {
    public String myWeedNum;
    public String myRank;
    public String shareUrl;
    public String shareTitle;
    public String shareImgUrl;
    public String shareContent;
    public String shareWeibo;
    public String showPicSmallUrl;
    public String snapShotContent;//当前锄草期 页面的  文案提示
    public AbstractList<WeedRecord> hostList;//夯榜列表
}
