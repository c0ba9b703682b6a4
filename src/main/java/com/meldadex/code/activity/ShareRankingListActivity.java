/*
 * Loads the ranking-list web page from the cached link, appending the launch URI's query, and sets
 * the header title from messages the page sends through "broker" URLs.
 */
package com.meldadex.code.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
 * 夹评箱
 *
 */
public class ShareRankingListActivity extends CommonWebViewActivity {

    /** title. */
    private TextView titleView;

    /** loadingView. */
    private RepeatLoadingView loadingView;

    /** 夹评箱webview. */
    private CustomizationWebView rankingWebView;

    /**
     * The spinner starts before the load, and onPageLoaded then hides it or shows the not-found
     * view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doing_web);
        initViews();
        initLoading();
        loadRankingList();
    }

    /**
     * 初始化view.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.doing_title);
        findViewById(R.id.doing_back_btn).setOnClickListener(this);
        loadingView = (RepeatLoadingView) findViewById(R.id.common_loadingView);
        rankingWebView = (CustomizationWebView) findViewById(R.id.doing_webView);

        // Registering this activity as delegate and URL handler is what routes broker URLs to
        // shouldOverrideUrl.
        rankingWebView.setWebViewClientDelegate(this);
        rankingWebView.setShouldOverride(this);
        rankingWebView.setDrawingCacheEnabled(true);
        rankingWebView.setWebViewClientDelegate(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.doing_back_btn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化loading.
     */
    private void initLoading() {
        loadingView.startLoading();
    }

    @Override
    public void onPageLoaded(WebView webView, String url, boolean success) {
        super.onPageLoaded(webView, url, success);
        if (success) {
            loadingView.hideLoading();
        } else {
            loadingView.showNotFound();
        }
    }

    /**
     * Non-broker URLs go to the parent's handling. A broker URL's "data" parameter is parsed as
     * JSON, and its "title" sets the header, falling back to the list's string resource when
     * empty. Broker URLs and empty URLs return true, and a parse failure leaves the title
     * unchanged.
     */
    @Override
    public boolean shouldOverrideUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (!"broker".equals(uri.getHost())) {
                return super.shouldOverrideUrl(url);
            }

            String brokerData = Uri.decode(uri.getQueryParameter("data"));
            try {
                JSONObject json = new JSONObject(brokerData);
                String pageTitle = json.optString("title");
                if (TextUtils.isEmpty(pageTitle)) {
                    title = getString(R.string.activity_share_ranking_list);
                    titleView.setText(title);
                } else {
                    title = pageTitle;
                    titleView.setText(pageTitle);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * With no URI data or an empty query, the cached list link loads as it is; a query "a=1" gives
     * that link + "?a=1".
     */
    private void loadRankingList() {
        String urlQuery = null;
        Uri data = getIntent().getData();
        if (data != null) {
            urlQuery = data.getQuery();
        }
        String url = LinksCache.getInstance().loadUrls(this).shareRankingList;
        if (!StringUtils.isEmpty(urlQuery)) {
            url += "?" + urlQuery;
        }
        rankingWebView.loadUrl(url);
    }
}
