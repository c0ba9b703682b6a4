/*
 * Opens the online customer service chat (page title 在线客服) in an XMWebView. onCreate registers the
 * web view with setWebView and then loads the address built by getServiceUrl once. The header back
 * button routes to onBackPressed.
 */
package com.meldadex.code.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.meldadex.code.R;
import com.meldadex.code.cache.AppConfigStore;
import com.meldadex.code.entity.LoginInfoBean;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.webview.HollyAndroidWebView.XMWebView;
import com.meldadex.code.webview.HollyAndroidWebView.XMWebViewActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CustomServiceWebActivity extends XMWebViewActivity implements View.OnClickListener {

    @Override
    protected String getPageTitle() {
        title = "在线客服";
        return title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_service_web);
        findViewById(R.id.web_back_btn).setOnClickListener(this);
        XMWebView xmWebView = (XMWebView) findViewById(R.id.xmWebView);
        setWebView(xmWebView);
        xmWebView.loadUrl(getServiceUrl());
    }

    private String getServiceUrl() {
        String url = "";
        Uri moduleUri = Uri.parse(AppConfigStore.getInstance(MeldaDexApplication.getInstance().getApplicationContext()).getString("cs-im2"));
        if (moduleUri != null) {
            String parame = moduleUri.getQueryParameter("url");
            if (!TextUtils.isEmpty(parame)) {
                url = parame;
            } else {
                url = "https://im.7x24cc.com/phone_webChat.html?accountId=YOUR_ACCOUNT_ID&chatId=YOUR_CHAT_ID";
            }
        }
        LoginInfoBean loginInfoBean = LoginManager.getInstance().getLoginInfo();
        if (loginInfoBean != null) {
            try {
                url += "&visitorId=" + URLEncoder.encode(loginInfoBean.id, "utf-8") +
                        "&nickName=" + loginInfoBean.name;
            } catch (UnsupportedEncodingException e) {
                // The platform always supports UTF-8, so this path is not expected; if it ran, the
                // address would be returned without the user parameters.
                e.printStackTrace();
            }
        }
        return url;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.web_back_btn:
                onBackPressed();
                break;
        }
    }
}
