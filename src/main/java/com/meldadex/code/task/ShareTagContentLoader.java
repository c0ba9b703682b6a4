/*
 * Loads one page of content for a share tag and delivers it to a Handler as a Message. load
 * rebuilds the request URL in a reused buffer. On failure the callback fills a Message, taken
 * before the request, with what 2 and the error text. On success it uses what 3, the sort flag in
 * arg1 and the CommonSocial result.
 */
package com.meldadex.code.task;

import android.os.Handler;
import android.os.Message;

import com.meldadex.code.entity.live.CommonSocial;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.StringUtils;

public class ShareTagContentLoader {

    private String tagId;

    private final Handler handler;

    /**
     * Reused across calls; load clears the previous URL with setLength(0) first.
     */
    private StringBuffer url;

    public ShareTagContentLoader(String id, Handler h){
        tagId = id;
        handler = h;
        url = new StringBuffer();
    }

    public void load(int type, int page, String pid){
        url.setLength(0);
        url.append(ServerConfig.getInstance().getSnsUrl()).append("share/getShareTagContentList?pageSize=").append(10).append("&tagId=").append(tagId).append("&sortType=");
        // Type 0 asks for sortType 1, and any other type asks for sortType 0.
        if(type == 0){
            url.append(1);
        }else{
            url.append(0);
        }
        url.append("&page=").append(page);
        // pid is a paging cursor, sent only after page 1.
        if(!StringUtils.isEmpty(pid) && page != 1) {
            url.append("&pid=").append(pid);
        }

        // One Message per load, sent once by whichever callback runs.
        final Message message = Message.obtain();
        ApiClient.postForType(url.toString(), null, null, CommonSocial.class, new ApiClient.ResultCallback<CommonSocial>() {
            @Override
            public void onError(int code, String error) {
                message.what = 2;
                message.obj = error;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(CommonSocial result) {
                message.what = 3;
                // arg1 is 1 only for type 1, so the receiver can tell which list the page belongs
                // to.
                if(type == 1){
                    message.arg1 = 1;
                }else{
                    message.arg1 = 0;
                }
                message.obj = result;
                handler.sendMessage(message);
            }
        });
    }

}
