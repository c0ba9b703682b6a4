/*
 * Feed item for an operational ad or campaign card. It adds picture, template name, text, item
 * size, badges and link fields to the shared feed fields of FeedsBaseModel.
 */
package com.meldadex.code.entity.live;

import java.io.Serializable;

/**
 * 运营广告，活动模块
 */

public class FeedsAd extends FeedsBaseModel implements Serializable{
    public String picUrl;
    public String sPicUrl;
    //模板名字
    public String name;
    public String title;
    public String description;
    //资源
    public int itemHeight;
    public int itemWidth;

    public int isVip;
    public String vipIcon;
    public int isTalent;

    public int isPublic;
    public int isStar;

    //链接类型，0=无动作，1=外链
    public int linkType;
    public String linkUrl;
    public String userId;
    public String userName;



}
