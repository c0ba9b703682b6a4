/*
 * Opens a page given in the intent's URI through the Alibaba Baichuan trade SDK, in a WebView with
 * JavaScript, DOM storage and geolocation turned on. readIntentParams reads url, title, pid,
 * linkKey and jumpDownPage from the query string. configureWebView creates the WebView client and
 * chrome client, and openInTaobao later passes them to AlibcTrade.openByUrl along with the show
 * and taoke parameters. onCreate has to run these in order: views first, then parameters, then
 * clients, then loading.
 */
package com.meldadex.code.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.meldadex.code.R;

import java.util.HashMap;

public class AliBcWebViewActivity extends Activity {
    private WebView webView;
    private String url;
    private String pid;
    //下级调起方式
    private String linkKey;
    /**
     * Defaults to "0", so openInTaobao has a value to compare even when the intent carries no
     * data.
     */
    private String jumpDownPage = "0";
    //普通回调
    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;
    private ImageView backButton;
    private TextView titleView;

    @RequiresApi(api = 7)
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ali_bc_web_view);
        findViews();
        readIntentParams();
        configureWebView();
        // The URL is loaded into the WebView and then also passed to openByUrl, which receives the
        // same view and clients.
        webView.loadUrl(url);
        openInTaobao(url, webView);
        bindBackButton();
    }

    private void configureWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);

        webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links starting with tbopen, taobao or tmall are handed to the system instead of
                // loaded in the page; every other URL returns false and loads in the WebView.
                if (url.startsWith("tbopen") || url.startsWith("taobao") || url.startsWith("tmall")) {
                    try {
                        // Flag 1 is Intent.URI_INTENT_SCHEME, so intent-style URIs are parsed into
                        // action, data and extras; clearing the component and adding the browsable
                        // category makes the system resolve the intent through intent filters, not
                        // through a component named in the link.
                        Intent intent = Intent.parseUri(url, 1);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        if (intent != null) {
                            startActivity(intent);
                        }
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Returns true even when parsing or launching fails, so the WebView never
                        // tries to load these schemes itself.
                        return true;
                    }
                }
                return false;
            }
        };

        webView.setWebViewClient(webViewClient);

        webChromeClient = new WebChromeClient() {
            // 配置权限
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // Shows the requesting origin and waits for the user; the third invoke argument,
                // false, means the choice is not remembered.
                new AlertDialog.Builder(AliBcWebViewActivity.this)
                        .setMessage(origin)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        };
        webView.setWebChromeClient(webChromeClient);

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String s1, String s2, String s3, long l) {
                // The app does not handle downloads itself; the URL is handed to whatever activity
                // can view it.
                AlibcLogger.i("WebViewActivity", "url=" + url);
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                startActivity(intent);
            }
        });
    }

    private void readIntentParams() {
        Uri data = getIntent().getData();
        if (data != null) {
            // Missing query parameters stay null, except linkKey and jumpDownPage, which fall back
            // to "taobao" and "0"; with no intent data at all, url stays null.
            url = data.getQueryParameter("url");

            String title = data.getQueryParameter("title");
            //获取用户自己的淘宝客pid
            pid = data.getQueryParameter("pid");
            //获取下级调起方式
            linkKey = data.getQueryParameter("linkKey");
            if (linkKey == null) {
                linkKey = "taobao";
            }
            jumpDownPage = data.getQueryParameter("jumpDownPage");
            if (jumpDownPage == null) {
                jumpDownPage = "0";
            }
            // The title is set only when one is given; otherwise the layout's text stays.
            if (title != null) {
                titleView.setText(title);
            }
        }
    }

    private void bindBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AliBcWebViewActivity.this.finish();
            }
        });
    }

    private void findViews() {
        // Must run before readIntentParams, which writes to titleView.
        backButton = (ImageView) findViewById(R.id.web_back_btn);
        titleView = (TextView) findViewById(R.id.title);
        webView = (WebView) findViewById(R.id.webview);
    }

    private void openInTaobao(String url, WebView webView) {
        AlibcShowParams alibcShowParams = new AlibcShowParams();
        //打开方式,这里选择使用手淘
        alibcShowParams.setOpenType(OpenType.Native);
        //设置页面打开类型
        alibcShowParams.setClientType(linkKey);
        alibcShowParams.setBackUrl("");

        // "0" falls back to the H5 page when the native app cannot open it, "1" falls back to the
        // download page, and any other value leaves the SDK's default mode.
        if (jumpDownPage.equals("0")) {
            alibcShowParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);
        } else if (jumpDownPage.equals("1")) {
            alibcShowParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpDOWNLOAD);
        }

        // The taoke params are built with empty strings, and only pid, which may be null, is
        // filled in from the intent.
        AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams("", "", "");
        alibcTaokeParams.setPid(pid);

        HashMap<String, String> trackParams = new HashMap<>();


        // The clients built in configureWebView are passed here together with the same WebView, so
        // the SDK page uses the same scheme handling and geolocation prompt.
        AlibcTrade.openByUrl(AliBcWebViewActivity.this, "", url, webView,
                webViewClient, webChromeClient, alibcShowParams, alibcTaokeParams, trackParams, new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                        AlibcLogger.i("WebViewActivity", "request success");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        AlibcLogger.e("WebViewActivity", "code=" + code + ", msg=" + msg);
                        // Only failures with code -1 are shown to the user; all other failures are
                        // only logged.
                        if (code == -1) {
                            Toast.makeText(AliBcWebViewActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
