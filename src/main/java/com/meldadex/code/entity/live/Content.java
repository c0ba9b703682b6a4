/*
 * Data holder for an item in the home page's latest image-and-text list, extending BaseLists with
 * author, picture and badge fields.
 */
package com.meldadex.code.entity.live;

import com.meldadex.code.entity.BaseLists;

import java.util.List;

/**
 * 首页最新图文列表
 */
public class Content extends BaseLists{
    public String id;
    public String title;
    public String content;

    public String picUrl;
    public String showPicSmallUrl ;
    public String userId;
    public String userName;
    public List<String> picUrls;

    public String schemeUrl;

    public int isVip;
    public int isPublic;// 是否红人

    public int isTalent;   // 是否达人
    public int isStar;
    public int dataType;

    /**
     * transient keeps this display-side flag out of Java serialization, and Gson skips such fields
     * by default.
     */
    public transient boolean isHasLine;
}
