/*
 * Shows the membership purchase page in a web view and links its payment flow to native code.
 * onCreate reads the launching URI, builds payUrl from the cached vipPayment link, WeChat
 * availability, the incoming query and the city, appends a device pay channel, and then loads the
 * page. Payment results reach the page through JavaScript calls, and a successful payment also
 * posts an event carrying the redirect value kept in orderId. The activity is registered on
 * EventBus from onCreate until onDestroy, so login changes reload the page.
 */
package com.meldadex.code.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.meldadex.code.R;
import com.meldadex.code.entity.AbstractObject;
import com.meldadex.code.entity.eventbus.CheckLoginEvent;
import com.meldadex.code.pay.PayCallback;
import com.meldadex.code.pay.PayMethodConfig;
import com.meldadex.code.pay.PayResultListener;
import com.meldadex.code.pay.PaymentProcessor;
import com.meldadex.code.util.JsInvoker;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.util.image.LinksCache;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MemberBuyActivity extends CommonWebViewActivity implements PayCallback, PayResultListener {

    /**
     * Raw encoded query of the launching URI, appended to payUrl unchanged.
     */
    private String queryString; //传递进来的数据
    /**
     * Taken from the URI when present; otherwise buildPayUrl fills it from the current city.
     */
    private String paymentCityId; //支付城市id
    private String payUrl; //支付url
    /**
     * Results with this code go to payHelper.onActivityResult; all other codes go to
     * handlePayResult.
     */
    private final int requestCode = 2000;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_full_screen);
        parseIntent();
        initWebView();
        buildPayUrl();
        EventBus.getDefault().register(this);
        initPresenter();
        appendPayChannel();
        loadUrlWithPosition(payUrl);

    }

    /**
     * Picks one device pay channel from the pay method config and appends it as isAndroidPay. Keys
     * with empty values are skipped, and an exception on one key only skips that key.
     */
    private void appendPayChannel() {
        if (payUrl == null) return;

        String channel = "0";
        JSONObject payMethodConfig = PayMethodConfig.getInstance(this).getConfig();
        if (payMethodConfig != null) {
            Iterator iterator = payMethodConfig.keys();
            while (iterator.hasNext()) {
                try {
                    String key = iterator.next().toString();
                    String  value = payMethodConfig.getString(key);
                    if (TextUtils.isEmpty(value)) {
                        continue;
                    }
                    // On devices without NFC, no key can set the channel, so it stays 0.
                    if (!MeldaDexApplication.getInstance().isNfcSupported()) {
                        continue;
                    }
                    // Only the key that matches the device brand can set the channel. A null brand
                    // throws inside the try, so that key is skipped. Example: brand vivo with
                    // vivoPay set to 1 gives isAndroidPay=vivoPay.
                    switch (MeldaDexApplication.getInstance().getManufacturerBrand()) {
                        case "huawei":
                            // Huawei also needs shouldShowGuide to return true.
                            if (!value.equals("0") && "huaweiPay".equals(key) && MeldaDexApplication.instance.shouldShowGuide()) {
                                channel = "huaweiPay";
                            }
                            break;
                        case "vivo":
                            if (!value.equals("0") && "vivoPay".equals(key)) {
                                channel = "vivoPay";
                            }
                            break;
                        case "oppo":
                            if (!value.equals("0") && "oppoPay".equals(key)) {
                                channel = "oppoPay";
                            }
                            break;
                        case "xiaomi":
                            if (!value.equals("0") && "xiaomiPay".equals(key)) {
                                channel = "xiaomiPay";
                            }
                            break;
                        case "meizu":
                            if (!value.equals("0") && "meizuPay".equals(key)) {
                                channel = "meizuPay";
                            }
                            break;
                        case "samsung":
                            if (!value.equals("0") && "samsungPay".equals(key)) {
                                channel = "samsungPay";
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        // Runs whenever payUrl exists, so the URL always ends with isAndroidPay, which is 0 when
        // no channel matched.
        payUrl += "&isAndroidPay=" + channel;
    }

    private void initPresenter() {
        payHelper = new PaymentProcessor(this, true, this);
    }

    private void initWebView() {
        initWebView(R.id.member_buy_web);
    }

    /**
     * Example: with WeChat available, query a=1 and no city in the URI, the result is
     * vipPayment?isWeixin=1&a=1&paymentCityId=<current city>. A city given in the URI is already
     * part of queryString, so it is not added a second time.
     */
    private void buildPayUrl() {
        int isWeixin = payHelper.isWeChatAvailable() ? 1 : 0;
        payUrl = LinksCache.getInstance().loadUrls(this).vipPayment + "?isWeixin=" + isWeixin;
        if (!StringUtils.isEmpty(queryString)) {
            payUrl += "&" + queryString;
        }
        if (TextUtils.isEmpty(paymentCityId)) {
            paymentCityId = CityManager.getInstance().getCurrentCityIdString(this);
            if (!TextUtils.isEmpty(paymentCityId)) {
                payUrl += "&paymentCityId=" + paymentCityId;
            }
        }
    }

    /**
     * Reloads on the main thread so the page picks up the new login state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStatusChangeEvent(CheckLoginEvent event) {
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 通过其他地方启动此页面时解析传入的参数
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                // The redirect value is kept in orderId and sent later with the success event.
                orderId = uri.getQueryParameter("redirect");
                paymentCityId = uri.getQueryParameter("paymentCityId");
                queryString = uri.getEncodedQuery();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri uri = intent.getData();
        if (uri != null) {
            orderId = uri.getQueryParameter("redirect");
        }
    }

    @Override
    protected void handleShareData(String urlLink, String resultType, String resultValue) {
        super.handleShareData(urlLink, resultType, resultValue);
        // Only a pay result from the huaweipay link is passed on to payHelper.
        if (TextUtils.equals("pay", resultType) && TextUtils.equals("huaweipay", urlLink)) {
            payHelper.handleWxResponse(resultValue);
        }
    }

    @Override
    public void onPageLoaded(WebView webView, String url, boolean success) {
        super.onPageLoaded(webView, url, success);
        // Restarts the dot loading animation after every page load.
        if (dotLoadingView != null) {
            dotLoadingView.startAnimation();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode) {
            payHelper.onActivityResult(resultCode, data);
        } else {
            payHelper.handlePayResult(data);
        }
    }

    @Override
    public void onPaySuccess() {
        super.onPaySuccess();
    }

    @Override
    public void onPayFailed() {
        super.onPayFailed();
    }

    @Override
    public void onPayCancelled() {
        super.onPayCancelled();
    }

    @Override
    protected void postPaySuccessEvent() {
        // Posts event code 100 with orderId, then calls the page's paySuccessJS function with no
        // arguments.
        EventBus.getDefault().post(new AbstractObject<>(100, orderId));
        if (webView != null) {
            webView.loadUrl(JsInvoker.getInstance().buildCallNoArgs("paySuccessJS"));
        }
    }

    @Override
    protected void showPayFailed(String content) {
        if (webView != null) {
            // Passes the failure text to the page's payFailJS function as a string argument.
            webView.loadUrl(JsInvoker.getInstance().buildCallWithString("payFailJS", content));
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, matching the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
