/*
 * Submits profile changes and mirrors them into the cached login info. The constructor turns the
 * field map into form parameters and skips empty values. On success, submit copies the matching
 * keys into LoginManager's login info, persists it and sends the local broadcast
 * "com.meldadex.user.info.upgrade". Errors are ignored.
 */
package com.meldadex.code.task;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.network.callback.StringCallback;
import com.meldadex.code.entity.LoginInfoBean;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.image.LoginManager;

import java.util.HashMap;
import java.util.Map;

public class UserInfoUpdater {

    /**
     * Kept by reference and read again on success, so changes to the map after construction affect
     * the local update but not the parameters already built.
     */
    private HashMap<String, String> fields;

    private MeldaDexApplication app;

    private FormParams params;

    public UserInfoUpdater(HashMap<String, String> fields, MeldaDexApplication app) {
        this.fields = fields;
        this.app = app;

        // 修改个人资料
        params = new FormParams();
        // Empty or null values are not sent.
        for(Map.Entry<String, String> entry : fields.entrySet()){
            String value = entry.getValue();
            if(!TextUtils.isEmpty(value)){
                params.add(entry.getKey(), value);
            }
        }
    }

    public void submit(){

        String url = ServerConfig.getInstance().getMobileUrl() + "userInfo/modify/nameAndEmail";
        ApiClient.post(url, params, null, new StringCallback() {

            @Override
            public void onError(int code, String error) {

            }

            @Override
            public void onSuccess(String content) {
                // Only keys present in the map are copied: emailInfo, userName and shortDesc go to
                // email, name and shortDescription.
                LoginInfoBean loginInfoBean = LoginManager.getInstance().getLoginInfo();
                if (loginInfoBean != null) {
                    if(fields.containsKey("emailInfo")){
                        loginInfoBean.email = fields.get("emailInfo");
                    }
                    if(fields.containsKey("userName")){
                        loginInfoBean.name = fields.get("userName");
                    }
                    if(fields.containsKey("shortDesc")){
                        loginInfoBean.shortDescription = fields.get("shortDesc");
                    }
                }
                // Persisted and broadcast even when no login info is cached.
                LoginManager.getInstance().persistLoginInfo(app);

                Intent intent = new Intent("com.meldadex.user.info.upgrade");
                LocalBroadcastManager.getInstance(app.getApplicationContext()).sendBroadcast(intent);
            }
        });
    }

}
