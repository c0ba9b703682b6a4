/*
 * Shop web page with its own layout and no native header, where back and close both step through
 * web history before leaving.
 */
package com.meldadex.code.activity;

import com.meldadex.code.R;

public class ShopWebActivity extends SpecialWebActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop;
    }

    @Override
    protected boolean isNativeHeaderEnabled() {
        return false;
    }

    @Override
    protected void closeActivity() {
        // Close is routed through back handling, so it also walks the web history first.
        ShopWebActivity.this.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if(webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void reloadWebView() {

    }
}
