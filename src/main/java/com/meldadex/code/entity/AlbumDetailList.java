package com.meldadex.code.entity;

import java.io.Serializable;

/**
 * desc:相册分享
 */
public class AlbumDetailList implements Serializable {

    public String id;
    public int shareType;//类型 0-兰亭数据库相册图/用户派上传相册图； 1-系统相册图
    public int sort;//自己给自己的排序 0：用户昵称， 1：时间， 2：用户头像， 3：路由， 4：点赞ID， 5：点赞个数， 6：下载ID，7：下载个数， 8：转发ID，9：转发个数， 10：分享域名，11：专辑图片，12：专辑标题，13：模板ID,  评论
    /**
     * Holds untyped JSON, for example {"text":...}; its shape depends on sort and shareType.
     */
    public Object data;//{"text":"我的夏天不可没有娃"}
}
