/*
 * Shows the user's VIP code page from LinksCache in a web view, hiding a loading view once the
 * page finishes. When the WeChat client is not valid, the URL gets a no_wx=1 query so the page can
 * adjust, after dropping one trailing slash. URL handling goes through a VipShareUrlHandler made
 * by newWebViewClient, and overridden URLs are offered to the superclass first and then to that
 * handler's handleVipShare.
 */
package com.meldadex.code.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.meldadex.code.R;
import com.meldadex.code.util.SocialLoginUtil;
import com.meldadex.code.util.image.LinksCache;
import com.meldadex.code.view.CustomizationWebView;
import com.meldadex.code.view.RepeatLoadingView;
import com.meldadex.code.webview.VipShareUrlHandler;
import com.meldadex.code.webview.WebUrlHandler;

public class InviteFriendsActivity extends CommonWebViewBaseActivity implements CustomizationWebView.UrlOverrideHandler{
    private RepeatLoadingView     loadingView;

    @Override
    @NonNull
    protected WebUrlHandler createUrlHandler() {
        return newWebViewClient();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nav_friends_layout);
        TextView titleView = (TextView) findViewById(R.id.header_txt_title);
        title = getString(R.string.invitation_get_card);
        titleView.setText(title);
        findViewById(R.id.header_left_back).setOnClickListener(this);
        loadingView = (RepeatLoadingView) findViewById(R.id.friends_view_loading_layout);
        initWebView(R.id.invite_webView);
        webView.setWebViewClientDelegate(this);
        loadingView.startLoading();
        loadFriendsPage();
    }

    @NonNull
    protected VipShareUrlHandler newWebViewClient() {
        return new VipShareUrlHandler(this, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK for request 101 closes this screen.
        if (resultCode != RESULT_OK && requestCode == 101) {
            finish();
        }
    }

    public void loadFriendsPage(){
        String friendsUrl = LinksCache.getInstance().loadUrls(
                InviteFriendsActivity.this).myVipCode;
        if(!SocialLoginUtil.isWechatValid(InviteFriendsActivity.this)){
            // Example: a link ending in "code/" with no valid WeChat becomes "code?no_wx=1"; with
            // WeChat valid, the link is loaded unchanged.
            if(!TextUtils.isEmpty(friendsUrl)&&friendsUrl.endsWith("/")){
                friendsUrl = friendsUrl.substring(0,friendsUrl.length()-1);
            }
            friendsUrl += "?no_wx=1";
        }
        loadUrlWithPosition(friendsUrl);
    }
    @Override
    public void onPageLoaded(WebView view, String url, boolean success) {
        // The loading view is hidden whether or not the page loaded.
        super.onPageLoaded(view, url, success);
        loadingView.hideLoading();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        if (super.shouldOverrideUrl(url)) {
            return true;
        }
        // The cast holds only while webViewBridge is created through createUrlHandler, which returns a
        // VipShareUrlHandler.
        return ((VipShareUrlHandler) urlHandler).handleVipShare(url);
    }
}
