/*
 * Serializable holder for one content entry: user identity, title, body text, marks, image, a
 * scheme link, and dataType giving its kind.
 */
package com.meldadex.code.entity;

import java.io.Serializable;

public class LifeMaster implements Serializable {
    public String userId;
    public String userName;
    public String title;
    public String content;
    public String userMark;
    public String userBehavior;
    public String showPicSmallUrl;
    public String schemeUrl;
    /**
     * 数据类型 1-文章
     */
    public int dataType;
}
