/*
 * Hosts a web page in a custom WebView and turns the URLs the page tries to open into native
 * actions: closing or unwinding screens, starting a payment, WeChat login, saving share settings
 * and checking a brand equity before ordering. Subclasses supply the URL parser through
 * createUrlHandler, which onCreate calls before anything reads urlHandler, and must call
 * initWebView after setting their layout so that webView exists. Payment outcomes arrive through
 * the PayResultListener methods, onActivityResult, the global result check in onResume and WeChat
 * events on the event bus. All of them end in loadPayPage, which calls the page's saved JavaScript
 * callback with a status number.
 */
package com.meldadex.code.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import cn.sharesdk.wechat.friends.Wechat;

import com.valbedor.mobilepayment.global.CPGlobalInfo;
import com.valbedor.mobilepayment.global.ResultInfo;
import com.valbedor.mobilepayment.utils.Utils;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebView;
import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.dialog.BrandDialog;
import com.meldadex.code.entity.AbstractObject;
import com.meldadex.code.entity.ActivityBackToLevel;
import com.meldadex.code.entity.ConfirmBrandOrder;
import com.meldadex.code.entity.LocationInfo;
import com.meldadex.code.entity.OtherPlatformBean;
import com.meldadex.code.entity.WalletBean;
import com.meldadex.code.entity.eventbus.RefreshWebEvent;
import com.meldadex.code.entity.eventbus.WeixinPayEvent;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.pay.PayResultListener;
import com.meldadex.code.pay.PaymentProcessor;
import com.meldadex.code.retrofitok.api.CardApi;
import com.meldadex.code.retrofitok.presenter.CardPresenter;
import com.meldadex.code.retrofitok.responseEntity.EquityReceiveCheckEntity;
import com.meldadex.code.retrofitok.responseEntity.base.HttpResult;
import com.meldadex.code.retrofitok.search.SearchKeyword;
import com.meldadex.code.util.JsInvoker;
import com.meldadex.code.util.SocialLoginUtil;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.UrlBuilder;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.util.image.GsonHelper;
import com.meldadex.code.util.image.LocationHelper2;
import com.meldadex.code.view.CustomizationWebView;
import com.meldadex.code.view.DotAnimationView;
import com.meldadex.code.view.RepeatLoadingView;
import com.meldadex.code.webview.WebUrlHandler;

import io.reactivex.Observable;

import java.util.LinkedHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Generic over H so that a subclass keeps a typed reference to its own handler subtype in
 * urlHandler.
 */
