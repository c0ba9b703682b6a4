/*
 * Sends one-way form POSTs for social actions such as blocking, deleting, liking, reporting,
 * following, inviting, red-packet tasks and video view counts. Each method builds a FormParams
 * body and posts it to a path under the SNS base URL from the ServerConfig singleton. The one
 * exception is notification deletion, which uses the secure API base. Every method returns void
 * and passes null as the last ApiClient argument. The like and invite methods first cancel any
 * pending request tagged with the target id, then post under that same tag, so a newer request for
 * one target supersedes an older pending one.
 */
package com.meldadex.code.util;

import com.meldadex.code.entity.eventbus.BookEvent;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;

public class ShareRequests {
    public static void blockShare(String shareId) {
        ApiClient.post(ServerConfig.getInstance().getSnsUrl() + "user/blockShare", new FormParams().add("shareId", shareId), null, null);
    }

    public static void deleteAlbumComment(String id) {
        ApiClient.post(ServerConfig.getInstance().getSnsUrl() + "share/delShareAlbumComment", new FormParams().add("id", id), null, null);
    }

    public static void likeAlbumComment(String id, int isLike) {
        // isLike is sent as its decimal string, so 1 becomes "1"; the range of values is not
        // checked here.
        ApiClient.post(ServerConfig.getInstance().getSnsUrl() + "share/likeAlbumComment", new FormParams().add("id", id).add("isLike", isLike + ""), null, null);
    }

    /**
     * Both red-packet methods go through postRedPacketTask, so the endpoint is defined once; this
     * variant sends only the task type.
     */
    public static void saveTaskRedPacket(String taskType) {
        FormParams params = new FormParams();
        params.add("taskType", taskType);
        postRedPacketTask(params);
    }

    public static void saveShareRedPacket(String shareId, String taskType) {
        FormParams params = new FormParams();
        params.add("taskType", taskType);
        params.add("shareId", shareId);
        postRedPacketTask(params);
    }

    /**
     * Posts whatever fields the caller added, so shareId is present only when the call comes from
     * saveShareRedPacket.
     */
    private static void postRedPacketTask(FormParams params) {
        ApiClient.post(ServerConfig.getInstance().getSnsUrl() + "user/saveUserTaskRedPacket", params, null, null);
    }

    public static void reportShareUser(String userId) {
        ApiClient.post(ServerConfig.getInstance().getSnsUrl() + "share/reportShare", new FormParams().add("userId", userId), null, null);
    }

    /**
     * Fields that StringUtils.isEmpty reports as empty are left out rather than sent blank, while
     * objectType is always sent; for example objectType 2 with an empty reason and desc sends only
     * objectId and objectType. This uses the same endpoint as reportShareUser, but with different
     * fields.
     */
    public static void reportObject(int objectType, String objectId, String reason, String desc) {
        FormParams params = new FormParams();
        if (!StringUtils.isEmpty(objectId)) {
            params.add("objectId", objectId);
        }
        params.add("objectType", objectType + "");
        if (!StringUtils.isEmpty(reason)) {
            params.add("reason", reason);
        }
        if (!StringUtils.isEmpty(desc)) {
            params.add("desc", desc);
        }
        ApiClient.post(ServerConfig.getInstance().getSnsUrl() + "share/reportShare", params, null, null);
    }

    public static void recordVideoView(String id) {
        ApiClient.post(ServerConfig.getInstance().getSnsUrl() + "share/recordShareVideoViewNum", new FormParams().add("id", id), null, null);
    }

    /**
     * blockState is inverted into isBlock: 0 sends "1", and any other value, such as 1, sends "0".
     */
    public static void blockUser(String blockUserId, int blockState){
        ApiClient.post(ServerConfig.getInstance().getSnsUrl() + "user/blockUser",
                new FormParams().add("blockUserId", blockUserId).add("isBlock", blockState == 0 ? 1 + "" : 0 + ""), null, null);
    }

