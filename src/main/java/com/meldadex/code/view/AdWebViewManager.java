/*
 * Keeps one hidden WebView that loads a fixed page, then drives that page's ad scripts by loading
 * JavaScript calls built by JsInvoker. Requests that need the page (scripts, page refreshes and PV
 * reports) are held in pendingAds or pendingAdPvs while pageLoaded is false. onPageFinished sets
 * the flag, pushes the current city id, then replays both queues in order. reload() clears the
 * flag so that new requests queue again until the next finish. The setter methods send their calls
 * at once without checking the flag.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.entity.AdStore;
import com.meldadex.code.util.JsInvoker;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.util.image.UserAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 广告模块的webview
 * 所有的广告都遵循一定的规则:
 * 1, 需要加载页面
 * 2, 页面需要执行事件, 点击/上报/提供数据
 */

public class AdWebViewManager {
    /**
     * Single shared instance, built on the first getInstance call.
     */
    private static AdWebViewManager instance;
    /**
     * Every call reaches the view through this reference; the strong webView field holds the same
     * object and is never cleared, so get() keeps returning it once creation has succeeded.
     */
    private WeakReference<WebView> webViewRef;
    /**
     * Requests made before the page finished loading: an AdStore with index -1 carries a script
     * name, and any other index carries a page refresh.
     */
    private ConcurrentLinkedQueue<AdStore> pendingAds = new ConcurrentLinkedQueue<>();
    private WebView webView;
    private String emptyPageUrl = "https://m.adhost.example/empty-app"; //用来执行广告脚本的页面
    private boolean pageLoaded; //页面是否加载成功了, 可以执行js代码了.
    /**
     * PV ids reported before the page loaded; queueAdPvs appends to it, duplicates included, and
     * flushAdPvs empties it.
     */
    private List<String> pendingAdPvs = new ArrayList<>();

