/*
 * Plain data holder for one comment on a post, including the replied-to parent comment's id, user
 * name and avatar, with no parcel or serialization code of its own.
 */
package com.meldadex.code.entity.live;

public class LivePicCharacterComment {
    public String id;
    public String parentId;
    public String userId;
    public String parentUserId;
    public String userName;
    public String shareId;
    public String time;
    public String content;
    public long createTime;
    public int status;
    public int isPublic;
    public String userShowPicSmallUrl;
    public String parentUserName;
    public String parentUserShowPicSmallUrl;
    public int isTalent;

    public int commentLikeNum;
    public int isUserLikeComment;
    public int isVip;
}
