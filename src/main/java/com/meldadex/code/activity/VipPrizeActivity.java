/*
 * Shows the member prize page in a web view. It sets its own layout, initialises the inherited web
 * view on invite_webView, and loads the myVipPrize URL from LinksCache. A loading view stays up
 * until onPageLoaded reports the page finished.
 */
package com.meldadex.code.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.meldadex.code.R;
import com.meldadex.code.util.image.LinksCache;
import com.meldadex.code.view.RepeatLoadingView;

/**
 * 会员奖品页
 */
public class VipPrizeActivity extends CommonWebViewActivity {

    private RepeatLoadingView loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nav_friends_layout);
        TextView title = (TextView) findViewById(R.id.header_txt_title);
        // Assigning the inherited title field lets the base class see the same title that is shown
        // in the header.
        super.title = getString(R.string.prizeTile);
        title.setText(R.string.prizeTile);
        findViewById(R.id.header_left_back).setOnClickListener(this);
        loadingView = (RepeatLoadingView) findViewById(R.id.friends_view_loading_layout);

        // Must come before loadPrizeUrl, which uses the inherited webView field.
        initWebView(R.id.invite_webView);
        loadingView.showLoading();
        loadPrizeUrl();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_left_back) {
            finish();
        }
    }

    public void loadPrizeUrl() {
        String urls = LinksCache.getInstance().loadUrls(this).myVipPrize;
        // The cached URL is loaded as it is, with no emptiness check.
        webView.loadUrl(urls);
    }

    @Override
    public void onPageLoaded(WebView view, String url, boolean success) {
        super.onPageLoaded(view, url, success);
        // The success flag is ignored, so the loading view hides after both successful and failed
        // loads.
        loadingView.hideLoading();
    }

}
