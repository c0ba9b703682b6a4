/*
 * Serializable item with an id, picture, title, link and a video flag.
 */
package com.meldadex.code.entity.live;

import java.io.Serializable;

public class InterestRecommendRead implements Serializable {
    public String id;
    public String picUrl;
    public String title;
    public String schemeUrl;
    public int hasVideo;// 是否有视频 0没有，1有
}