    public static void deleteComment(String id) {
        ApiClient.post(ServerConfig.getInstance().getSnsUrl() + "share/delComment", new FormParams().add("id", id), null, null);
    }

    /**
     * Uses the same endpoint as deleteComment, but identifies the target by behaviorId instead of
     * id.
     */
    public static void deleteBehaviorComment(String behaviorId) {
        ApiClient.post(ServerConfig.getInstance().getSnsUrl() + "share/delComment", new FormParams().add("behaviorId", behaviorId), null, null);
    }

    public static void deleteShareGuide(String id) {
        ApiClient.post(ServerConfig.getInstance().getSnsUrl() + "share/delShareGuide", new FormParams().add("id", id), null, null);
    }

    /**
     * This is the only request here that goes to the secure API base URL instead of the SNS one.
     */
    public static void deleteNotification(String id, String notificationTypes) {
        ApiClient.post(ServerConfig.getInstance().getSecureApiUrl() + "message/delNotification", new FormParams().add("id", id).add("notificationTypes", notificationTypes), null, null);
    }

    public static void likeShareEvent(BookEvent event) {
        // event.id serves both as the shareId and as the request tag, and event.status is sent as
        // isLike.
        ApiClient.cancelByTag(event.id);
        ApiClient.post(ServerConfig.getInstance().getSnsUrl() + "share/likeShare", new FormParams().add("shareId", event.id).add("isLike", event.status + ""), event.id, null);
    }

    public static void likeShare(String shareId, String isLike) {
        ApiClient.cancelByTag(shareId);
        ApiClient.post(ServerConfig.getInstance().getSnsUrl() + "share/likeShare", new FormParams().add("shareId", shareId).add("isLike", isLike + ""), shareId, null);
    }

    /**
     * Behaves like likeShare with an extra objectType field; because both use the share id as the
     * tag, either one cancels a pending request the other started for the same share.
     */
    public static void likeShareOfType(String shareId, String isLike, String objectType) {
        ApiClient.cancelByTag(shareId);
        ApiClient.post(ServerConfig.getInstance().getSnsUrl() + "share/likeShare", new FormParams().add("shareId", shareId).add("isLike", isLike + "").add("objectType", objectType), shareId, null);
    }

    public static void inviteWeedUser(String userId) {
        // Tagging by user id means repeated invites to the same user leave only the latest request
        // pending.
        ApiClient.cancelByTag(userId);
        ApiClient.post(ServerConfig.getInstance().getSnsUrl() + "user/inviteWeedUser", new FormParams().add("userId", userId), userId, null);
    }

    public static void deleteShareArticle(String id) {
        ApiClient.post(ServerConfig.getInstance().getSnsUrl() + "share/delShareArticle", new FormParams().add("id", id), null, null);
    }

    public static void deleteShareVideo(String id) {
        ApiClient.post(ServerConfig.getInstance().getSnsUrl() + "share/delShareVideo", new FormParams().add("id", id), null, null);
    }

    /**
     * The parameter order is shareType then shareId, the reverse of saveShareRedPacket, which
     * takes shareId first.
     */
    public static void rejectShare(String shareType, String shareId) {
        ApiClient.post(ServerConfig.getInstance().getSnsUrl() + "share/saveUserShareReject", new FormParams().add("shareType", shareType).add("shareId", shareId), null, null);
    }

    /**
     * isFollow is sent exactly as given, with no inversion, unlike blockUser.
     */
    public static void followUser(String userId,int isFollow) {
        ApiClient.post(ServerConfig.getInstance().getSnsUrl() + "user/followUser", new FormParams().add("isFollow", "" + isFollow).add("followedUserId", userId), null, null);
    }

    public static void likeComment(String id, int isLike) {
        ApiClient.post(ServerConfig.getInstance().getSnsUrl() + "share/likeComment", new FormParams().add("id", id).add("isLike", isLike + ""), null, null);
    }
}
