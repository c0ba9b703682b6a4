/*
 * Plain data holder for one channel entry on top of BaseLists; it has no methods, so every field
 * is set and read directly.
 */
package com.meldadex.code.entity.live;

import com.meldadex.code.entity.BaseLists;

public class Channel extends BaseLists {
    //频道ID
    public String id;
    //频道名称
    public String title;
    //频道下的刺客数目
    public int contentNum;
    //频道展示的图片
    public String picUrl;
    //是否被用户自定义过
    public int isUserDefined;
    //对应的scheme
    public String schemeUrl;
}
