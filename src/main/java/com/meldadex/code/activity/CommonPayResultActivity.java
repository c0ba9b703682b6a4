/*
 * Shows the server's result page for a payment or free-event order in a web view, then sends the
 * user on to another screen. onCreate reads the "UA" cookie from the persistent store, sets up the
 * header and the web view with a JavaScript bridge, and builds the result URL from intent extras.
 * onStart loads that URL. The header's right button, the back key and each bridge method called by
 * the page start another activity and finish this one.
 */
package com.meldadex.code.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.PersistentCookieStore;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ServerConfig;

import java.util.List;

import okhttp3.Cookie;

public class CommonPayResultActivity extends CommonWebViewActivity {

    String payUrl;
    String cookieHeader;
    String cookieDomain;
    private String subscribeId;
    private String subscribeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_pay_result);
        loadUaCookie();
        initViews();
        payUrl = buildResultUrl(getIntent());
    }

    /**
     * Keeps only the first cookie named "UA". It is formatted as "UA=value;" and its domain is
     * remembered. If no such cookie exists, both fields stay null.
     */
    public void loadUaCookie() {
        List<Cookie> cookies = PersistentCookieStore.getInstance(getApplicationContext()).getCookies();
        for (Cookie cookie : cookies) {
            if ("UA".equals(cookie.name())) {
                cookieDomain = cookie.domain();
                StringBuilder sb = new StringBuilder();
                sb.append(cookie.name());
                sb.append("=");
                sb.append(cookie.value());
                sb.append(";");
                cookieHeader = sb.toString();
                break;
            }
        }
    }

    /**
     * Also saves subscribeType and subscribeId for the invitation bridge call, except when the
     * intent is null. A non-empty "outTradeNo" takes priority over "freeEventOrderSubscribeId".
     * For example, outTradeNo "A1" gives the API base plus "ipay/ret/payback/A1". With neither
     * extra, the result is null and no page is loaded.
     */
    public String buildResultUrl(Intent intent) {
        if (intent == null) {
            return null;
        }
        String outTradeNo = intent.getStringExtra("outTradeNo");
        subscribeType = intent.getStringExtra("subscribeType");
        subscribeId = intent.getStringExtra("subscribeId");
        if (!TextUtils.isEmpty(outTradeNo)) {
           return ServerConfig.getInstance().getApiUrl() + "ipay/ret/payback/" + outTradeNo;

        }
        String subOrderId = intent.getStringExtra("freeEventOrderSubscribeId");
        if (!TextUtils.isEmpty(subOrderId)) {
            return  ServerConfig.getInstance().getApiUrl() + "ipay/ret/freeevent/" + subOrderId;
        }
        return null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every onStart, so coming back to this screen reloads the result page.
        if (!TextUtils.isEmpty(payUrl)) {
            webView.loadUrl(payUrl);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then goHome reopens HomeActivity with toItem 0.
        super.onBackPressed();
        goHome();
    }

    public void goHome() {
        Intent intent = new Intent(CommonPayResultActivity.this, HomeActivity.class);
        intent.putExtra("toItem", 0);
        // If HomeActivity is already in the task, CLEAR_TOP removes the activities above it
        // instead of stacking a new copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void initViews() {
        TextView right_txt = (TextView) findViewById(R.id.header_right_txt);
        right_txt.setOnClickListener(this);
        // The back arrow is hidden, so this screen is left through the finish text, the back key
        // or the page's own links.
        findViewById(R.id.header_left_back).setVisibility(View.INVISIBLE);
        TextView titleTxt = (TextView) findViewById(R.id.header_txt_title);
        right_txt.setText(R.string.app_finish);
        title =  getString(R.string.common_pay_result);
        titleTxt.setText(title);
        initWebView(R.id.commonPayResultWeb);
        // The page reaches the bridge methods through the JavaScript object name "iniForward".
        webView.addJavascriptInterface(new PayResultJsBridge(), "iniForward");
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first. The finish text returns home without a toItem
        // extra, unlike goHome.
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.header_right_txt) {
            Intent intent = new Intent(CommonPayResultActivity.this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

        }
    }

    /**
     * 与前端交互的js桥
     */
    class PayResultJsBridge {

        /**
         * Opens the order screen flagged with isFreeActivity true, then closes this result page.
         */
        @JavascriptInterface
        public void showMyOrder() {
            Intent intent = new Intent(CommonPayResultActivity.this, OrderManagerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("isFreeActivity", true);
            startActivity(intent);
            finish();

        }

        @JavascriptInterface
        public void showEventList() {
            Intent intent = new Intent(CommonPayResultActivity.this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        @JavascriptInterface
        public void showMealList() {
            Intent intent = new Intent(CommonPayResultActivity.this, HomeActivity.class);
            // toItem 1 selects a different home item than the 0 that goHome passes.
            intent.putExtra("toItem", 1);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        @JavascriptInterface
        public void showInvitation() {
            // Records the "E_SendCardAPP" event before opening the invitation card. The
            // subscription extras are the ones saved by buildResultUrl and are null if the
            // launching intent lacked them.
            StatisticsManager.getInstance().trackEvent(CommonPayResultActivity.this, "E_SendCardAPP");
            Intent intent = new Intent(CommonPayResultActivity.this, InvitationCardActivity.class);
            intent.putExtra("subscribeType", subscribeType);
            intent.putExtra("subscribeId", subscribeId);
            intent.putExtra("isOrderPayment", true);
            startActivity(intent);
            finish();

        }
    }

}
