package com.meldadex.code.entity.live;

import com.meldadex.code.entity.BaseLists;

/**
 * Feed item from a followed source; data holds a type-dependent payload.
 */
public class BaseFollow extends BaseLists {

    public int isPublic;
    public int isVip; // 是否是达人
    public String userId;
    public String userName;
    public String userShowPicSmallUrl;

    public String discription;// "评论达人名称单品"
    public String id;
    public String objectId;
    //1、关注达人 2、关注主题 3、关注频道 4、玩刻 5、刺客直播 6、情报更新major 7、情报更新minor
    public int objectType;
    public String time;
    /**
     * Kept as Object because its shape depends on the content type.
     */
    public Object data;//(contentType=4:IM,5:直播,8:玩刻,20:约玩, 21情报, 23:商品)
}
