package com.meldadex.code.activity;

import com.meldadex.code.AppRunner;
import com.meldadex.code.entity.LoginInfoBean;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.SignUtils;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.LoginManager;

/** Logs a seeded user in as the account log-in screen does: its request to the server, then LoginManager. */
public final class SeededLogin {
    private SeededLogin() {
    }

    /**
     * Clearing sessions first means the wait below can end only on this login. Every seeded user
     * shares the password pass1234, sent as its MD5.
     */
    public static void as(String phone) throws Exception {
        LoginManager.getInstance().clearSessions();
        MeldaDexApplication app = MeldaDexApplication.getInstance();
        FormParams form = new FormParams();
        form.put("accountNo", phone);
        form.put("deviceid", StringUtils.getDeviceId(app));
        form.put("password", SignUtils.md5("pass1234"));
        ApiClient.postOnMainThread(ServerConfig.getInstance().getMobileUrl() + "user/unified/login", form, null,
                LoginInfoBean.class, new ApiClient.ResultCallback<LoginInfoBean>() {
                    @Override
                    public void onSuccess(LoginInfoBean bean) {
                        LoginManager.getInstance().login(app, bean, true, true);
                    }

                    @Override
                    public void onError(int code, String message) {
                        // A failed login fails the test from inside the idle loop instead of
                        // waiting out the full 5 s.
                        throw new AssertionError("login " + phone + ": " + message);
                    }
                });
        // Polls for up to 5 s. It returns without error if the login never completes, so callers'
        // later assertions are what catch that.
        for (int t = 0; t < 5000 && !LoginManager.getInstance().isLoggedIn(app); t += 100) {
            AppRunner.idle(100);
        }
    }
}
