/*
 * Posts a comment on a share from a worker thread and hands the server's reply to an optional
 * callback. run sends shareId and content to share/saveComment, adding parentId only when it is
 * non-empty. The call goes through postOnMainThread, and the callback receives the parsed
 * UserComment or the error message. The callback field is read only when the response arrives, so
 * setCallback should be called before start; a null callback drops the outcome.
 */
package com.meldadex.code.task;

import com.meldadex.code.entity.UserComment;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.StringUtils;

/**
 * 评论任务
 */
public class ShareCommentSender extends Thread {
    public interface ShareCommentCallback {
        void onSuccess(UserComment userComment);

        void onFailure(String msg);

    }

    private String shareId;
    private String parentId;
    private String content;
    private ShareCommentCallback callback;

    public ShareCommentSender(String _shareId, String _parentId, String _content) {
        shareId = _shareId;
        parentId = _parentId;
        content = _content;

    }

    public void setCallback(ShareCommentCallback _callback) {
        callback = _callback;
    }


    @Override
    public void run() {
        super.run();
        try {
            String url = ServerConfig.getInstance().getSnsUrl() + "share/saveComment";
            FormParams params = new FormParams();
            // A null or empty parentId leaves the field out rather than sending an empty value.
            if (!StringUtils.isEmpty(parentId)) {
                params.put("parentId", parentId);
            }
            params.put("shareId", shareId);
            params.put("content", content);

            ApiClient.postOnMainThread(url, params, null, UserComment.class, new ApiClient.ResultCallback() {
                @Override
                public void onSuccess(Object responseBean) {
                    if (callback != null) {

                        callback.onSuccess((UserComment) responseBean);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    if (callback != null) {
                        callback.onFailure(msg);
                    }
                }

            });
        } catch (Exception e) {
            // Exceptions while building or queuing the request are only logged and never reach the
            // callback.
            e.printStackTrace();
        }
    }
}
