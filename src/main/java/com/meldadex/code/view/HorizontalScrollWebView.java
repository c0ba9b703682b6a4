/*
 * A WebView that, on each overscroll, logs under the tag "p-webview" whether the horizontal and
 * the vertical scroll were clamped at an edge, then passes the call on to WebView unchanged.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

public class HorizontalScrollWebView extends WebView {

    public HorizontalScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        Log.d("p-webview", "clampedX:" + clampedX);
        Log.d("p-webview", "clampedY:" + clampedY);
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }
}
