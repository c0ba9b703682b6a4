/* Stand-in for the Tencent X5 SDK (not served): the answer to an SSL error (see com.tencent.smtt.sdk.WebView). */
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void proceed();

    void cancel();
}