    /**
     * Exceptions from building the view are printed and swallowed, so construction still
     * completes.
     */
    private AdWebViewManager() {
        try {
            createWebView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static AdWebViewManager getInstance() {
        // Checked again inside the class lock so that two threads racing here create only one
        // instance.
        if (instance == null) {
            synchronized (AdWebViewManager.class) {
                if (instance == null) {
                    instance = new AdWebViewManager();
                }
            }
        }
        return instance;
    }

    /**
     * 重新加载一下webview
     */
    public void reload(){
        // Cleared before loading so that calls made during the reload are queued rather than run
        // against the page being replaced.
        pageLoaded = false;
        webViewRef.get().loadUrl(emptyPageUrl);
    }

    /**
     * The view is built on the application context, not an activity, and kept invisible at 10x10
     * because it only runs scripts.
     */
    private WebView createWebView() {
        pageLoaded = false;
        webView = new WebView(MeldaDexApplication.getInstance());
        webViewRef = new WeakReference<>(webView);
        webViewRef.get().setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10, 10);
        webViewRef.get().setLayoutParams(lp);
        WebSettings webSettings = webViewRef.get().getSettings();
        //支持js
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true); // 开启 Application Caches 功能
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        //将图片调整到适合webView的大小
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);  // 不使用缓存
        //设置 UA
        UserAgent.getInstance().buildUserAgent(webSettings.getUserAgentString());
        webViewRef.get().loadUrl(emptyPageUrl);
        webViewRef.get().setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Set before replaying so that the methods called below run their scripts directly
                // instead of queueing them again.
                pageLoaded = true;
                //第一次,添加一个广告的city
                Context context = MeldaDexApplication.getInstance().getApplicationContext();
                String cityId = CityManager.getInstance().getCurrentCityIdString(context);
                if(!TextUtils.isEmpty(cityId)){
                    setCityId(cityId);
                }
                //执行在等待中的异步
                while (!pendingAds.isEmpty()){
                    AdStore ad = pendingAds.poll();
                    // poll() returns null if another thread emptied the queue after the isEmpty
                    // check.
                    if(ad == null){
                        break;
                    }
                    if(ad.index == -1){ //是一个脚本
                        loadScriptOrQueue(ad.methodName);
                    } else{
                        refreshAdPage(ad.index, ad.city, ad.page);
                    }
                }
                // Passes the pending list itself; flushAdPvs reads it by index and clears it
                // afterwards.
                if(pendingAdPvs != null && pendingAdPvs.size() > 0){
                    flushAdPvs(pendingAdPvs);
                }
            }
        });
        return webViewRef.get();
    }

    /**
     * 执行一个js脚本
     * @param scriptName 必须是js的函数
     */
    public void loadScriptOrQueue(String scriptName){
        if(pageLoaded){
            webViewRef.get().loadUrl(JsInvoker.getInstance().buildScript(scriptName));
        } else{
            pendingAds.add(new AdStore(scriptName));
        }
    }

    /**
     * 加载广告页面
     * @param index 广告的类型
     * @param city 城市
     * @param page 页码
     */
    public void refreshAdPage(int index, String city, int page){
        // Maps the ad type to the route name passed to pageRefresh: index 3 gives "course", while
        // 0, 9 and any unlisted value keep "splash". A queued request stores the raw index and is
        // mapped again when replayed.
        String route = "splash";
        switch (index) {
            case 1: route = "event"; break;
            case 2: route = "MEAL"; break;
            case 3: route = "course"; break;
            case 4: route = "guide"; break;
            case 5: route = "player"; break;
            case 6: route = "life"; break;
            case 7: route = "tour"; break;
            case 8: route = "live"; break;
            case 10: route = "choice"; break;
            case 11: route = "discover"; break;
            default: break;
        }
        if(pageLoaded){
            //加载数据
            try {
                // Arguments go as strings, so page 2 becomes "2"; a failure to build or load the
                // call is only printed.
                webViewRef.get().loadUrl(JsInvoker.getInstance().buildCallWithArgs("pageRefresh", route, city, page + ""));
            } catch (Exception e){
                e.printStackTrace();
            }
        } else{
            pendingAds.add(new AdStore(city, index, page));
        }
    }

    /**
     * 添加一个城市id
     * 第一次加载完页面后，就添加一下
     * @param cityId
     */
    public void setCityId(String cityId){
        try {
            // Sent without checking pageLoaded; onPageFinished calls it only after the page is
            // ready.
            webViewRef.get().loadUrl(JsInvoker.getInstance().buildCallWithString("setCityId", cityId));
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 发现页, 设置子分类id
     */
    public void setDiscoverSubCatalog(String subCatalogId){
        try {
            webViewRef.get().loadUrl(JsInvoker.getInstance().buildCallWithString("setDiscoverSubCatalogId", subCatalogId));
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 直播页, 设置子分类id
     */
    public void setLiveSubCatalog(String subCatalogId){
        try {
            webViewRef.get().loadUrl(JsInvoker.getInstance().buildCallWithString("setLiveSubCatalogId", subCatalogId));
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 添加一个点击统计
     */
    public void setAdClick(String data, String adId, int index, int type){
        try {
            // index and type are converted to strings, as page is in refreshAdPage.
            webViewRef.get().loadUrl(JsInvoker.getInstance().buildCallWithArgs("setAdClick", data, adId, index + "", type + ""));
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 上报一次广告展示
     */
    public void setAdPv(String ids){
        try {
            webViewRef.get().loadUrl(JsInvoker.getInstance().buildCallWithString("setAdPV", ids));
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 上报广告统计, 页面还没有加载完成时先缓存起来
     */
    public void queueAdPvs(List<String> ids){
        if(pageLoaded){
            flushAdPvs(ids);
        } else{
            pendingAdPvs.addAll(ids);
        }
    }

    /**
     * Sends one setAdPV call per id in list order, then clears pendingAdPvs whichever list was
     * passed, so a direct flush also drops any ids still queued.
     */
    private void flushAdPvs(List<String> ids){
        if(ids == null || ids.size() == 0){
            return;
        }
        int size = ids.size();
        for(int i = 0; i < size; i++){
            setAdPv(ids.get(i));
        }
        pendingAdPvs.clear();
    }

    /**
     * Unlike loadScriptOrQueue, runs at once even before the page has loaded, and skips the call
     * when the reference is empty.
     */
    public void runScript(String js){
        try {
            if (webViewRef.get() != null) {
                webViewRef.get().loadUrl(JsInvoker.getInstance().buildScript(js));
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

}
