/*
 * Plain serializable fields: isRedPocket is a boxed Integer that starts at 0, while isRocket is a
 * primitive int. Three constants number the scroll item kinds 0 to 2.
 */
package com.meldadex.code.entity.live;

import java.io.Serializable;

/**
 * Describe: 发现列表中点击跳转的实体
 */
public class InterestsTag implements Serializable {
    public String id;
    public String interest;
    public String smallPicUrl;
    public String description;
    public String title;
    public String schemeUrl;
    public Integer isRedPocket = 0;
    public int isRocket;// 是否是火箭

    public static final int COMMUNITY_SCROLL_TOPIC = 0;
    public static final int COMMUNITY_SCROLL_AD = 1;
    public static final int COMMUNITY_SCROLL_ACTIVITY = 2;
}
