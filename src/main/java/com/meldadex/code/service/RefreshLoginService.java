package com.meldadex.code.service;

import android.app.IntentService;
import android.content.Intent;

import com.meldadex.code.entity.LoginInfoBean;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.image.LoginManager;

/**
 * Refreshes the logged-in user's info from the server (at start, and when a page opens
 * meldadex://refreshLogin) and keeps it as the current login.
 */
public class RefreshLoginService extends IntentService {

    public RefreshLoginService() {
        super("RefreshLoginService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // There is nothing to refresh when logged out.
        if (!LoginManager.getInstance().isLoggedIn(getApplicationContext())) {
            return;
        }
        ApiClient.postForType(ServerConfig.getInstance().getMobileUrl() + "user/unified/refreshLogin", null, null,
                LoginInfoBean.class, new ApiClient.ResultCallback<LoginInfoBean>() {
                    @Override
                    public void onSuccess(LoginInfoBean info) {
                        // A null reply keeps the current login.
                        if (info != null) {
                            // Set in memory first, then stored so the next start loads it.
                            LoginManager.getInstance().setLoginInfo(getApplicationContext(), info);
                            LoginManager.getInstance().persistLoginInfo(getApplicationContext());
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                });
    }
}
