/* Stand-in for the Tencent X5 SDK (not served): a request a page makes (see com.tencent.smtt.sdk.WebView). */
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();

    String getMethod();
}
