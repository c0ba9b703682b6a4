package com.meldadex.code.util.image;

import android.content.Context;

import com.meldadex.code.cache.PrefsStore;
import com.meldadex.code.entity.Urls;

/**
 * The server-sent page links (Urls), kept in memory and as JSON in prefs.
 */
public class LinksCache {
    private static final LinksCache INSTANCE = new LinksCache();
    private Urls urls;

    public static LinksCache getInstance() {
        return INSTANCE;
    }

    public synchronized void saveUrls(Context context, Urls urls) {
        this.urls = urls;
        // Memory is updated before prefs, and both happen under the lock.
        new PrefsStore(context, "links").setString("urls", GsonHelper.getInstance().gson.toJson(urls));
    }

    /** The saved links; an empty Urls (all null) before the config was first loaded. */
    public synchronized Urls loadUrls(Context context) {
        // Prefs are read only while nothing is in memory. A missing entry leaves urls null, so
        // prefs are read again on the next call.
        if (urls == null) {
            String json = new PrefsStore(context, "links").getString("urls");
            urls = json == null ? null : GsonHelper.getInstance().gson.fromJson(json, Urls.class);
        }
        // Never returns null. Until links are loaded, each call gets a fresh empty Urls, so
        // changes made to it are not kept.
        return urls != null ? urls : new Urls();
    }
}
