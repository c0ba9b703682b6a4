/*
 * Image-and-text feed item that adds the author, cover and picture list, badges, link fields and
 * preload data to the shared FeedsBaseModel fields.
 */
package com.meldadex.code.entity.live;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 图文feeds
 */

public class FeedsImage extends FeedsBaseModel implements Serializable{
    public String userId;
    public String title;
    /**
     * Gson reads either a description or an introduction key into this field and writes it out as
     * description.
     */
    @SerializedName(value = "description",alternate = "introduction")
    public String description;
    public String coverPicUrl;
    public String smallCoverPicUrl;

    public int isHot;// 火
    public String interest;
    public String userName;
    public String showPicSmallUrl ;
    public List<String> picUrls;
    public int isVip;


    public String vipIcon;

    public int status;
    public String picNum;
    public int shareType;
    public String linkType;

    public String linkTitle;
    public String linkSchemeUrl;

    public int isPublic;// 是否红人

    public int isTalent;//是否达人

    public int source;// is_night是否过原创:1=原创,2=非原创
    public String cityId;
    public int isStar;

    public String createTime;

    // 精品推荐的时候 直播图片的宽和高
    public int itemHeight;
    public int itemWidth;
    public String preloadEncrypt;
    public String preloadRatio;

    /**
     * Only the value 1 counts as VIP; 0 or any other value gives false.
     */
    public boolean isVip(){
        return isVip == 1;
    }
    /**
     * Returns true whatever the item's fields hold.
     */
    public boolean isFocus(){
        return true;
    }
}
