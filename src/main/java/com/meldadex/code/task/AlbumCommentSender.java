/*
 * Posts a comment on an album from a worker thread and hands the server's reply to an optional
 * callback. run sends albumId and content to share/saveShareAlbumComment, adding parentId only
 * when it is non-empty. The call goes through postOnMainThread, and the callback receives the
 * parsed AlbumComment or the error message. The callback field is read only when the response
 * arrives, so setCallback should be called before start; a null callback drops the outcome.
 */
package com.meldadex.code.task;

import com.meldadex.code.entity.AlbumComment;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.StringUtils;

/**
 * 专辑评论任务
 */
public class AlbumCommentSender extends Thread {
    public interface AlbumCommentCallback{
        void onSuccess(AlbumComment userComment);
        void onFailure(String msg);

    }

    private String albumId;
    private String parentId;
    private String content;
    private AlbumCommentCallback callback;

    public AlbumCommentSender(String _albumId,String _parentId, String _content){
        albumId=_albumId;
        parentId=_parentId;
        content=_content;

    }

    public void setCallback(AlbumCommentCallback _callback){
        callback=_callback;
    }


    @Override
    public void run() {
        super.run();
        try {
            String url = ServerConfig.getInstance().getSnsUrl() + "share/saveShareAlbumComment";
            FormParams params = new FormParams();
            // A null or empty parentId leaves the field out entirely rather than sending an empty
            // value.
            if (!StringUtils.isEmpty(parentId)) {
                params.put("parentId", parentId);
            }
            params.put("albumId", albumId);
            params.put("content", content);

            ApiClient.postOnMainThread(url, params, null, AlbumComment.class, new ApiClient.ResultCallback() {
                @Override
                public void onSuccess(Object responseBean) {
                    if (callback != null) {

                        callback.onSuccess((AlbumComment) responseBean);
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
