/*
 * Toggles whether the current user follows another user. Both public methods turn the caller's
 * current follow state into the value to submit, then post it with a tag built from the target id.
 * Any pending request with the same tag is cancelled first, so repeated calls for one user keep
 * only the latest request queued.
 */
package com.meldadex.code.task;

import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;

/**
 * 关注/取消关注用户
 */
public class UserFollower {

    public int followUser(String userId, int followed) {
        int isFollow=toFollowValue(followed);

        FormParams params = new FormParams();
        params.put("isFollow",""+isFollow);
        params.put("followedUserId",userId);
        sendFollowRequest(params, ServerConfig.getInstance().getSnsUrl()
                + "user/followUser", "follow" + userId);
        // Returns the submitted value; for example, followed 1 gives 0.
        return isFollow;
    }

    public void followAddressUser(String userId,int followed, String mobilePhone) {
        int isFollow=toFollowValue(followed);

        FormParams params = new FormParams();
        params.put("isFollow",""+isFollow);
        params.put("followedUserId",userId);
        params.put("mobilePhone",mobilePhone);
        // Uses the same follow tag as followUser, so a call to either method cancels the other's
        // pending request for the same user.
        sendFollowRequest(params, ServerConfig.getInstance().getSnsUrl()
                + "user/followAddressUser", "follow" + userId);
    }

    private void sendFollowRequest(FormParams params,String url, String tag) {
        ApiClient.cancelByTag(tag);
        ApiClient.post(url, params, tag, null);
    }

    /**
     * 关注用户服务接口的参数从当前的关注状态计算出需要提交的参数
     */
    private int toFollowValue(int state){
        // States 1 and 3 map to 0; every other state, including 0 and 2, maps to 1.
        if(state == 1 ||state==3)
         return 0;
        return  1;
    }
}
