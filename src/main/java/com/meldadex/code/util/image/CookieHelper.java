package com.meldadex.code.util.image;

import android.content.Context;
import android.text.TextUtils;

import com.meldadex.code.entity.PersistentCookieStore;
import com.meldadex.code.network.ServerConfig;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Puts the session id (sid), device id (di) and user id (ui) cookies for the app's server into the
 * HTTP cookie store, which hands them on to the web views' cookie manager.
 */
public class CookieHelper {
    private static final CookieHelper INSTANCE = new CookieHelper();

    public static CookieHelper getInstance() {
        return INSTANCE;
    }

    public void saveSidCookie(String sid, Context context) {
        save("sid", sid, context);
    }

    public void saveDiCookie(String deviceId, Context context) {
        save("di", deviceId, context);
    }

    public void saveUiCookie(String userId, Context context) {
        save("ui", userId, context);
    }

    /**
     * Null or empty values are skipped, so no cookie is added and whatever the store already holds
     * under that name is not touched.
     */
    private void save(String name, String value, Context context) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // HttpUrl.get throws IllegalArgumentException when the configured API host is not a valid
        // http or https URL.
        HttpUrl url = HttpUrl.get(ServerConfig.getInstance().getApiHost());
        // The cookie is scoped to the API host with path "/", so it goes with every request to
        // that host.
        PersistentCookieStore.getInstance(context.getApplicationContext())
                .add(url, new Cookie.Builder().name(name).value(value).domain(url.host()).path("/").build());
    }
}
