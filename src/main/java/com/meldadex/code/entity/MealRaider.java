/*
 * Serializable item in a meal guide list. It holds an id, two titles, two picture URLs, a count
 * text, share and scheme links, and an interest flag.
 */
package com.meldadex.code.entity;

import java.io.Serializable;

/**
 * 套餐攻略的子Item
 */
public class MealRaider implements Serializable {
    public String id;                 //攻略的id
    public String title;              //攻略的主标题
    public String viceTitle;          //攻略副标题
    public String picUrl;             //攻略图片
    public String sPicUrl;
    public String contentsNumStr;//关注人数
    public String shareUrl;
    public String schemeUrl;
    public int isInterested;

}
