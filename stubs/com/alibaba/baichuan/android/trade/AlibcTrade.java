/* Stand-in for the Alibaba Baichuan trade SDK (not served; it opens the Taobao client): the Taobao client is
 * absent, so a page opens in the given WebView when the fail mode says so (JumpH5), else the call fails. */
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Map;

public final class AlibcTrade {
    private AlibcTrade() {
    }

    public static int openByUrl(Activity activity, String title, String url, WebView webView, WebViewClient client,
                                WebChromeClient chrome, AlibcShowParams show, AlibcTaokeParams taoke,
                                Map<String, String> track, AlibcTradeCallback callback) {
        if (webView != null && show.getNativeOpenFailedMode() == AlibcFailModeType.AlibcNativeFailModeJumpH5) {
            webView.setWebViewClient(client);
            webView.setWebChromeClient(chrome);
            if (!url.equals(webView.getUrl())) {
                webView.loadUrl(url);
            }
            return 0;
        }
        callback.onFailure(-1, "未安装手机淘宝");
        return -1;
    }
}
