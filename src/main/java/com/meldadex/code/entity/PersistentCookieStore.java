package com.meldadex.code.entity;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * 持久化的 cookie 存储：按 域名|路径|名称 保存到 SharedPreferences，过期的 cookie 不再返回；
 * 每个 cookie 也交给 web view 的 CookieManager，网页与接口共用同一会话
 */
public class PersistentCookieStore {
    private static PersistentCookieStore instance;
    private final SharedPreferences prefs;
    private final Map<String, Cookie> cookies = new ConcurrentHashMap<>();

    private PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences("cookie_store", Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            // Each stored value is "url\ncookie", as add writes it, so only the first newline
            // splits it.
            String[] parts = String.valueOf(e.getValue()).split("\n", 2);
            HttpUrl url = parts.length == 2 ? HttpUrl.parse(parts[0]) : null;
            Cookie cookie = url == null ? null : Cookie.parse(url, parts[1]);
            if (cookie != null) {
                cookies.put(e.getKey(), cookie);
            }
        }
    }

    public static synchronized PersistentCookieStore getInstance(Context context) {
        if (instance == null) {
            // Application context, so the singleton keeps no activity alive.
            instance = new PersistentCookieStore(context.getApplicationContext());
        }
        return instance;
    }

    public void add(HttpUrl url, Cookie cookie) {
        // Key is domain|path|name, so a new cookie with the same three replaces the old one.
        String key = cookie.domain() + "|" + cookie.path() + "|" + cookie.name();
        // An already expired cookie deletes any stored one under that key, which is how a server
        // removes a cookie.
        if (cookie.expiresAt() < System.currentTimeMillis()) {
            cookies.remove(key);
            prefs.edit().remove(key).apply();
        } else {
            cookies.put(key, cookie);
            prefs.edit().putString(key, url + "\n" + cookie).apply();
        }
        try {
            android.webkit.CookieManager.getInstance().setCookie(url.toString(), cookie.toString());
        } catch (Throwable ignored) {
            // no web view engine in this process
        }
    }

    public List<Cookie> get(HttpUrl url) {
        List<Cookie> out = new ArrayList<>();
        for (Cookie cookie : getCookies()) {
            if (cookie.matches(url)) {
                out.add(cookie);
            }
        }
        return out;
    }

    public List<Cookie> getCookies() {
        List<Cookie> out = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Cookie cookie : cookies.values()) {
            // Expired cookies are filtered out here on read but stay in memory and preferences
            // until replaced.
            if (cookie.expiresAt() >= now) {
                out.add(cookie);
            }
        }
        return out;
    }
}
