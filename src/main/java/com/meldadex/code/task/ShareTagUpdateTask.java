/*
 * Sends an admin update for a share tag on its own thread and announces success through EventBus.
 * Each constructor fills one kind of change: pinning content with top and shareId, editing the
 * description, or hiding content. run sends tagId plus only the fields that were set. onSuccess
 * posts a ChannelParam carrying type, position and description.
 */
package com.meldadex.code.task;

import com.meldadex.code.entity.ChannelParam;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.StringUtils;

public class ShareTagUpdateTask extends Thread {

    private String tagId;    //话题id
    private String description;  //描述修改
    private String tagContentId;
    /**
     * -1 marks the field as unset, so run leaves it out; other values such as 0 or 1 are sent.
     */
    private int hide = -1;       // 话题显示或者隐藏
    private int top = -1;        //  话题 的  置顶标签
    private String shareId;   //添加置顶标签需要，shareId


    /**
     * Set only by the hide constructor; the others leave it 0, which onSuccess then reports.
     */
    private int position;
    /**
     * Not sent to the server; it is echoed back in the ChannelParam so subscribers can tell which
     * change finished.
     */
    private int type;
    /**
     * Pinning sets top, tagContentId and shareId and leaves description null, so the posted
     * content is null.
     */
    public ShareTagUpdateTask(int top, String tagContentId, String shareId, String tagId, int type) {
        this.tagId = tagId;
        this.description = null;
        this.tagContentId = tagContentId;
        this.hide = -1;
        this.top = top;
        this.shareId = shareId;
        this.type = type;
    }

    /**
     * Description edit; this is the only constructor whose success event carries content.
     */
    public ShareTagUpdateTask(String tagId, String description, int type){
        this.tagId = tagId;
        this.description = description;
        this.tagContentId = null;
        this.hide = -1;
        this.top = -1;
        this.shareId = null;
        this.type = type;
    }



    /**
     * Hides or shows one content item, identified by its position in a list.
     */
    public ShareTagUpdateTask(String tagId, String tagContentId, int hide, int type, int postion){
        this.tagId = tagId;
        this.description = null;
        this.tagContentId = tagContentId;
        this.hide = hide;
        this.top = -1;
        this.shareId = null;
        this.type = type;
        this.position = postion;
    }


    @Override
    public void run() {
        super.run();
        FormParams params = new FormParams();
        String url = ServerConfig.getInstance().getSnsUrl();
        url = url + "share/updateShareTagByAdmin";
        params.put("tagId", tagId);
        // Null or empty strings are left out rather than sent blank.
        if(!StringUtils.isEmpty(description)) {
            params.put("description", description);
        }
        if(!StringUtils.isEmpty(tagContentId)) {
            params.put("tagContentId", tagContentId);
        }
        if(hide != -1) {
            params.put("hide", hide  + "");
        }
        if(top != -1) {
            params.put("top", top + "");
        }
        if(!StringUtils.isEmpty(shareId)) {
            params.put("shareId", shareId);
        }
        ApiClient.postForType(url, params, null, null, new ApiClient.ResultCallback(){
            @Override
            public void onSuccess(Object o) {
                // Posted from the callback. Failures are silent, so subscribers hear only of
                // success.
                ChannelParam channelParam = new ChannelParam();
                channelParam.type = type;
                channelParam.position = position;
                channelParam.content = description;
                org.greenrobot.eventbus.EventBus.getDefault().post(channelParam);
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }
}
