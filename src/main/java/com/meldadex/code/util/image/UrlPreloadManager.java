package com.meldadex.code.util.image;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

/**
 * Loads a page once in an off-screen web view so its resources are cached before it is opened.
 */
public class UrlPreloadManager {
    private static final UrlPreloadManager INSTANCE = new UrlPreloadManager();
    private WebView webView;

    public static UrlPreloadManager getInstance() {
        return INSTANCE;
    }

    public void preload(final Context context, final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A WebView must be created and used on the main thread, so preload can be called from any
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (webView == null) {
                    // One WebView built on the application context and reused. Each preload
                    // replaces the previous page load.
                    webView = new WebView(context.getApplicationContext());
                }
                webView.loadUrl(url);
            }
        });
    }
}
