/*
 * Holds one notification: the user ids and names involved, the target and object ids, text
 * content, pictures and a creation time. It also carries int status, type and sender flags, and no
 * constants for any of them are defined here.
 */
package com.meldadex.code.entity;

import java.util.List;

public class NotificationMessage {

    public String id;
    public String userId;
    public String userName;
    public String userShowPicSmallUrl;
    public String content;
    public String targetId;
    public String objectId;
    public int targetStatus;
    public int notificationType;
    public int objectType;
    public String createTime;
    public String fromUserId;
    public String fromUserName;
    public String fromUserShowPicSmallUrl;
    public String notificationContent;
    public List<String> picUrls;
    public String time ;


    public int isFollow;
    public int isVip;
    public int isPublic;
    public int isTalent;

}
