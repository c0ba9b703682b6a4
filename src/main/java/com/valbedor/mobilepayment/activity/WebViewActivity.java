package com.valbedor.mobilepayment.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.valbedor.mobilepayment.other.WeChatPayManager;
import com.valbedor.mobilepayment.other.WebPayCallback;
import com.valbedor.mobilepayment.utils.Utils;

/**
 * 网页支付：加载 extra "url" 的支付页；页面通过 MobilePayment.wxPay(json) 发起微信支付，
 * 通过 MobilePayment.finish(respCode, respDesc, orderInfo) 交回结果。
 */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Only methods annotated @JavascriptInterface are callable from the page, as
        // MobilePayment.wxPay and MobilePayment.finish.
        webView.addJavascriptInterface(this, "MobilePayment");
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @JavascriptInterface
    public void wxPay(String json) {
        WeChatPayManager manager = WeChatPayManager.getInstance();
        // A missing manager is reported as status 1.
        if (manager == null) {
            new WebPayCallback(this).onPayFailed(1);
        } else {
            manager.pay(json, new WebPayCallback(this));
        }
    }

    @JavascriptInterface
    public void finish(String respCode, String respDesc, String orderInfo) {
        Utils.returnResultInfo(this, respCode, respDesc, orderInfo);
    }

    @Override
    public void onBackPressed() {
        Utils.returnResultInfo(this, "9802", "用户取消了支付", "");
    }
}
