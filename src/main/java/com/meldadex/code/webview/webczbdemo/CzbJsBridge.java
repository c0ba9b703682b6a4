package com.meldadex.code.webview.webczbdemo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

/**
 * 车主邦页面的 JS 接口 ("czb"): the page hands over a header that later page loads carry, and asks for navigation.
 */
public class CzbJsBridge {
    private final Activity activity;
    private String headerName;
    private String headerValue;

    public CzbJsBridge(Activity activity) {
        this.activity = activity;
    }

    public String getHeaderName() {
        return headerName;
    }

    public String getHeaderValue() {
        return headerValue;
    }

    /**
     * Page script calls this. It only stores the pair, and later readers get the latest values.
     */
    @JavascriptInterface
    public void setHeader(String name, String value) {
        headerName = name;
        headerValue = value;
    }

    /** 导航到加油站: opens a map app on the station's place. */
    @JavascriptInterface
    public void navigate(String latitude, String longitude, String name) {
        // name is encoded so spaces or & in it cannot break the geo: query.
        final Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:" + latitude + "," + longitude + "?q=" + Uri.encode(name)));
        // startActivity runs on the UI thread because script calls may come on another thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no app handling geo: nothing happens, instead of an
                // ActivityNotFoundException.
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                }
            }
        });
    }
}
