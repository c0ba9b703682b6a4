/*
 * Requests the user's push notification settings and forwards the parsed PushSettingList, or the
 * error message, to the callback given at construction. The request goes through postOnMainThread;
 * a null callback drops the outcome.
 */
package com.meldadex.code.task;

import com.meldadex.code.entity.PushSettingList;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;

/**
 * 获取用户通知设置
 */
public class PushSettingLoader {

    public interface PushSettingCallback {
        void onSuccess(PushSettingList pushSettingList);

        void onFailure(String msg);

    }

    private PushSettingCallback callback;

    public PushSettingLoader(PushSettingCallback _callback) {
        callback = _callback;
    }

    public void load() {
        String url = ServerConfig.getInstance().getSnsUrl() + "user/getUserPushSetting";
        ApiClient.postOnMainThread(url, null, null, PushSettingList.class, new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object responseBean) {
                if (callback != null) {

                    callback.onSuccess((PushSettingList) responseBean);

                }

            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(msg);
                }
            }
        });

    }
}