public abstract class CommonWebViewBaseActivity<H extends WebUrlHandler> extends BaseActivity
        implements PayResultListener,CustomizationWebView.UrlOverrideHandler, CustomizationWebView.WebViewClientDelegate,WebUrlHandler.UrlActionListener{
    protected DotAnimationView dotLoadingView;
    protected CustomizationWebView webView;
    /**
     * Display name of the last started payment method, sent with the result statistics; while it
     * is null, reportPayResult sends an empty string instead.
     */
    private String payMethodName;

    /**
     * Only read here, by postPaySuccessEvent, which posts it with the success event; it stays null
     * unless a subclass assigns it.
     */
    protected String orderId;
    /**
     * JavaScript function name taken from the last broker URL in shouldOverrideUrl; loadPayPage
     * and the login callback call it to hand results back to the page.
     */
    private String callbackUrl;
    /**
     * Share settings filled from a JSON payload by shouldOverrideUrl or handleShareData; protected
     * so that subclasses can read them.
     */
    protected boolean shareMiniProgramEnabled;
    protected String shareMiniProgramPath;
    protected String shareMiniProgramThumb;
    protected String shareTitle;
    protected H urlHandler;
    /**
     * Optional loading overlay; every use is null-checked, so a subclass need not provide one.
     */
    protected RepeatLoadingView vLoading;
    /**
     * Starts the payment channels and reports their outcome back to this activity through
     * PayResultListener.
     */
    protected PaymentProcessor payHelper;

    /**
     * Presenter whose only request sends a payment result report to the server; built in onCreate
     * and fed by reportPayResult.
     */
    private CardPresenter<String, SearchKeyword> vm;

    /**
     * Called exactly once, from onCreate; it must not return null, because onDestroy and
     * onRequestPermissionsResult use urlHandler without a null check.
     */
    @NonNull
    protected abstract H createUrlHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Resize mode keeps focused page inputs visible above the keyboard, and the hidden state
        // keeps the keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The handler is created first so that permission results and onDestroy always find one.
        urlHandler = createUrlHandler();
        // This activity serves both as the context and as the result listener for the payment
        // helper.
        payHelper = new PaymentProcessor(this, false, this);
        // The anonymous subclass binds the presenter's request to api.notifySubscribe;
        // reportPayResult supplies the keyword through requestWith.
        vm = new CardPresenter<String, SearchKeyword>() {
            @Override
            protected Observable<HttpResult<String>> fetch(CardApi api, SearchKeyword searchKeyword) {
                return api.notifySubscribe(searchKeyword);
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // webView stays null until initWebView has run, so every lifecycle hook checks it first.
        if (webView != null) {
            webView.resumeWebView();
        }
        // An external payment app leaves its result in a global holder, which is checked on every
        // resume. A response code of "0000" counts as success only when order info is present,
        // "9802" counts as cancellation, and any other non-empty code counts as failure; a null or
        // empty code is ignored.
        if (Utils.getResultInfo() != null){
            ResultInfo resultInfo = Utils.getResultInfo();
            if (resultInfo.getRespCode() != null && !resultInfo.getRespCode().equals("")) {
                if (resultInfo.getRespCode().equals("0000")) {
                    // 支付成功
                    ResultInfo result = Utils.getResultInfo();
                    if (result.getOrderInfo() != null) {
                        onPaySuccess();
                    }
                } else if (resultInfo.getRespCode().equals("9802")) {
                    // 用户取消
                    onPayCancelled();
                    Toast.makeText(this, R.string.errorTipPayCancel, Toast.LENGTH_SHORT).show();
                }else {
                    // 其他情况
                    onPayFailed();
                }
            }
        }
        // Runs on every resume, after any stored result has been handled.
        CPGlobalInfo.init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.pauseWebView();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The delegate is detached first so that no page callbacks reach this activity while
            // the view is torn down, and the view is removed from its parent before it is
            // destroyed.
            webView.setWebViewClientDelegate(null);
            ViewGroup viewGroup = (ViewGroup) webView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
        }
        urlHandler.clearCallback();
        super.onDestroy();
    }

    /**
     * Must be called after setContentView. Both views are looked up by id and stay null when
     * absent, in which case no URL is loaded and the lifecycle hooks skip the web view.
     */
    public void initWebView(@IdRes int viewId) {
        dotLoadingView = (DotAnimationView) findViewById(R.id.dialog_loading);
        if (dotLoadingView != null) {
            dotLoadingView.reset();
        }
        webView = (CustomizationWebView) findViewById(viewId);

        if (webView != null) {
            // 设置回调
            webView.setShouldOverride(this);
            webView.setWebViewClientDelegate(this);
        }
    }
    /**
     * Adds location context to URLs on the checked domain before loading them. A page URL without
     * pos= gets pos as "longitude,latitude" plus coordType=1 when a location is known, and then
     * cityId whenever the URL lacks it. URLs that already carry pos= are loaded unchanged, so
     * reloading the same URL does not stack the parameters.
     */
    public void loadUrlWithPosition(String url) {
        // With no web view or an empty URL, nothing is loaded.
        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }

        String host = Uri.parse(url).getHost();
        // Only URLs starting with http whose host ends with the checked suffix get parameters; a
        // null host, as in a malformed or relative URL, skips them.
        if (url.startsWith("http") && host != null && host.endsWith(".meldadex.com") && !url.contains("pos=")) {
            LocationInfo info = LocationHelper2.getInstance().getLocation();
            UrlBuilder builder = new UrlBuilder(url);
            if (info != null) {
                builder.appendParam("pos", info.longitude + "," + info.latitude);
                builder.appendPair("&", "coordType=1");
            }

            // cityId is added even when no location is known.
            if (builder.toUrl() != null && !builder.toUrl().contains("cityId")) {
                builder.appendParam("cityId", CityManager.getInstance().getCurrentCityIdString(CommonWebViewBaseActivity.this));
            }
            url = builder.toUrl();
        }
        webView.loadUrl(url);
    }

    // 获取权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarded so that the handler can carry on with whatever asked for the permission, such
        // as the image selector requested in onRequestStoragePermission with request code 10.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        urlHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 网页拦截
     *
     * @param url
     * @return true 不加载
     * false 继续加载
     */
    @Override
    public boolean shouldOverrideUrl(String url) {
        // Any exception, including malformed JSON in a payload, is caught and reported as not
        // handled, so the WebView then loads the URL itself.
        try {
            // The listener is set again on every call, so handler callbacks such as onJsCallback,
            // onLoadUrl and onPublish come back to this activity.
            urlHandler.setListener(this);
            // handleUrl parses the URL and fills the handler state (type, scheme, data, callback)
            // that the branches below read. Its result is what this method returns, so the
            // branches only add side effects.
            boolean handled = urlHandler.handleUrl(url);
            if (urlHandler != null) {
                if (urlHandler.isBrokerHost()) {
                    String type = urlHandler.getUseType();
                    String scheme = urlHandler.getScheme();
                    String data = urlHandler.getData();
                    // Saved because payment and login results arrive later and must call this
                    // function.
                    callbackUrl = urlHandler.getCallbackJs();
                    if (!TextUtils.isEmpty(type)) {
                        switch (type) {
                            // Empty data closes this screen. Otherwise data is JSON whose backTo
                            // field says how many levels to unwind, and 0 again closes just this
                            // screen; for example {"backTo":2} calls finishTopActivities(2).
                            case "back":
                                if (StringUtils.isEmpty(data)){
                                    closeActivity();
                                }else{
                                    Gson gson = GsonHelper.getInstance().gson;
                                    int backTo = gson.fromJson(data, ActivityBackToLevel.class).backTo;
                                    if (backTo == 0) {
                                        closeActivity();
                                    } else {
                                        navigateBack(backTo);
                                    }
                                }
                                break;
                            // The scheme picks the payment channel, and data is passed unchanged
                            // as that channel's order payload. When the WeChat app is unavailable,
                            // the page gets status 4 instead. "androidpay" goes through the same
                            // call as "valbedor" but under its own name for reporting;
                            // "activation" and "freepay" go straight to the success path without
                            // any payment or report, and any other scheme falls back to share
                            // handling.
                            case "pay":
                                if (TextUtils.equals(scheme, "wxpay")) {
                                    if (payHelper.isWeChatAvailable()) {
                                        payMethodName = "微信支付";
                                        payHelper.payWeixin(data);
                                    } else {
                                        loadPayPage(4);
                                    }
                                } else if (TextUtils.equals(scheme, "alipay")) {
                                    payMethodName = "支付宝";
                                    payHelper.payAlipay(data);
                                } else if (TextUtils.equals(scheme, "unionpay")) {
                                    payMethodName = "银联支付";
                                    payHelper.payUnionPay(data);
                                } else if (TextUtils.equals(scheme, "valbedor")) {
                                    payMethodName = "云闪付";
                                    payHelper.payValbeDor(data);
                                }else if (TextUtils.equals(scheme, "androidpay")) {
                                    payMethodName = "androidpay";
                                    payHelper.payValbeDor(data);
                                } else if (TextUtils.equals(scheme, "activation") || TextUtils.equals(scheme, "freepay")) {
                                    postPaySuccessEvent();
                                } else {
                                    handleShareData(scheme, type, data);
                                }
                                break;
                            case "auth":
                                // Starts a WeChat login and returns the result to the page as
                                // WalletBean JSON through callbackUrl. Login type "11" maps to
                                // code 1, "33" to 3, "22" to 2, and "3", "4" or "5" to 0; any
                                // other type leaves setCode uncalled.
                                SocialLoginUtil.loginWithPlatform(this, Wechat.NAME, new SocialLoginUtil.LoginCallback() {
                                    @Override
                                    public void onLoginResult(OtherPlatformBean bean) {
                                        WalletBean walletBean = new WalletBean();
                                        WalletBean.DataBean dataBean = new WalletBean.DataBean(bean.token,bean.nickName,bean.appId,bean.unionId);
                                        if (bean.type.equals("11")) {
                                            walletBean.setCode(1);
                                        } else if (bean.type.equals("33")) {
                                            walletBean.setCode(3);
                                        } else if (bean.type.equals("22")) {
                                            walletBean.setCode(2);
                                        } else if ( bean.type.equals("3") || bean.type.equals("4") || bean.type.equals("5")) {
                                            walletBean.setCode(0);
                                        }
                                        walletBean.setData(dataBean);
                                        Gson gson = new Gson();
                                        String result = gson.toJson(walletBean);
                                        // callbackUrl is read only when the login finishes, so a
                                        // broker URL handled in the meantime changes which
                                        // function receives the result.
                                        String callbackJs = JsInvoker.getInstance().buildCallWithArgs(callbackUrl, new String[]{result});
                                        webView.loadUrl(callbackJs);
                                    }
                                });
                                break;
                            // Same parsing as handleShareData, but without requiring type "data".
                            // shareMiniProgramSupport must be exactly 1 to enable mini-program
                            // sharing, and missing keys read as 0 or empty strings.
                            case "share":
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    int shareMiniProgram = jsonObject.optInt("shareMiniProgramSupport");
                                    if (1 == shareMiniProgram) {
                                        shareMiniProgramEnabled = true;
                                    } else {
                                        shareMiniProgramEnabled = false;
                                    }
                                    shareMiniProgramPath = jsonObject.optString("shareMiniProgramPath");
                                    shareMiniProgramThumb = jsonObject.optString("shareMiniProgramThumb");
                                    shareTitle = jsonObject.optString("shareTitle");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                // Unknown types, and a missing type below, both go to
                                // handleShareData, which acts only on type "data".
                                handleShareData(scheme, type, data);
                                break;
                        }
                    } else {
                        // 分享数据
                        handleShareData(scheme, type, data);
                    }
                }else if (urlHandler .isBuyBrandEquityHost()){
                    // Equity links carry id, equitiesCode and equitiesNum as query parameters; any
                    // that are missing arrive as null.
                    Uri uri = urlHandler.getUri();
                    if (uri != null){
                        String id = uri.getQueryParameter("id");
                        String equitiesCode = uri.getQueryParameter("equitiesCode");
                        String equitiesNum = uri.getQueryParameter("equitiesNum");
                        checkEquityReceive(id,equitiesCode,equitiesNum);
                    }
                }
            }
            return handled;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Passes the page's nonzero backTo count to finishTopActivities.
     */
    private void navigateBack(int level) {
        finishTopActivities(level);
    }

    /**
     * Overridable so that a subclass can change what a page-requested close does.
     */
    protected void closeActivity() {
        finish();
    }
   /*领取权益*/
   private void checkEquityReceive(String id, String equitiesCode, String equitiesNum) {
       if (vLoading != null) {
           vLoading.showLoadingView();
       }
       String url;
       if (StringUtils.isEmpty(equitiesCode)){
           url = ServerConfig.getInstance().getMobileUrl() + "equities/equitiesCheck";
       }else if (StringUtils.isEmpty(id)){
           url = ServerConfig.getInstance().getMobileUrl() + "equities/equitiesCheck?" +  "equitiesCode=" + equitiesCode;
       }else {
           url = ServerConfig.getInstance().getMobileUrl() + "equities/equitiesCheck?" + "equitiesCode=" + equitiesCode + "&equityId=" + id;
       }
       ApiClient.postOnMainThread(url, null, "", EquityReceiveCheckEntity.class, new ApiClient.ResultCallback() {
           @Override
           public void onError(int code, String msg) {
                if (vLoading != null) {
                    vLoading.hideLoading();
                }
               showToast(msg);
           }

           @Override
           public void onSuccess(Object object) {
               if (object != null) {
                   EquityReceiveCheckEntity equityReceiveCheckEntity = (EquityReceiveCheckEntity) object;
                   int status = equityReceiveCheckEntity.getStatus();
                   if (status == 0){
                       String cardId = equityReceiveCheckEntity.getCardId();
                       confirmBrandOrder(CommonWebViewBaseActivity.this, id, cardId, equitiesNum);
                   }else if (status == 1){
                       BrandDialog dialogFragment = BrandDialog.newInstance(equityReceiveCheckEntity);
                       // commitAllowingStateLoss keeps the dialog from throwing if the response
                       // arrives after the activity state has been saved.
                       getSupportFragmentManager().beginTransaction().add(dialogFragment, "brandDialog").commitAllowingStateLoss();
                   }
                   if (vLoading != null) {
                       vLoading.hideLoading();
                   }
               }
           }
       });
   }

    /**
     * 确认下单
     */
    private void confirmBrandOrder(final Context activity, String equityId, String cardId, String equitiesNum) {
        // Tracks the tap, then posts the card, equity, count and current city as form fields.
        StatisticsManager.getInstance().trackEvent(activity, "ypass_brand_detail_order_sure");
        FormParams formParams = new FormParams();
        String url = ServerConfig.getInstance().getMobileUrl() + "brand/order/confirmOrder";
        formParams.put("cardId", cardId);
        formParams.put("equityId", equityId);
        formParams.put("equityNum", equitiesNum);
        // The application context is used for the city lookup, so it does not depend on the passed
        // context.
        String cityIdString = CityManager.getInstance().getCurrentCityIdString(MeldaDexApplication.getInstance());
        formParams.put("cityId", cityIdString);
        ApiClient.postOnMainThread(url, formParams, "ConfirmBrandOrder", ConfirmBrandOrder.class, new ApiClient.ResultCallback() {
            @Override
            public void onError(int code, String msg) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                //关闭加载条
                if (vLoading != null) {
                    vLoading.hideLoading();
                }
            }

            @Override
            public void onSuccess(Object object) {
                ConfirmBrandOrder confirmBrandOrder = (ConfirmBrandOrder) object;
                int stockStatus = confirmBrandOrder.stockStatus;
                //关闭加载条
                if (vLoading != null) {
                    vLoading.hideLoading();
                }
                // A stockStatus of 0 shows the server prompt, if there is one; any other value
                // opens the purchase screen with the returned order.
                if (stockStatus == 0) {
                    //库存不足
                    String prompt = confirmBrandOrder.prompt;
                    if (!TextUtils.isEmpty(prompt)) {
                        Toast.makeText(activity, prompt, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    //跳转购买页
                    Intent intent = new Intent(activity, BrandPrivilegePayActivity.class);
                    intent.putExtra("data", confirmBrandOrder.order);
                    activity.startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is handed to payHelper, whatever its request code, and data may be
        // null.
        if (payHelper != null) {
            payHelper.handlePayResult(data);
        }
    }

    /**
     * 为分享网页设置分享数据
     */
    protected void handleShareData(String scheme, String type, String data) {
        if (TextUtils.equals(type, "data")) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                int shareMiniProgram = jsonObject.optInt("shareMiniProgramSupport");
                shareMiniProgramEnabled = 1 == shareMiniProgram;
                shareMiniProgramPath = jsonObject.optString("shareMiniProgramPath");
                shareMiniProgramThumb = jsonObject.optString("shareMiniProgramThumb");
                shareTitle = jsonObject.optString("shareTitle");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPageLoaded(WebView webView, String url, boolean succeeded) {
        // The overlay is hidden whether or not the page loaded successfully.
        if (vLoading != null) {
            vLoading.hideLoading();
        }
    }

    @Override
    public void onPublish(String from) {
        // Publishing needs storage access before the image selector can open.
        onRequestStoragePermission(from);
    }

    @Override
    public void onJsCallback(String scriptJs) {
        // Runs the handler's script by loading it as a URL; empty scripts are dropped.
        if (webView != null && !TextUtils.isEmpty(scriptJs)) {
            webView.loadUrl(scriptJs);
        }
    }

    /**
     * No-op; a subclass may override it to follow loading progress.
     */
    public void onLoadingChanged(WebView webView, String url, boolean loading) {
    }

    public void onLoadUrl(String url) {
        // Loads requested by the handler get the same location parameters as direct loads.
        loadUrlWithPosition(url);
    }

    public void onRequestStoragePermission(String data) {
        // 6.0 以上还要动态申请权限哪
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkSelfPermission = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED){
                boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (shouldShowRequestPermissionRationale) {
                    //弹框获取权限
                    ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},10);
                } else {
                    //再次弹框获取权限
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},10);
                }
            } else {
                urlHandler.openImageSelector(true);
            }
        } else {
            urlHandler.openImageSelector(true);
        }
    }

    /**
     * 支付成功
     */
    @Override
    public void onPaySuccess() {
        postPaySuccessEvent();
        reportPayResult(1);
    }

    /**
     * 支付失败
     */
    @Override
    public void onPayFailed() {
        showPayFailed("支付失败");
        reportPayResult(2);
    }

    /**
     * 支付取消
     */
    @Override
    public void onPayCancelled() {
        showPayFailed("支付取消~");
    }

    /**
     * 支付未知
     */
    @Override
    public void onPayUnknown() {
        reportPayResult(3);
        loadPayPage(3);
    }

    /**
     * Also called directly for activation and free orders, which therefore skip result reporting.
     */
    protected void postPaySuccessEvent() {
        // 通知订单状态发生更新
        org.greenrobot.eventbus.EventBus.getDefault().post(new AbstractObject<>(100, orderId));
        // 支付成功去相应的支付成功页面
        loadPayPage(1);
    }

    /**
     * Always sends the page status 2, whatever the tips text.
     */
    protected void showPayFailed(String tips) {
        // 支付失败去支付失败页面
        loadPayPage(2);
    }

    /**
     * Calls the saved page callback with one int: 1 success, 2 failed or cancelled, 3 unknown, 4
     * WeChat unavailable. Nothing happens before initWebView has set the web view.
     */
    private void loadPayPage(int pStatus) {
        if (webView != null) {
            String js = JsInvoker.getInstance().buildCallWithInt(callbackUrl, pStatus);
            webView.loadUrl(js);
        }
    }

    /**
     * 处理微信支付结果更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WeixinPayEvent weixinPayEvent) {
        switch (weixinPayEvent.status) {
            case 0:
                onPaySuccess();
                break;
            case -1:
                showPayFailed("微信支付失败~");
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
                break;
            case -2:
                onPayCancelled();
                Toast.makeText(this, R.string.errorTipPayCancel, Toast.LENGTH_SHORT).show();
                break;
            case -3:
                showPayFailed("微信支付失败~");
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
                break;
            case -4:
                onPayFailed();
                Toast.makeText(this, "授权被拒绝", Toast.LENGTH_SHORT).show();
                break;
            case -5:
                showPayFailed("微信支付失败~");
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
                break;
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefrehWebAction(RefreshWebEvent refreshWebEvent){
       webView.reload();
    }
    //支付结果统计上报
    protected void reportPayResult(int que) {
        if (payHelper != null) {
            String cno = payHelper.getTradeNo();
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("out_trade_no", cno);
            params.put("pay_type", payMethodName == null ? "" : payMethodName);
            params.put("pay_result", que + "");
            StatisticsManager.getInstance().trackEventWithParams(this, "public_pay_result", params);
            SearchKeyword keyword = new SearchKeyword(cno, que);
            vm.requestWith(keyword);
        }
    }
}
