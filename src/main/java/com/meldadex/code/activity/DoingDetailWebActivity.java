/*
 * Hosts a web page showing one item's detail and turns messages from that page into share and
 * report dialogs. onCreate finds the views and reads an optional query from a "share-tab" deep
 * link. It then hooks scrolling to restyle the header, loads the cached share-tab address with
 * that query and registers for events; onDestroy unregisters. Page messages arrive through
 * handleShareData and go on to handleJsMessage. "data" messages store fields that the share button
 * uses later, while "share-article" and "report-article" messages build a ShareParameter and open
 * a dialog at once. A matching SnsEvent reloads the page.
 */
package com.meldadex.code.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.LinksCache;
import com.meldadex.code.view.CommDialogFactory;
import com.meldadex.code.view.CustomizationWebView;
import com.meldadex.code.view.RepeatLoadingView;
import com.meldadex.code.widget.dialog.ShareAndReportDialog;
import com.meldadex.code.widget.dialog.ShareDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Doing详情页面
 */
public class DoingDetailWebActivity extends CommonWebViewActivity {
    /**
     * Spins until a page load ends, then is hidden, or replaced by a not-found state if the load
     * failed.
     */
    private RepeatLoadingView loadingView;
    private TextView titleView;//标题
    private ImageView backButton, shareButton;
    private CustomizationWebView doingWebView;
    private RelativeLayout headLayout;//顶部头部的视图布局
    private View headerLine;
    /**
     * articleUrl and sharePicUrl, like userName and description, are filled only by share-article
     * messages and read when that message builds its ShareParameter.
     */
    private String articleUrl;
    private String sharePicUrl;
    /**
     * shareImgUrl, pageShareTitle, shareDesc and shareUrl are filled only by "data" messages and
     * read by share(); until such a message arrives they are null.
     */
    private String shareImgUrl;//分享页面的图片Url
    private String pageShareTitle;
    private String shareDesc;
    /**
     * Overwritten by both "data" and share-article messages; optString gives an empty string when
     * the key is missing, so it is never null after either message.
     */
    private String weibo;
    private String shareUrl;
    /**
     * Created by the first report message and reused for each later one.
     */
    private ReportUserParameter reportParameter;
    private ShareParameter shareParameter;
    private String userName;
    private String description;
    /**
     * Stays null unless the launching URI has the host "share-tab"; loadShareTab then loads the
     * base address unchanged.
     */
    private String shareTabQuery = null;
    /**
     * One list shared by every ShareParameter built here: each report or share-article message
     * clears and refills it, and the parameters hold a reference to this list, not a copy, so
     * their picture set changes with the next message.
     */
    private ArrayList<String> picUrls = new ArrayList<String>();//图集
    private String snapAvatarUrl;
    private String snapQrcodeUrl;
    /**
     * Rebuilt from the isTalent, isVip and isPublic flags by each report or share-article message.
     */
    private String snapTag;
    private long likeNum;
    /**
     * Starts empty, so the white header shows no title until a "data" message supplies tabTitle.
     */
    private String tabTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. initViews must come first because loadIntentData starts the loading
        // view and loadShareTab uses the web view. loadIntentData must run before loadShareTab so
        // the query is already set when the address is built.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doing_detail);
        initViews();
        loadIntentData();
        setScrollListener();
        loadShareTab();
        // This registration is undone in onDestroy; events reach onEventMainThread.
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

        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        doingWebView.setWebViewClientDelegate(this);
        doingWebView.setShouldOverride(this);
        doingWebView.setDrawingCacheEnabled(true);
        doingWebView.setWebViewClientDelegate(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.doing_back_btn:
                // The return tap is logged before finish so the event is recorded before the
                // activity closes.
                StatisticsManager.getInstance().trackEvent(this, "red_packet_detail_return");
                finish();
                break;
            case R.id.doing_share_img:
                share();
                break;
        }
    }

    /***
     * 显示加载并读取 intent 中 share-tab 的参数
     */
    private void loadIntentData() {
        loadingView.startLoading();
        // Only a URI whose host is exactly "share-tab" sets the query; any other host, or no data
        // at all, leaves shareTabQuery null. The encoded form is kept, so escapes such as %20
        // reach the loaded address unchanged.
        Uri uri = getIntent().getData();
        if (uri != null) {
            String host = uri.getHost();
            if ("share-tab".equals(host)) {
                shareTabQuery = uri.getEncodedQuery();
            }
        }
    }

    private void setScrollListener() {
        doingWebView.setOnScrollChangedCallback(new CustomizationWebView.ScrollChangedCallback() {
            @Override
            public void onWebScrollChanged(int l, int t) {
                // Only two positions change the header: offset 0 restores the transparent style,
                // and any offset of 400 or more switches to the white one. Offsets from 1 to 399
                // change nothing, so scrolling back up from 500 to 200 keeps the white header
                // until the page reaches the top.
                if (t == 0) {
                    updateHeaderStyle(0);
                } else if (t >= 400) {
                    updateHeaderStyle(1);
                }
            }
        });
    }

    /**
     * 修改标题栏
     */
    private void updateHeaderStyle(int statusBarType) {
        // Any value other than 0 or 1 is ignored. Case 0 clears both the shown text and the
        // inherited title field, and case 1 sets both to tabTitle, so the two stay in step.
        switch (statusBarType) {
            case 0:
                headLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
                backButton.setImageResource(R.drawable.common_icon_back_translate);
                shareButton.setImageResource(R.drawable.selector_share_icon);
                ViewUtils.setGone(true, headerLine);
                title = "";
                titleView.setText("");
                break;
            case 1:
                headLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                backButton.setImageResource(R.drawable.back_btn);
                shareButton.setImageResource(R.drawable.common_icon_share);
                ViewUtils.setGone(false, headerLine);
                titleView.setText(tabTitle);
                title = tabTitle;
                break;
        }
    }

    @Override
    public void onPageLoaded(WebView webView, String url, boolean success) {
        super.onPageLoaded(webView, url, success);
        // Success hides the spinner; failure swaps it for the not-found view.
        if (success) {
            loadingView.hideLoading();
        } else {
            loadingView.showNotFound();
        }
    }

    /**
     * 加载share-tab
     */
    private void loadShareTab() {
        // The base comes from the cached link set. The encoded query is appended directly, with no
        // "?" inserted here.
        String shareTab = LinksCache.getInstance().loadUrls(this).shareTab;
        String url = shareTab;
        if (!StringUtils.isEmpty(shareTabQuery)) {
            url = shareTab + shareTabQuery;
        }
        doingWebView.loadUrl(url);
    }

    @Override
    protected void handleShareData(String data, String backAction, String type) {
        // The parent handles the message first; then the second argument is used as the message
        // kind and the third as its JSON payload.
        super.handleShareData(data, backAction, type);
        handleJsMessage(backAction, type);
    }

    /**
     * Dispatches on the message kind held in data, with action carrying the JSON text. Unknown
     * kinds are ignored. A parse error is only printed, so any fields set before it keep their new
     * values.
     */
    private void handleJsMessage(String data, String action) {
        if ("share-article".equals(data)) {
            handleShareArticle(action);
        } else if ("data".equals(data)) {
            try {
                // Each key is optional: a missing one keeps the earlier value, and a present one
                // is URL-decoded before it is stored. These fields feed share() and the header
                // title.
                JSONObject jsonObject = new JSONObject(action);
                if (jsonObject.has("shareImgUrl")) {
                    shareImgUrl = Uri.decode(jsonObject.getString("shareImgUrl"));
                }
                if (jsonObject.has("title")) {
                    pageShareTitle = Uri.decode(jsonObject.getString("title"));
                }
                if (jsonObject.has("description")) {
                    shareDesc = Uri.decode(jsonObject.getString("description"));
                }
                if (jsonObject.has("shareUrl")) {
                    shareUrl = Uri.decode(jsonObject.getString("shareUrl"));
                }
                if (jsonObject.has("tabTitle")) {
                    tabTitle = Uri.decode(jsonObject.getString("tabTitle"));
                }
                // Unlike the keys above, weibo is always overwritten; a missing key gives an empty
                // string.
                weibo = Uri.decode(jsonObject.optString("weibo"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("report-article".equals(data)) {
            try {
                JSONObject object = new JSONObject(action);
                // The payload must contain a "data" object; without it getJSONObject throws and no
                // dialog opens.
                JSONObject jsonObject = object.getJSONObject("data");

                int isPublic = jsonObject.optInt("isPublic");//是否生活大师
                int isTalent = jsonObject.optInt("isTalent");//是否是风尚达人
                int isVIP = jsonObject.optInt("isVip");//是否是会员
                // Talent goes first, then VIP, then Public; for example talent and public gives
                // "NORTHSTAR 风尚达人/生活大师". If no flag is set, snapTag is null.
                snapTag = null;
                if (isTalent == 1) {
                    snapTag = "NORTHSTAR 风尚达人";
                    if (isVIP == 1) {
                        snapTag = snapTag + "/会员";
                    }
                    if (isPublic == 1) {
                        snapTag = snapTag + "/生活大师";
                    }
                } else if (isVIP == 1) {
                    snapTag = "NORTHSTAR 会员";
                    if (isPublic == 1) {
                        snapTag = snapTag + "/生活大师";
                    }
                } else if (isPublic == 1) {
                    snapTag = "NORTHSTAR 生活大师";
                }

                // getJSONArray throws when its key is missing, so picUrls, tabNameList and
                // tagNameList are required, as are shareContent, description and likeUserNum. A
                // missing one aborts before the dialog is added, and because clear() comes after
                // the lookup, the old picture list stays intact.
                JSONArray jsonArray = jsonObject.getJSONArray("picUrls");
                picUrls.clear();
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        picUrls.add(jsonArray.getString(i));
                    }
                }

                // The same shareParameter is reused across reports; every field is set again
                // below, so no values carry over.
                if (shareParameter == null) {
                    shareParameter = new ShareParameter();
                }
                shareParameter.shareType = 1;
                shareParameter.shareTitle = jsonObject.getString("shareContent");
                shareParameter.shareContent = jsonObject.getString("description");
                shareParameter.sharePicUrl = jsonObject.optString("shareImgUrl");
                shareParameter.shareUrl = jsonObject.optString("shareUrl");
                shareParameter.id = jsonObject.optString("id");
                shareParameter.userId = jsonObject.optString("userId");
                shareParameter.userName = jsonObject.optString("userName");
                shareParameter.snapQrcode = jsonObject.optString("shareSnapUrl");
                shareParameter.snapPicUrls = picUrls;
                shareParameter.snapAvatarUrl = jsonObject.optString("showPicSmallUrl");
                shareParameter.snapTag = snapTag;
                shareParameter.snapLikeNum = jsonObject.getLong("likeUserNum");
                String tabName = "";
                // Only the first tab name is used, wrapped in corner brackets: ["Food","Trip"]
                // gives "『Food』", and an empty array leaves "".
                JSONArray tabNameArray = jsonObject.getJSONArray("tabNameList");
                if (tabNameArray != null && tabNameArray.length() > 0) {
                    tabName = "『" + tabNameArray.getString(0) + "』";
                }
                shareParameter.tabName = tabName;
                StringBuilder tagName = new StringBuilder();
                // Each tag has its own '#' characters removed, is wrapped in '#' and is followed
                // by a space: ["#a","b"] gives "#a# #b# ".
                JSONArray tagNameArray = jsonObject.getJSONArray("tagNameList");
                if (tagNameArray != null && tagNameArray.length() > 0) {
                    for (int i = 0; i < tagNameArray.length(); i++) {
                        tagName.append("#");
                        tagName.append(tagNameArray.getString(i).replaceAll("#", ""));
                        tagName.append("# ");
                    }
                }
                shareParameter.tagName = tagName.toString();
                String hostName = "";
                // hostInfoList has its own catch, so a missing or malformed list only leaves
                // hostName empty; the dialog still opens.
                try {
                    JSONArray hostInfoArray = jsonObject.getJSONArray("hostInfoList");
                    if (hostInfoArray != null && hostInfoArray.length() > 0) {
                        hostName = hostInfoArray.getJSONObject(0).optString("hostName");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                shareParameter.hostName = hostName;

                if (reportParameter == null) {
                    reportParameter = new ReportUserParameter();
                }
                // These report settings are fixed and are written again on every report message.
                reportParameter.objectType = 1;
                reportParameter.source = 18;
                reportParameter.index = 0;
                reportParameter.holderName = "图文";

                // The mini-program values are not set in this class; whatever they hold when the
                // message arrives is copied.
                shareParameter.supportShareMiniProgram = shareMiniProgramEnabled;
                shareParameter.shareMiniProgramPath = shareMiniProgramPath;
                shareParameter.shareMiniProgramThumb = shareMiniProgramThumb;

                // commitAllowingStateLoss lets the dialog be added even after the activity's state
                // has been saved, at the cost that the addition may be lost if the activity is
                // restored from that state.
                getSupportFragmentManager().beginTransaction().add(ShareAndReportDialog.newInstance(shareParameter, reportParameter), "DoingDetail").commitAllowingStateLoss();
            } catch (JSONException | ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 分享Doing
     */
    private void share() {
        // When the storage permission check fails, no dialog is shown.
        if (!CommDialogFactory.checkStoragePermission(this)) {
            return;
        }
        // A fresh parameter is built on every tap from the latest "data" message. Before any such
        // message, its title, content, picture and link are null.
        final ShareParameter shareParameter = new ShareParameter();
        shareParameter.shareType = 7;
        shareParameter.shareTitle = pageShareTitle;
        shareParameter.shareContent = shareDesc;
        shareParameter.sharePicUrl = shareImgUrl;
        shareParameter.shareUrl = shareUrl;
        shareParameter.title = getString(R.string.share_join_game);
        shareParameter.weibo = weibo;

        shareParameter.supportShareMiniProgram = shareMiniProgramEnabled;
        shareParameter.shareMiniProgramPath = shareMiniProgramPath;
        shareParameter.shareMiniProgramThumb = shareMiniProgramThumb;

        getSupportFragmentManager().beginTransaction().add(ShareDialog.newInstance(shareParameter), "shareDialog").commitAllowingStateLoss();
    }

    /**
     * 处理ShareArticle  数据
     *
     * @param param
     */
    private void handleShareArticle(String param) {
        try {
            JSONObject object = new JSONObject(param);
            // A message without a "data" object is ignored entirely.
            if (object.has("data")) {
                JSONObject jsonObject = object.getJSONObject("data");
                if (jsonObject.has("shareImgUrl")) {
                    sharePicUrl = Uri.decode(jsonObject.getString("shareImgUrl"));
                }
                if (jsonObject.has("shareUrl")) {
                    articleUrl = Uri.decode(jsonObject.getString("shareUrl"));
                }
                if (jsonObject.has("userName")) {
                    userName = Uri.decode(jsonObject.getString("userName"));
                }
                if (jsonObject.has("description")) {
                    description = Uri.decode(jsonObject.optString("description"));
                }
                // Unlike the other fields, weibo is read from the outer object, not from "data".
                weibo = Uri.decode(object.optString("weibo"));
                String userID = "";
                String title = "";
                String id = "";
                String singlePicUrl = null;
                String pics = "0";
                if (jsonObject.has("userId")) {
                    userID = Uri.decode(jsonObject.optString("userId"));
                }
                if (jsonObject.has("title")) {
                    title = Uri.decode(jsonObject.optString("title"));
                }
                if (jsonObject.has("id")) {
                    id = Uri.decode(jsonObject.optString("id"));
                }
                // smallPicUrls is required. Its first entry becomes the single picture and its
                // length the count passed to the dialog: three entries give pics "3", while an
                // empty array leaves null and "0".
                JSONArray singlePicArray = jsonObject.getJSONArray("smallPicUrls");
                if (singlePicArray != null && singlePicArray.length() > 0) {
                    singlePicUrl = singlePicArray.getString(0);
                    pics = "" + singlePicArray.length();
                }
                //图集数据
                JSONArray jsonArray = jsonObject.getJSONArray("picUrls");
                // The clear comes only after picUrls was found, so a missing array aborts with the
                // old list intact.
                picUrls.clear();
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        picUrls.add(jsonArray.getString(i));
                    }
                }
                snapAvatarUrl = jsonObject.optString("showPicSmallUrl");
                snapQrcodeUrl = jsonObject.optString("shareSnapUrl");
                likeNum = jsonObject.optLong("likeUserNum");
                //是否生活大师
                int isPublic = jsonObject.optInt("isPublic");
                //是否是风尚达人
                int isTalent = jsonObject.optInt("isTalent");
                //是否是会员
                int isVIP = jsonObject.optInt("isVip");
                // The flag rules are the same as in the report branch, applied to this message's
                // flags.
                snapTag = null;
                if (isTalent == 1) {
                    snapTag = "NORTHSTAR 风尚达人";
                    if (isVIP == 1) {
                        snapTag = snapTag + "/会员";
                    }
                    if (isPublic == 1) {
                        snapTag = snapTag + "/生活大师";
                    }
                } else if (isVIP == 1) {
                    snapTag = "NORTHSTAR 会员";
                    if (isPublic == 1) {
                        snapTag = snapTag + "/生活大师";
                    }
                } else if (isPublic == 1) {
                    snapTag = "NORTHSTAR 生活大师";
                }

                // The permission check comes after parsing, so even when it fails, the fields
                // above already hold this article's values.
                if (!CommDialogFactory.checkStoragePermission(this)) {
                    return;
                }
                final ShareParameter shareParameter = new ShareParameter();
                shareParameter.shareType = 9;
                shareParameter.shareTitle = title;
                shareParameter.shareContent = description;
                shareParameter.sharePicUrl = sharePicUrl;
                shareParameter.shareUrl = articleUrl;
                shareParameter.userName = userName;
                shareParameter.userId = userID;
                shareParameter.id = id;
                shareParameter.title = getString(R.string.share_join_game);
                shareParameter.weibo = weibo;

                // The description also serves as the forwarded text.
                shareParameter.forwardContent = description;//转发内容
                shareParameter.snapPicUrls = picUrls;//图集
                shareParameter.snapAvatarUrl = snapAvatarUrl;
                shareParameter.snapQrcode = snapQrcodeUrl;
                shareParameter.snapTag = snapTag;
                shareParameter.snapLikeNum = likeNum;

                shareParameter.supportShareMiniProgram = shareMiniProgramEnabled;
                shareParameter.shareMiniProgramPath = shareMiniProgramPath;
                shareParameter.shareMiniProgramThumb = shareMiniProgramThumb;

                // Snap mode and the single picture with its count are set on the dialog before it
                // is added.
                ShareDialog shareDialog = ShareDialog.newInstance(shareParameter);
                shareDialog.setSnapMode(2);
                shareDialog.reportSubmitted(singlePicUrl, pics);
                getSupportFragmentManager().beginTransaction().add(shareDialog, "shareDialog").commitAllowingStateLoss();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 接收来自接口 EVENT
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SnsEvent event) {
        // Only events with type 18 and action 3 act; reload reloads the page currently shown
        // rather than rebuilding the address through loadShareTab.
        if (event.type == 18 && event.action == 3) {
            doingWebView.reload();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销本Activity中对Eventbus的注册
        EventBus.getDefault().unregister(this);
    }
}
