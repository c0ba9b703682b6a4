/*
 * Shows a party's detail page in a web view, loaded from the "url" extra, and turns share links in
 * that page into share requests. onCreate sets up the web view and header, reads the share texts
 * from a locally stored ShareContent with string resources as fallback, shows loading, then loads
 * the page. shouldOverrideUrl catches links whose host is meal-party-share-weixin or
 * meal-party-share-pengyouquan; every other link goes to the parent. onPageLoaded hides the
 * loading view.
 */
package com.meldadex.code.activity;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.meldadex.code.R;
import com.meldadex.code.entity.ShareContent;
import com.meldadex.code.cache.FilesObjectStore;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.Share.ShareExecutor;
import com.meldadex.code.util.Share.ShareRequestFactory;
import com.meldadex.code.view.CommDialogFactory;
import com.meldadex.code.view.RepeatLoadingView;

/**
 * 宴请活动详情页面
 */
public class OrganizePartyDetailActivity extends CommonWebViewActivity  {
    private RepeatLoadingView loadingView;
    /**
     * The party's targetURL passed in by OrganizePartyBookingDetailActivity.
     */
    String url;
    /**
     * A "{{title}}" placeholder in this text is replaced by the link's title parameter when
     * sharing.
     */
    String weixinTitle;
    /**
     * A "{{num}}" placeholder in this text is replaced by the link's num parameter when sharing.
     */
    String weixinContent;
    String pengyouquanTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organize_layout);
        url = getIntent().getStringExtra("url");
        initWebView(R.id.organize_detail_webView);
        loadingView = (RepeatLoadingView) findViewById(R.id.organize_detail_loading_view);
        initHeader();
        // Share texts are loaded before the page, so share links clicked in the page already have
        // them. If loading fails, the fields fall back to the string resources.
        loadShareContent();
        loadingView.showLoading();

        loadPage();
    }
    /**
     * 初始化头部标题信息
     */
    private void initHeader() {
        TextView headerTitle = (TextView) findViewById(R.id.header_txt_title);
        // Also stored in the inherited title field, not only shown in the header.
        title = getString(R.string.organizeDetailTitle);
        headerTitle.setText(R.string.organizeDetailTitle);
        findViewById(R.id.header_left_back).setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // The parent handles its own views first; this activity only adds finishing on back.
        super.onClick(v);
        if (v.getId() == R.id.header_left_back) {
            finish();
        }
    }
    /**
     * 加载分享内容 分享微信、分享朋友圈
     */
    private void loadShareContent() {
        try {
            // Any exception here, including a failed cast or a null stored object, goes to the
            // catch block. That block fills only the fields that are still null, so texts read
            // before the failure are kept.
            ShareContent content = (ShareContent) new FilesObjectStore("shareContent").load(getApplicationContext());
            weixinTitle=content.mealPartyWeixinTitle;
            if(TextUtils.isEmpty(weixinTitle)){
                weixinTitle=getString(R.string.share_tip_meal_party_weixin_friends_title);
            }
            weixinContent=content.mealPartyWeixin;
            if(TextUtils.isEmpty(weixinContent)){
                weixinContent=getString(R.string.share_tip_meal_party_weixin_friends);
            }
            pengyouquanTitle=content.mealPartyPengyouquanTitle;
            if(TextUtils.isEmpty(pengyouquanTitle)){
                pengyouquanTitle=getString(R.string.share_tip_meal_party_weixin_moments);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(weixinTitle==null){
                weixinTitle=getString(R.string.share_tip_meal_party_weixin_friends_title);
            }
            if(weixinContent==null){
                weixinContent=getString(R.string.share_tip_meal_party_weixin_friends);
            }
            if(pengyouquanTitle==null){
                pengyouquanTitle=getString(R.string.share_tip_meal_party_weixin_moments);
            }
        }
    }

    @Override
    public boolean shouldOverrideUrl(String urlpath) {
        try {
            Uri uri = Uri.parse(urlpath);
            String host = uri.getHost();
            // The url and icon parameters are passed to both share requests; title and num fill
            // the placeholders for the first share only.
            String shareUrl = uri.getQueryParameter("url");
            String imageUrlStr = uri.getQueryParameter("icon");
            if ("meal-party-share-weixin".equals(host)) {//分享微信
                // Without storage permission the link is still consumed by returning true, and
                // nothing is shared.
                if(!CommDialogFactory.checkStoragePermission(this)){
                    return true;
                }
                String num = uri.getQueryParameter("num");
                String title = uri.getQueryParameter("title");
                if (title != null) {
                    weixinTitle = weixinTitle.replace("{{title}}", title);
                }
                if (num != null) {
                    weixinContent = weixinContent.replace("{{num}}", num);
                }
                StatisticsManager.getInstance().trackEventWithPosition(this, "E_Party_Share", getResources()
                        .getString(R.string.sharewechat), 1);
                // In mini-program mode the inherited thumb and path are used, and the link's url
                // and icon are ignored.
                if(shareMiniProgramEnabled){
                    ShareExecutor.share(ShareRequestFactory.createWechatMiniRequest(this,
                            weixinTitle, weixinContent,shareMiniProgramThumb,shareMiniProgramPath));

                }else {
                    ShareExecutor.share(ShareRequestFactory.createWechatRequest(this,
                            weixinTitle, weixinContent, shareUrl, imageUrlStr));
                }
                return true;
            } else if ("meal-party-share-pengyouquan".equals(host)) {// 朋友圈
                if(!CommDialogFactory.checkStoragePermission(this)){
                    return true;
                }
                StatisticsManager.getInstance().trackEventWithPosition(this, "E_Party_Share", getResources()
                        .getString(R.string.sharewechatmoments), 1);
                // The moments request uses pengyouquanTitle as both its title and its content.
                ShareExecutor.share(ShareRequestFactory.createMomentsRequest(this,
                        pengyouquanTitle, pengyouquanTitle, shareUrl, imageUrlStr));
                return true;
            }
        } catch (Resources.NotFoundException e) {
            // Only missing resources are caught; after that the link falls through to the parent.
            e.printStackTrace();
        }
        return super.shouldOverrideUrl(urlpath);
    }

    public void loadPage() {
        webView.loadUrl(url);
    }
    @Override
    public void onPageLoaded(WebView webView, String url, boolean success) {
        super.onPageLoaded(webView, url,success);
        // Loading is hidden whether or not the page loaded successfully.
        loadingView.hideLoading();
    }
}
