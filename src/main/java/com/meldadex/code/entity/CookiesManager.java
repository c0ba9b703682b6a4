package com.meldadex.code.entity;

import android.content.Context;

import com.meldadex.code.network.ServerConfig;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookiesManager implements CookieJar {

    private PersistentCookieStore cookieStore;

    public CookiesManager(Context context){
        cookieStore = PersistentCookieStore.getInstance(context);
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        if (cookies == null || cookies.size() < 1) {
            return;
        }
        for (Cookie cookie : cookies) {
            // Only cookies whose domain exactly equals service.example, or the host of the server in
            // use (ServerConfig), are stored; subdomain cookies are skipped.
            if (!("service.example").equals(cookie.domain())
                    && !HttpUrl.get(ServerConfig.getInstance().getApiHost()).host().equals(cookie.domain()))
                continue;  //只保存本站域名的 cookie
            cookieStore.add(url, cookie);
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return cookieStore.get(url);
    }
}
