/*
 * Shows a restaurant page in a web view whose address is the cached poi base URL plus the path of
 * the launching deep link. parseIntent runs before initViews, so poiUrl is set when
 * loadUrlWithPosition is called. As the page scrolls, onWebScrollChanged compares the scroll
 * offset plus the title height with the web view height and calls updateHeader. updateHeader
 * switches the header between transparent and white only when the state changes. Links with any
 * scheme other than meldadex are refused here before the parent sees them.
 */
package com.meldadex.code.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.tencent.smtt.sdk.WebView;
import com.meldadex.code.R;
import com.meldadex.code.util.image.LinksCache;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.view.CustomizationWebView;
import com.meldadex.code.view.LoadingView;

public class OtherRestaurantDetailActivity extends CommonWebViewActivity implements CustomizationWebView.ScrollChangedCallback {
    LoadingView loadingView;
    /**
     * Measured on the first scroll event; it stays 0 until then, and it is measured again on later
     * events while it is still 0.
     */
    private int webViewHeight;
    private int titleHeight;
    private View shareView;
    private View headPraiseView;
    /**
     * Records the style updateHeader last applied; starting at true means a first call with true
     * does nothing.
     */
    private boolean atTop = true;
    public int defaultScroll = -1;
    public int scrollY = -1;
    String path;
    String poiUrl;
    ImageView backImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_restaurant_detail);
        parseIntent();
        initViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initViews() {
        // The share image is always hidden on this page.
        ViewUtils.setGone(true, findViewById(R.id.share_img));
        backImage = (ImageView) findViewById(R.id.back_img);
        backImage.setOnClickListener(this);
        headPraiseView = findViewById(R.id.layout_head_praise);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.showLoading();
        initWebView(R.id.restaurant_activity_webview_content);
        // poiUrl stays null when the intent has no data URI or an empty path.
        loadUrlWithPosition(poiUrl);
        shareView = findViewById(R.id.header_line);
        webView.setOnScrollChangedCallback(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        // Drops the leading slash, so "/12345" becomes "12345" and is appended to the poi base
        // URL.
        path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        if (!TextUtils.isEmpty(path)) {
            poiUrl = LinksCache.getInstance().loadUrls(getApplicationContext()).poi + path;
        }
    }

    @Override
    protected void handleShareData(String weixinTitle, String weixin, String url) {
        super.handleShareData(weixinTitle, weixin, url);
    }

    public int getWebViewHeight() {
        if (webView == null) {
            return 0;
        }
        return webView.getMeasuredHeight();
    }

    private void updateHeader(boolean isTransparent) {
        // Returns early when the requested style is already applied, so scroll events do not
        // reapply resources on every call.
        if (isTransparent == atTop) {
            return;
        }
        if (isTransparent) {
            backImage.setImageResource(R.drawable.common_icon_back_normal_transparent);
            headPraiseView.setBackgroundResource(R.color.transparent);
            shareView.setVisibility(View.INVISIBLE);
        } else {
            backImage.setImageResource(R.drawable.common_icon_back);
            headPraiseView.setBackgroundResource(R.color.white);
            shareView.setVisibility(View.VISIBLE);
        }
        atTop = isTransparent;
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // Any other scheme returns false without consulting the parent.
        if (!"meldadex".equalsIgnoreCase(scheme)) {
            return false;
        }
        return super.shouldOverrideUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPageLoaded(WebView webView, String url, boolean success) {
        // Callbacks that arrive while finishing are ignored; a failed load shows the not-found
        // view instead of hiding loading.
        if (isFinishing()) {
            return;
        }
        if (loadingView != null) {
            if (!success) {
                loadingView.showNotFound();
            } else {
                loadingView.hideLoading();
            }
        }
    }

    @Override
    public void onWebScrollChanged(int l, int t) {
        // Example: with a web view height of 1600 and a title height of 120, t = 1500 gives 1620 >
        // 1600 and a white header, while t = 1400 gives 1520 and a transparent header.
        if (webViewHeight == 0) {
            webViewHeight = getWebViewHeight();
            titleHeight = (int) getResources().getDimension(R.dimen.title_height);
        }
        if (t + titleHeight > webViewHeight) {
            updateHeader(false);
        } else {
            updateHeader(true);
        }
    }
}
