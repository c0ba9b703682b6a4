/* Stand-in for the Tencent X5 SDK (not served): page progress and title callbacks (see WebView). */
package com.tencent.smtt.sdk;

public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}
