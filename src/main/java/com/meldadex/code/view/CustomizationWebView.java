/*
 * Sets up a web view that runs JavaScript and uses DOM storage, the app's own user agent and a
 * cache mode chosen by network state. It also routes link clicks by scheme. The client callbacks
 * pass each page result to an optional WebViewClientDelegate. They also ask an optional
 * UrlOverrideHandler first whether it wants a URL. Scroll changes go to a ScrollChangedCallback.
 * Callers drive the view's life cycle through the pause, resume and destroy helpers, and they can
 * call a page's JavaScript function by name.
 */
package com.meldadex.code.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Toast;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.meldadex.code.R;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.UserAgent;
import com.meldadex.router.Router;

import java.util.Locale;

/**
 * Page events reach the three callbacks only if their setters have been called. Each callback is
 * null until then and skipped while null.
 */
public class CustomizationWebView extends WebView {

    private WebViewClientDelegate webViewClientDelegate;
    UrlOverrideHandler urlOverrideHandler;

    private ScrollChangedCallback scrollChangedCallback;

    public CustomizationWebView(Context context) {
        super(context);
        initWebView();
    }

    public CustomizationWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    /**
     * Both constructors call this method. In the layout editor preview it returns at once, so none
     * of the settings or clients are applied there.
     */
    public void initWebView(){
        if (isInEditMode()) {
            return;
        }

        StringUtils.prepareWebView(getContext());
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The background colour is black with an alpha of 1 out of 255.
        setBackgroundColor(Color.argb(1, 0, 0, 0));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // mixed content as a browser allows it: insecure scripts are blocked on secure pages
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // The cache mode is fixed when the view is built. Going on or off line later does not
        // change it.
        if (NetworkUtils.isNetworkAvailable(getContext())){
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }else{
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webSettings.setDatabaseEnabled(true);

        webSettings.setAppCacheEnabled(true);

        // The new user agent is built from the engine's default string.
        String originUserAgent = webSettings.getUserAgentString();
        String userAgent = UserAgent.getInstance().buildUserAgent(originUserAgent);
        webSettings.setUserAgentString(userAgent);

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webSettings.setGeolocationEnabled(true);

        // Replaces any earlier client. Callers who need page results should use
        // setWebViewClientDelegate rather than set a client of their own.
        setWebViewClient(new WebViewClient() {

            //erroUrl当前页面不能显示的Url
            String lastErrorUrl;

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                logSeparator();
                logEvent("onReceivedError", "failedUrl", failingUrl);
                logEvent("onReceivedError", "failedDesc", description);
                logSeparator();

                lastErrorUrl = failingUrl;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request, Bundle bundle) {
                if (request != null && request.getUrl() != null) {
                    logEvent("1_shouldInterceptRequest", "url", request.getUrl().toString());
                }
                return super.shouldInterceptRequest(webView, request, bundle);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                logEvent("2_shouldInterceptRequest", "url", url);
                return super.shouldInterceptRequest(webView, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
                if (request != null && request.getUrl() != null) {
                    logEvent("3_shouldInterceptRequest", "url", request.getUrl().toString());
                }
                return super.shouldInterceptRequest(webView, request);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                // The handler is cancelled, so a page with a certificate error does not load.
                sslErrorHandler.cancel();
                if (sslError != null) {
                    logEvent("onReceivedSslError", "sslError", sslError.getPrimaryError() + "");
                }
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                logEvent("onPageStarted", "url", url);
                // The view is disabled while a page loads and enabled again when it finishes.
                webView.setEnabled(false);

            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                logEvent("onPageFinished", "url", url);
                webView.setEnabled(true);

                // Finished URLs that do not start with http, such as about:blank, return here. The
                // delegate is not called and lastErrorUrl is kept.
                if(!url.toLowerCase().startsWith("http")){
                    return;
                }

                if (webViewClientDelegate != null) {
                    // success is false only when the finished URL equals the last failed URL. For
                    // example, after an error on page A, finishing A reports false and finishing B
                    // reports true.
                    webViewClientDelegate.onPageLoaded(webView, url, !TextUtils.equals(lastErrorUrl, url));
                }

                // Cleared after each reported http page, so one error affects one report only.
                lastErrorUrl = null;
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView webView, String url) {
                logEvent("shouldOverrideUrlLoading", "url", url);

                // The external handler is checked first, so it can take over any URL, including
                // the tel:, mailto: and http ones below.
                if (urlOverrideHandler != null && urlOverrideHandler.shouldOverrideUrl(url)) {
                    return true;
                } else if (!TextUtils.isEmpty(url) && url.startsWith("meldadex")) {
                    //外链跳转yhouse 渠道
                    Uri uri = Uri.parse(url);
                    // An app-scheme URL with no host is swallowed and nothing opens.
                    if (TextUtils.isEmpty(uri.getHost())) {
                        return true;
                    }
                    if (!TextUtils.isEmpty(uri.getQuery())) {
                        //pk_campaign 渠道id（取value）;pk_kwd 话题id
                        String pkCampaign = uri.getQueryParameter("pk_campaign");
                        String pkKwd = uri.getQueryParameter("pk_kwd");
                        // Both parameters may be null when missing from the query. They are passed
                        // on as they are.
                        StatisticsManager.getInstance().postClientKey(getContext().getApplicationContext(), pkCampaign, pkKwd);
                    }
                    // The router receives the full URL unchanged.
                    Router.getInstance().open(getContext(), url, null);
                } else if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    getContext().startActivity(intent);
                }else if(url.startsWith("mailto:")){
                    String[] mail = { "contact@example.com" };
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_EMAIL, mail);
                    // The data URI keeps the address from the mailto: link, and the extra sets the
                    // recipient list.
                    intent.setDataAndType(Uri.parse(url), "message/rfc822");
                    try {
                        // The chooser lets the user pick the mail app. If none can handle it, a
                        // toast appears instead of a crash.
                        getContext().startActivity(Intent.createChooser(intent, getContext().getString(R.string.select_mail)));
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(getContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                    }
                }else if (url.startsWith("http")) {
                    return super.shouldOverrideUrlLoading(webView, url);
                } else {
                    // Any other scheme is passed to an app that can handle it. When none exists,
                    // the URL is dropped quietly and still not loaded.
                    try {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(url));
                        if (StringUtils.isIntentAvailable(webView.getContext(), intent)) {
                            webView.getContext().startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });

        // The extension can be null, so the scroll bar setting is applied only when it exists.
        IX5WebViewExtension x5WebViewExtension = this.getX5WebViewExtension();
        if (x5WebViewExtension != null){
            x5WebViewExtension.setScrollBarFadingEnabled(false);
        }
    }

    /**
     * A thin wrapper over setWebChromeClient.
     */
    public void setWebViewChromeClient(WebChromeClient webChromeClient) {
        this.setWebChromeClient(webChromeClient);
    }

    public void setShouldOverride(UrlOverrideHandler urlOverrideHandler) {
        this.urlOverrideHandler = urlOverrideHandler;
    }

    public void setWebViewClientDelegate(WebViewClientDelegate webViewClientDelegate) {
        this.webViewClientDelegate = webViewClientDelegate;
    }

    public interface WebViewClientDelegate {
        void onPageLoaded(WebView webView, String url, boolean success);
    }


    public interface UrlOverrideHandler {
        boolean shouldOverrideUrl(String url);
    }

    /**
     * A no-op, so the log calls throughout this class have no effect.
     */
    private void logEvent(String method, String name, String value) {
        // Logging is disabled.
    }

    private void logMessage(String message) {
        // Logging is disabled.
    }

    private void logSeparator() {
        logMessage("=========================");
    }

    public void pauseWebView() {
        this.onPause();
    }

    public void resumeWebView() {
        this.onResume();
    }

    /**
     * The page is unloaded and the child views removed before destroy. The view must not be used
     * after this call.
     */
    public void destroyWebView() {
        this.loadUrl("about:blank");
        this.removeAllViews();
        this.destroy();
    }

    @Override
    protected void onScrollChanged(int newx, int newy, int oldx, int oldy) {
        // Only the new offsets are passed to the callback. The old offsets are dropped.
        super.onScrollChanged(newx, newy, oldx, oldy);
        if (scrollChangedCallback != null) {
            scrollChangedCallback.onWebScrollChanged(newx, newy);
        }
    }

    public void setOnScrollChangedCallback(final ScrollChangedCallback scrollChangedCallback) {
        this.scrollChangedCallback = scrollChangedCallback;
    }

    public interface ScrollChangedCallback {
        public void onWebScrollChanged(int newx, int newy);
    }

    public void callJavaScript(String method){
        if(TextUtils.isEmpty(method)){
            return;
        }
        // For example, "refresh" becomes "javascript:refresh()". The function is called with no
        // arguments, and an empty or null name does nothing.
        String javascript = String.format(Locale.getDefault(), "javascript:%s()", method);
        loadUrl(javascript);
    }
}
