/*
 * Parent of the feed item models, holding the id, scheme links, like state, like count and
 * analytic string that its subclasses share.
 */
package com.meldadex.code.entity.live;

import java.io.Serializable;

/**
 * 所有Feeds流Model的基类，实现多态，与服务端确定 抽离出了 是否喜欢，喜欢人数等通用字段，具体实现在子类
 * 所有feeds的id,跳转scheme ,用户id,点赞状态 以及点赞
 */

public class FeedsBaseModel implements Serializable{
    public String id;
    public String userSchemeUrl;
    public String schemeUrl;

    public int isLike;
    public int likeUserNum;

    public String analytic;
}
