/*
 * Sends one push notification setting to the server and reports the outcome to an optional
 * listener. update posts the type, the state and the current city name. The reply is parsed as a
 * string array and passed to onSuccess, while an error passes only its message to onFailure.
 */
package com.meldadex.code.task;

import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.image.CityManager;

/**
 * 推送设置
 */
public class PushSettingUpdater {

    private PushSettingListener listener;

    public PushSettingUpdater(PushSettingListener l) {
        listener = l;
    }

    public void update(int type, int value) {
        String url = ServerConfig.getInstance().getSnsUrl() + "user/setUserPushSetting";
        FormParams params = new FormParams();
        // Both numbers go as decimal strings, e.g. type 2 and value 1 become "2" and "1".
        params.put("pushType", type + "");
        params.put("pushState", +value + "");
        // Read through the application instance, so the updater needs no Context of its own.
        params.put("cityName", CityManager.getInstance().getCurrentCityName(MeldaDexApplication.getInstance()));
        ApiClient.postOnMainThread(url, params, null, String[].class, new ApiClient.ResultCallback() {

            @Override
            public void onError(int code, String error) {
                if (listener != null) {
                    listener.onFailure(error);
                }
            }

            @Override
            public void onSuccess(Object obj) {
                // The cast relies on String[].class being the requested result type. With no
                // listener the reply is dropped.
                if (listener != null) {
                    String[] content = (String[]) obj;
                    listener.onSuccess(content);
                }
            }
        });
    }

    public interface PushSettingListener {

        public void onFailure(String msg);

        public void onSuccess(String[] content);

    }
}
