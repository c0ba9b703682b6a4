/*
 * Has no constructor, so callers set action to one of the three ACTION constants and data to an
 * untyped payload.
 */
package com.meldadex.code.entity.eventbus;

/**
 * @Description: (评论区点赞、评论)
 */

public class CommentLikeEvent {
    public static final int ACTION_PRAISE = 0;
    public static final int ACTION_COMMENT = 1;
    public static final int ACTION_COMMENT_DELETE = 2;

    public int action;
    public Object data;
}
