/*
 * Hosts a web list page chosen by the launching deep link. onCreate finds the views, starts the
 * loading spinner and then builds the address from the intent. onPageLoaded hides the spinner or
 * shows a not-found view. handleShareData reads a title from each page message into the header. Of
 * the click handlers, only the back button acts.
 */
package com.meldadex.code.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.meldadex.code.R;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.LinksCache;
import com.meldadex.code.view.CustomizationWebView;
import com.meldadex.code.view.RepeatLoadingView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Doing 列表页面
 */
public class DoingListWebActivity extends CommonWebViewActivity {

    private RepeatLoadingView loadingView;
    private TextView titleView;
    private ImageView backButton;
    private CustomizationWebView doingWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doing_web);
        initViews();
        // The spinner starts before the load so it covers the page until onPageLoaded reports a
        // result.
        showLoading();
        loadUrlFromIntent();
    }

    /**
     * 初始化所有的视图
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.doing_title);
        backButton = (ImageView) findViewById(R.id.doing_back_btn);
        findViewById(R.id.doing_share_img).setOnClickListener(this);
        loadingView = (RepeatLoadingView) findViewById(R.id.common_loadingView);
        doingWebView = (CustomizationWebView) findViewById(R.id.doing_webView);
        backButton.setOnClickListener(this);
        doingWebView.setWebViewClientDelegate(this);
        doingWebView.setShouldOverride(this);
        doingWebView.setDrawingCacheEnabled(true);
        doingWebView.setWebViewClientDelegate(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.doing_back_btn:
                finish();
                break;
        }
    }

    /**
     * 加载进度条
     */
    private void showLoading() {
        loadingView.startLoading();
    }

    @Override
    public void onPageLoaded(WebView webView, String url, boolean success) {
        super.onPageLoaded(webView, url, success);
        // Success hides the spinner; failure swaps it for the not-found view.
        if (success) {
            loadingView.hideLoading();
        } else {
            loadingView.showNotFound();
        }
    }

    /**
     * 拼接从 intent.getData()  取出拿到的数据
     */
    private void loadUrlFromIntent() {
        // Nothing loads when the intent has no URI or the URI has no host. "share-tab-list" and
        // "share-topic-list" pick their cached base address, and any other host leaves the base
        // empty. A non-empty query is joined with "?": host "share-topic-list" with query "id=5"
        // gives the topic-list base followed by "?id=5".
        Uri uri = getIntent().getData();
        if (uri != null) {
            String shareDoing = "";
            String host = uri.getHost();
            // getQuery returns the decoded query, so escaped characters are joined in unescaped
            // form.
            String query = uri.getQuery();
            if (!TextUtils.isEmpty(host)) {
                if ("share-tab-list".equals(host)) {
                    shareDoing = LinksCache.getInstance().loadUrls(this).shareTabList;
                } else if ("share-topic-list".equals(host)) {
                    shareDoing = LinksCache.getInstance().loadUrls(this).shareTopicList;
                }
                String url = shareDoing;
                if (!StringUtils.isEmpty(query)) {
                    url = shareDoing + "?" + query;
                }
                doingWebView.loadUrl(url);
            }
        }
    }

    @Override
    protected void handleShareData(String data, String backAction, String type) {
        super.handleShareData(data, backAction, type);
        //解析出Doing app 的标题
        try {
            // The third argument must be JSON text. A missing "title" key sets an empty title,
            // while invalid JSON is only printed and leaves the header unchanged.
            JSONObject jsonObject = new JSONObject(type);
            title = jsonObject.optString("title");
            titleView.setText(title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
