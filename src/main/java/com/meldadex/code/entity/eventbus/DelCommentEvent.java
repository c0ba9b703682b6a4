/*
 * Created empty, then given a public type from the TYPE constants and the index of the comment.
 */
package com.meldadex.code.entity.eventbus;

public class DelCommentEvent {

    /**社区详情*/
    public static final int TYPE_DETAIL = 1;
    /**评论通知*/
    public static final int TYPE_NOTIFICATION_LIST = 2;



    /**
     * type:来自哪里
     */
    public int type;

    /**
     * 评论的位置
     */
    public int index;
}
