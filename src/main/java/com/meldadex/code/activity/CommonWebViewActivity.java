/*
 * Concrete web screen that adds nothing of its own beyond giving the base activity a plain
 * WebUrlHandler built from itself and 0.
 */
package com.meldadex.code.activity;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;

import com.meldadex.code.webview.WebUrlHandler;

@SuppressLint("Registered")
public class CommonWebViewActivity extends CommonWebViewBaseActivity<WebUrlHandler>{

    @NonNull
    @Override
    protected WebUrlHandler createUrlHandler() {
        return new WebUrlHandler(this, 0);
    }
}
