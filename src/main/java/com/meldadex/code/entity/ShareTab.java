/*
 * Plain holder for a selectable tab: id, picture url, label, red-packet count, end time, title,
 * remaining-time text and selection flag.
 */
package com.meldadex.code.entity;

public class ShareTab {

    /**
     * 标签id
     */
    public String id;
    /**
     * 图片url
     */
    public String picUrl;
    /**
     * 标签
     */
    public String tab;
    /**
     * 红包数
     */
    public String redPacketNum;

    public long endTime;
    
    public String title;

    //剩余时间
    public String remainingTime;
    
    public boolean isSelected;
}
