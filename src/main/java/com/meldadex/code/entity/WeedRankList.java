/*
 * Groups the ranked WeedRank rows, the current user's own row and a background picture URL.
 */
package com.meldadex.code.entity;

public class WeedRankList {
    public AbstractList<WeedRank> weedRankList;
    public WeedRank       myWeedRank;
    public String backgroundPicUrl;//背景图片
}
