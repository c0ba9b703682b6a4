/*
 * An operations card with a title, a picture and a link, its item width and height as ints, and
 * three further String fields.
 */
package com.meldadex.code.entity;

public class OperateCard {

    public String id;
    public String title;
    public String picUrl;
    public String linkUrl;
    public int itemWidth;
    public int itemHeight;
    public String analytic;
    public String preloadRatio;
    public String preloadEncrypt;
}
