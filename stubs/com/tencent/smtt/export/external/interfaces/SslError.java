/* Stand-in for the Tencent X5 SDK (not served): an SSL error of a page (see com.tencent.smtt.sdk.WebView). */
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
    int getPrimaryError();

    String getUrl();
}
