/*
 * Hosts the daily benefits page or its participation records page in a CustomizationWebView and
 * turns messages from the page into native share and share-and-report dialogs. onCreate binds the
 * views, starts the loading animation, registers a local broadcast receiver, loads the page chosen
 * by the intent data host and registers with EventBus; onDestroy undoes both registrations. Page
 * messages arrive through handleShareData and are routed by handleJsMessage, which stores share
 * text and a JS callback name in fields that share() and the event handler read later. An SnsEvent
 * of type 24 runs that stored callback in the page, and a user status broadcast reloads the page.
 */
package com.meldadex.code.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.meldadex.code.R;
import com.meldadex.code.entity.ReportUserParameter;
import com.meldadex.code.entity.ShareParameter;
import com.meldadex.code.entity.eventbus.SnsEvent;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.JsInvoker;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.util.image.LinksCache;
import com.meldadex.code.view.CommDialogFactory;
import com.meldadex.code.view.CustomizationWebView;
import com.meldadex.code.view.RepeatLoadingView;
import com.meldadex.code.widget.dialog.ShareAndReportDialog;
import com.meldadex.code.widget.dialog.ShareDialog;
import com.meldadex.router.Router;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyBenefitsWebActivity extends CommonWebViewActivity {

    private CustomizationWebView doingWebView;
    private String shareImageUrl;
    private String shareLink;
    /**
     * Name of the page function that runs when a type 24 SnsEvent arrives; it is set by the "data"
     * message and is null until then.
     */
    private String callBackJs;
    private RepeatLoadingView loadingView;
    private RelativeLayout headLayout;
    private TextView titleView;
    private ImageView backButton;
    private ImageView shareButton;
    private View headerLine;
    private String weibo;
    private ShareParameter shareParameter;
    private ReportUserParameter reportParameter;
    private String sharePicUrl;
    private String pageShareTitle;
    private String shareDescription;
    private String shareUrl;
    private String snapTag;
    /**
     * Reused across messages: each report or share-article message clears it and refills it from
     * the page's picUrls.
     */
    private ArrayList<String> picUrls = new ArrayList();
    private String avatarUrl;
    private long likeNum;
    private String qrcodeUrl;
    private String userName;
    private String description;
    private String tabTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_benefits);
        initViews();
        showLoading();
        registerUserStatusReceiver();
        loadPageUrl();
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.doing_title);
        backButton = (ImageView) findViewById(R.id.doing_back_btn);
        shareButton = (ImageView) findViewById(R.id.doing_share_img);
        loadingView = (RepeatLoadingView) findViewById(R.id.common_loadingView);
        doingWebView = (CustomizationWebView) findViewById(R.id.doing_webView);
        headLayout = (RelativeLayout) findViewById(R.id.head_layout);
        headerLine = findViewById(R.id.header_line);
        findViewById(R.id.doing_guide).setOnClickListener(this);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // The activity is registered as the web view's client delegate and as its URL override
        // handler.
        doingWebView.setWebViewClientDelegate(this);
        doingWebView.setShouldOverride(this);
        doingWebView.setDrawingCacheEnabled(true);
        doingWebView.setWebViewClientDelegate(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.doing_back_btn:
                // Tracks the back tap, then steps back in web history before leaving the activity,
                // in the same order as onBackPressed.
                StatisticsManager.getInstance().trackEvent(this, "red_packet_detail_return");
                if (doingWebView.canGoBack()) {
                    doingWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.doing_guide:
                // Opens the guide through the app router as a pop page, passing its title and key
                // as query parameters.
                Router.getInstance().open(this, "meldadex://pop?title="+"每日福利攻略&key=daily-benefits-rules", null);
                break;
            case R.id.doing_share_img:
                share();
                break;
            default:
        }
    }

    private void showLoading() {
        loadingView.startLoading();
    }

    @Override
    public void onPageLoaded(WebView webView, String url, boolean success) {
        super.onPageLoaded(webView, url, success);
        // A failed load replaces the loading animation with the not-found view.
        if (success) {
            loadingView.hideLoading();
        } else {
            loadingView.showNotFound();
        }
    }

    /**
     * The superclass handles the message first. handleJsMessage then matches the data argument as
     * the action name and parses callBack as the JSON payload.
     */
    @Override
    protected void handleShareData(String event, String data, String callBack) {
        super.handleShareData(event, data, callBack);
        handleJsMessage(data, callBack);
    }

    /**
     * The intent data host picks the page. dailyBenefits loads the cached dailyBenefits link with
     * ?cityId= and the current city id; dailyBenefitsRecords loads the records link. The two cases
     * also differ in the title and in the flag passed to setGone for the share button. With no
     * data URI or another host, pageUrl stays empty and no title is set.
     */
    private void loadPageUrl() {
        String pageUrl = "";
        String cityId = CityManager.getInstance().getCurrentCityIdString(this);
        Uri uri = getIntent().getData();
        if (uri != null) {
            String host = uri.getHost();
            if ("dailyBenefits".equals(host)) {
                pageUrl = LinksCache.getInstance().loadUrls(this).dailyBenefits + "?cityId=" + cityId;
                ViewUtils.setGone(false, shareButton);
                title = "每日福利";
                titleView.setText(title);
            } else if ("dailyBenefitsRecords".equals(host)) {
                pageUrl = LinksCache.getInstance().loadUrls(this).dailyBenefitsRecords;
                ViewUtils.setGone(true, shareButton);
                title = "参加记录";
                titleView.setText(title);
            }
        }
        doingWebView.loadUrl(pageUrl);
    }

    /**
     * js消息处理
     *
     * @param action
     * @param data
     */
    private void handleJsMessage(String action, String data) {
        // Four actions are recognised; any other action is ignored.
        if ("share-article".equals(action)) {
            shareArticle(data);
        } else if ("data".equals(action)) {
            // Each share field changes only when its key is present, so earlier values persist
            // otherwise; weibo uses optString and becomes empty when absent. callBackJs is read
            // last with getString, so a message without it throws after the other fields have
            // already been stored.
            try {
                JSONObject json = new JSONObject(data);
                if (json.has("sPicUrl")) {
                    sharePicUrl = Uri.decode(json.getString("sPicUrl"));
                }
                if (json.has("shareTitle")) {
                    pageShareTitle = Uri.decode(json.getString("shareTitle"));
                }
                if (json.has("description")) {
                    shareDescription = Uri.decode(json.getString("description"));
                }
                if (json.has("shareUrl")) {
                    shareUrl = Uri.decode(json.getString("shareUrl"));
                }
                if (json.has("tabTitle")) {
                    tabTitle = Uri.decode(json.getString("tabTitle"));
                }
                weibo = Uri.decode(json.optString("weibo"));

                callBackJs = Uri.decode(json.getString("callBackJs"));
            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else if ("report-article".equals(action)) {
            try {
                JSONObject json = new JSONObject(data);
                JSONObject dataJson = json.getJSONObject("data");

                // Missing flags read as 0 through optInt.
                int isPublic = dataJson.optInt("isPublic");
                int isTalent = dataJson.optInt("isTalent");
                int isVip = dataJson.optInt("isVip");
                // Builds the badge text from the flags. Talent takes precedence, then VIP; "生活大师"
                // is appended when the public flag is also set. With no flag set, snapTag is
                // null.
                snapTag = null;
                // For example, isTalent 1, isVip 0 and isPublic 1 give "MELDADEX 风尚达人/生活大师".
                if (isTalent == 1) {
                    snapTag = "MELDADEX 风尚达人";
                    if (isVip == 1) {
                        snapTag += "/会员";
                    }
                    if (isPublic == 1) {
                        snapTag += "/生活大师";
                    }
                } else if (isVip == 1) {
                    snapTag = "MELDADEX 会员";
                    if (isPublic == 1) {
                        snapTag += "/生活大师";
                    }
                } else if (isPublic == 1) {
                    snapTag = "MELDADEX 生活大师";
                }

                // getJSONArray throws JSONException when the key is missing, which skips the
                // dialog for this message.
                JSONArray picUrlsJson = dataJson.getJSONArray("picUrls");
                // 容器复用 先清空
                picUrls.clear();
                if (picUrlsJson != null) {
                    for (int i = 0; i < picUrlsJson.length(); i++) {
                        picUrls.add(picUrlsJson.getString(i));
                    }
                }

                // Both parameter objects are created once per activity and then overwritten field
                // by field on each report message.
                if (shareParameter == null) {
                    shareParameter = new ShareParameter();
                }
                shareParameter.shareType = 1;
                shareParameter.shareTitle = dataJson.getString("shareContent");
                shareParameter.shareContent = dataJson.getString("description");
                shareParameter.sharePicUrl = dataJson.optString("shareImgUrl");
                shareParameter.shareUrl = dataJson.optString("shareUrl");
                shareParameter.id = dataJson.optString("id");
                shareParameter.userId = dataJson.optString("userId");
                shareParameter.userName = dataJson.optString("userName");

                shareParameter.snapQrcode = dataJson.optString("shareSnapUrl");
                // The same picUrls list is assigned, so the next report or share-article message
                // clears and refills the list this parameter points to.
                shareParameter.snapPicUrls = picUrls;
                shareParameter.snapAvatarUrl = dataJson.optString("showPicSmallUrl");
                shareParameter.snapTag = snapTag;
                // getLong makes likeUserNum required, unlike the optString fields around it.
                shareParameter.snapLikeNum = dataJson.getLong("likeUserNum");

                JSONArray tabNameList = dataJson.getJSONArray("tabNameList");
                String tabName = "";
                // Only the first tab is used, wrapped in 『』; for example, ["food","travel"] gives
                // 『food』.
                if (tabNameList != null && tabNameList.length() > 0) {
                    String firstTab = tabNameList.getString(0);
                    tabName = "『" + firstTab + "』";
                }
                shareParameter.tabName = tabName;


                JSONArray tagNameListJson = dataJson.getJSONArray("tagNameList");
                StringBuilder tagBuilder = new StringBuilder();
                if (tagNameListJson != null && tagNameListJson.length() > 0) {
                    // Each tag has its own # signs stripped and is wrapped as #tag# with a
                    // trailing space; for example, ["a#b","c"] gives "#ab# #c# ".
                    for (int i = 0; i < tagNameListJson.length(); i++) {
                        tagBuilder.append("#").append(tagNameListJson.getString(i).replaceAll("#", "")).append("# ");
                    }
                }
                shareParameter.tagName = tagBuilder.toString();

                String hostName = "";
                // A separate try keeps a missing or malformed hostInfoList from aborting the
                // dialog; hostName then stays empty.
                try {
                    JSONArray hostInfoList = dataJson.getJSONArray("hostInfoList");
                    if (hostInfoList != null && hostInfoList.length() > 0) {
                        JSONObject hostInfoObject = hostInfoList.getJSONObject(0);
                        hostName = hostInfoObject.optString("hostName");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                shareParameter.hostName = hostName;

                if (reportParameter == null) {
                    reportParameter = new ReportUserParameter();
                }
                // The report settings are fixed for this page and set again on every report
                // message.
                reportParameter.objectType = 1;
                reportParameter.source = 18;
                reportParameter.index = 0;
                reportParameter.holderName = "";

                // The mini program fields are not declared in this class, so they come from the
                // superclass; they are copied here so the dialog gets their current values.
                shareParameter.shareMiniProgramPath = shareMiniProgramPath;
                shareParameter.shareMiniProgramThumb = shareMiniProgramThumb;
                shareParameter.supportShareMiniProgram = shareMiniProgramEnabled;

                // commitAllowingStateLoss lets the dialog be added even after the activity state
                // has been saved, at the cost of the dialog not being restored.
                getSupportFragmentManager().beginTransaction().add(ShareAndReportDialog.newInstance(shareParameter, reportParameter), "DoingDetail").commitAllowingStateLoss();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }

        } else if ("share".equals(action)) {
            share();
        }
    }

    /**
     * Returns without a dialog when storage permission is not granted. Otherwise it builds a fresh
     * share parameter from the fields last stored by the "data" message, so any field not yet
     * received is still null.
     */
    private void share() {
        if (!CommDialogFactory.checkStoragePermission(this))
            return;
        ShareParameter shareParameter = new ShareParameter();
        shareParameter.shareType = 13;
        shareParameter.shareTitle = pageShareTitle;
        shareParameter.shareContent = shareDescription;
        shareParameter.sharePicUrl = sharePicUrl;
        shareParameter.shareUrl = shareUrl;
        shareParameter.title = getString(R.string.share_join_game);
        shareParameter.weibo = weibo;

        shareParameter.supportShareMiniProgram = shareMiniProgramEnabled;
        shareParameter.shareMiniProgramPath = shareMiniProgramPath;
        shareParameter.shareMiniProgramThumb = shareMiniProgramThumb;

        getSupportFragmentManager().beginTransaction().add(ShareDialog.newInstance(shareParameter), "shareDialog").commitAllowingStateLoss();
    }

    /**
     * Parses a share-article message and opens a share dialog in snap mode 2. Fields are
     * overwritten only when their key is present, so values from an earlier article can carry
     * over. weibo is read from the outer object, not from data.
     */
    private void shareArticle(String data) {
        try {
            JSONObject json = new JSONObject(data);
            if (json.has("data")) {
                JSONObject jsonData = json.getJSONObject("data");
                if (jsonData.has("shareImgUrl")) {
                    shareImageUrl = Uri.decode(jsonData.getString("shareImgUrl"));
                }
                if (jsonData.has("shareUrl")) {
                    shareLink = Uri.decode(jsonData.getString("shareUrl"));
                }
                if (jsonData.has("userName")) {
                    userName = Uri.decode(jsonData.getString("userName"));
                }
                if (jsonData.has("description")) {
                    description = Uri.decode(jsonData.optString("description"));
                }
                weibo = Uri.decode(json.optString("weibo"));
                int isPublic = jsonData.optInt("isPublic");
                int isTalent = jsonData.optInt("isTalent");
                int isVip = jsonData.optInt("isVip");

                String userId = "";
                String shareTitle = "";
                String id = "";

                String smallImageUrl = null;
                String smallCount = "0";

                if (jsonData.has("userId")) {
                    userId = Uri.decode(jsonData.optString("userId"));
                }
                if (jsonData.has("title")) {
                    shareTitle = Uri.decode(jsonData.optString("title"));
                }
                if (jsonData.has("id")) {
                    id = Uri.decode(jsonData.optString("id"));
                }
                // With smallPicUrls [u1, u2, u3], smallImageUrl is u1 and smallCount is "3"; an
                // empty array keeps null and "0". The array itself is required, because
                // getJSONArray throws when it is missing.
                JSONArray smallPicUrls = jsonData.getJSONArray("smallPicUrls");
                if (smallPicUrls != null && smallPicUrls.length() > 0) {
                    smallImageUrl = smallPicUrls.getString(0);
                    smallCount = smallPicUrls.length() + "";
                }


                JSONArray picUrlsJson = jsonData.getJSONArray("picUrls");
                // 容器复用 先清空
                picUrls.clear();
                if (picUrlsJson != null) {
                    for (int i = 0; i < picUrlsJson.length(); i++) {
                        picUrls.add(picUrlsJson.getString(i));
                    }
                }
                avatarUrl = jsonData.optString("showPicSmallUrl");
                qrcodeUrl = jsonData.optString("shareSnapUrl");
                likeNum = jsonData.optLong("likeUserNum");
                // Same badge rules as the report branch: with no flag set, snapTag is null.
                snapTag = null;
                if (isTalent == 1) {
                    snapTag = "MELDADEX 风尚达人";
                    if (isVip == 1) {
                        snapTag += "/会员";
                    }
                    if (isPublic == 1) {
                        snapTag += "/生活大师";
                    }
                } else if (isVip == 1) {
                    snapTag = "MELDADEX 会员";
                    if (isPublic == 1) {
                        snapTag += "/生活大师";
                    }
                } else if (isPublic == 1) {
                    snapTag = "MELDADEX 生活大师";
                }


                // The permission check comes after parsing, so the fields above are updated even
                // when no dialog opens.
                if (!CommDialogFactory.checkStoragePermission(this))
                    return;

                ShareParameter shareParameter = new ShareParameter();
                shareParameter.shareType = 9;
                shareParameter.shareTitle = shareTitle;
                shareParameter.shareContent = description;
                shareParameter.sharePicUrl = shareImageUrl;
                shareParameter.shareUrl = shareLink;
                shareParameter.userName = userName;
                shareParameter.userId = userId;
                shareParameter.id = id;
                shareParameter.title = getString(R.string.share_join_game);
                shareParameter.weibo = weibo;
                // The description also serves as the forward text.
                shareParameter.forwardContent = description;

                shareParameter.snapPicUrls = picUrls;
                shareParameter.snapAvatarUrl = avatarUrl;
                shareParameter.snapQrcode = qrcodeUrl;
                shareParameter.snapTag = snapTag;
                shareParameter.snapLikeNum = likeNum;

                shareParameter.supportShareMiniProgram = shareMiniProgramEnabled;
                shareParameter.shareMiniProgramPath = shareMiniProgramPath;
                shareParameter.shareMiniProgramThumb = shareMiniProgramThumb;

                ShareDialog shareDialog = ShareDialog.newInstance(shareParameter);
                shareDialog.setSnapMode(2);
                // The first small picture and the picture count are passed to the dialog
                // separately from the snap data.
                shareDialog.reportSubmitted(smallImageUrl, smallCount);
                getSupportFragmentManager().beginTransaction().add(shareDialog, "shareDialog").commitAllowingStateLoss();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivered on the main thread, so the web view can be used directly. Only type 24 is handled:
     * it builds a no-argument call to the callback named by the last data message and loads that
     * call into the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SnsEvent snsEvent) {

        if (snsEvent.type == 24) {
            String callbackJs = JsInvoker.getInstance().buildCallNoArgs(callBackJs);
            doingWebView.loadUrl(callbackJs);
        }
    }


    /**
     * Created and registered in onCreate and unregistered in onDestroy.
     */
    UserStatusReceiver userStatusReceiver;

    public class UserStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Reloads the current page so it reflects the changed user status; other actions are
            // ignored.
            if (action != null && action.equals("com.meldadex.user.status.change")) {
                doingWebView.reload();
            }
        }
    }

    private void registerUserStatusReceiver() {
        userStatusReceiver = new UserStatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.meldadex.user.status.change");
        // LocalBroadcastManager delivers only broadcasts sent within this app process.
        LocalBroadcastManager.getInstance(this).registerReceiver(userStatusReceiver, filter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both registrations from onCreate are undone here, so neither EventBus nor the broadcast
        // manager calls into the destroyed activity.
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(userStatusReceiver);
    }

    @Override
    public void onBackPressed() {
        // Web history is used up first; the activity closes only when the web view cannot go back.
        if (doingWebView.canGoBack()) {
            doingWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
