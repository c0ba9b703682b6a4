/*
 * Shows an in-app web page chosen by the host of the launching intent's data URI, builds that
 * page's address from cached base URLs, the query string, city and position, and turns messages
 * from the page into native share and report dialogs. onCreate sets up the web view, registers the
 * EventBus subscriber and a local broadcast receiver, finds the optional header views, and only
 * then calls loadIntentUrl, which needs those views for the title and hide flags. Page messages
 * arrive through handleShareData: it either stores share fields directly or passes JSON to
 * dispatchWebEvent, which parses it and opens ShareDialog or ShareAndReportDialog. Results and
 * location go back to the page as scripts built by JsInvoker, and both registrations are undone in
 * onDestroy.
 */
package com.meldadex.code.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.meldadex.code.R;
import com.meldadex.code.entity.AbstractObject;
import com.meldadex.code.entity.LocationInfo;
import com.meldadex.code.entity.ReportUserParameter;
import com.meldadex.code.entity.ShareParameter;
import com.meldadex.code.entity.Urls;
import com.meldadex.code.entity.eventbus.CheckInDismissEvent;
import com.meldadex.code.entity.eventbus.LocationEvent;
import com.meldadex.code.entity.eventbus.SnsEvent;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.JsInvoker;
import com.meldadex.code.util.StatLog;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.UrlBuilder;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.util.image.LinksCache;
import com.meldadex.code.util.image.LocationHelper2;
import com.meldadex.code.view.CommDialogFactory;
import com.meldadex.code.view.RepeatLoadingView;
import com.meldadex.code.widget.dialog.ResultCallback;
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
 * 帖子详情 h5
 * common-link
 */

public class SpecialWebActivity extends CommonWebViewActivity {

    /**
     * Header views (this through refreshImage) are found only when isNativeHeaderEnabled returns
     * true; otherwise they stay null, and later code checks them before use.
     */
    private ImageView backButton;
    private ImageView shareImage;
    private RelativeLayout headLayout;
    private TextView titleView;
    private ImageView refreshImage;
    /**
     * True only when the URI's hideHeader parameter is exactly "1"; set in applyHideFlags.
     */
    private boolean hideHeader;
    private UserStatusReceiver userStatusReceiver;
    /**
     * Share fields start from the URI query in loadIntentUrl and are overwritten by a "share" page
     * message; showShareDialog reads them each time the header share button is pressed.
     */
    private String queryString, shareIcon, pageShareTitle, shareUrl, shareWeibo, shareDesc;
    /**
     * Filled by parseShareArticle from a "share-article" message; weibo is also replaced by a
     * "share" message.
     */
    private String shareImgUrl, articleUrl, authorName, weibo, articleDesc;
    /**
     * One list reused by both report and article parsing: it is cleared and refilled, and the same
     * instance is handed to ShareParameter.snapPicUrls, so a later parse changes the list an
     * earlier parameter holds.
     */
    private ArrayList<String> picUrls = new ArrayList<>();
    private String snapAvatarUrl, snapQrcode, snapTag;
    private long snapLikeNum;
    private String jsCallbackName;
    private ShareParameter shareParameter; //举报分享dialog
    /**
     * Created on the first "report-article" message and reused, with the same four fields reset on
     * every report.
     */
    private ReportUserParameter reportParameter;
    /**
     * Created once by getShareListener and shared by every dialog this screen opens.
     */
    private ResultCallback shareListener;
    /**
     * Set only for the common-link host, when refreshAfterLogin is exactly "1"; read by the
     * AbstractObject event handler.
     */
    private boolean refreshAfterLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // The web view must exist before loadIntentUrl runs at the end, since every branch there
        // loads into it.
        initWebView(R.id.doing_webView);
        // Both registrations are paired with the unregister calls in onDestroy.
        registerUserStatusReceiver();
        EventBus.getDefault().register(this);
        if (isNativeHeaderEnabled()) {
            titleView = (TextView) findViewById(R.id.doing_title);
            backButton = (ImageView) findViewById(R.id.doing_back_btn);
            shareImage = (ImageView) findViewById(R.id.doing_share_img);
            refreshImage = (ImageView)  findViewById(R.id.refresh_img);

            // The share button starts hidden; applyHideFlags, run from loadIntentUrl, shows it
            // again unless hideShare or hideShortcut is "1". With no intent or no data URI, it
            // stays hidden.
            shareImage.setVisibility(View.GONE);

            headLayout = (RelativeLayout) findViewById(R.id.head_layout);

            backButton.setOnClickListener(this);
            shareImage.setOnClickListener(this);
            refreshImage.setOnClickListener(this);
        }
        vLoading = (RepeatLoadingView) findViewById(R.id.load_view);
        // The dot loading animation starts here and is stopped in onPageLoaded.
        if (dotLoadingView != null) {
            dotLoadingView.startAnimation();
        }
        // Runs last because it sets the title and button visibility on the views found above.
        loadIntentUrl();
    }

    /**
     * Subclasses can swap the layout; it must still contain doing_webView and load_view, plus the
     * header ids while the native header is enabled.
     */
    protected int getLayoutId() {
        return R.layout.activity_common_link;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.doing_back_btn:
                finish();
                break;
            case R.id.doing_share_img:
                showShareDialog();
                break;
            case R.id.refresh_img:
                // Reloads whatever page is currently shown, which can differ from the first loaded
                // URL after navigation.
                webView.reload();
                break;
        }
    }

    @Override
    public void onPageLoaded(WebView view, String url, boolean succeeded) {
        // The animation stops whether or not the load succeeded.
        super.onPageLoaded(view, url, succeeded);
        if (dotLoadingView != null) {
            dotLoadingView.stopAnimation();
        }
    }

    /**
     * Subclasses return false to skip finding and wiring the header views.
     */
    protected boolean isNativeHeaderEnabled() {
        return true;
    }

    /**
     * Picks a base URL by the data URI's host and appends the original query. For example, host
     * common-link with query "title=A" and no cityId yields commonLink + "?title=A&cityId=" +
     * current city + the position parameter. The ymall and ykfc hosts load and return early; any
     * other host falls through with pageUrl still empty.
     */
    private void loadIntentUrl() {
        String pageUrl = "";
        Intent intent = getIntent();
        // Without an intent or a data URI nothing is loaded and no hide flags are applied.
        if (intent == null) {
            return;
        }
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        // The decoded query, kept so it can be appended unchanged to whichever base URL is chosen.
        queryString = data.getQuery();

        // Cached URL set supplying the base addresses for the three hosts that do not return
        // early.
        Urls urls = LinksCache.getInstance().loadUrls(this);
        // Share fields are read before the host branch so every host, including the
        // early-returning ones, gets them.
        shareIcon = data.getQueryParameter("shareIcon");
        pageShareTitle = data.getQueryParameter("shareTitle");
        shareDesc = data.getQueryParameter("shareDesc");
        shareWeibo = data.getQueryParameter("shareWeibo");
        shareUrl = data.getQueryParameter("shareUrl");
        applyHideFlags(data);
        // These first two hosts follow the same pattern: base URL, a fixed localized title, then
        // the original query after "?".
        if ("my-purse-tasks".equals(data.getHost())) {
            pageUrl = urls.myPurseTasks;
            title = getString(R.string.purse_tasks);
            if (titleView != null) {
                titleView.setText(title);
            }
            if (!StringUtils.isEmpty(queryString)) {
                pageUrl = pageUrl + "?" + queryString;
            }
        }
        else if ("member-distribution".equals(data.getHost())) {
            pageUrl = urls.memberDistribution;
            title = getString(R.string.member_distribution);
            if (titleView != null) {
                titleView.setText(title);
            }
            if (!StringUtils.isEmpty(queryString)) {
                pageUrl = pageUrl + "?" + queryString;
            }
        }
        else if ("common-link".equals(data.getHost())) {
            pageUrl = urls.commonLink;
            // Here the title comes from the URI itself and may be null when the parameter is
            // absent.
            title = data.getQueryParameter("title");
            if (titleView != null) {
                titleView.setText(title);
            }
            refreshAfterLogin = TextUtils.equals("1", data.getQueryParameter("refreshAfterLogin"));
            // The separator before cityId depends on whether a query was already appended:
            // "&cityId=" after one, "?cityId=" otherwise. A caller-supplied cityId is kept and
            // none is added.
            if (!StringUtils.isEmpty(queryString)) {
                pageUrl = pageUrl + "?" + queryString;
                if (TextUtils.isEmpty(data.getQueryParameter("cityId"))) {
                    pageUrl = pageUrl + "&cityId=" + CityManager.getInstance().getCurrentCityIdString(this);
                }
            } else {
                if (TextUtils.isEmpty(data.getQueryParameter("cityId"))) {
                    pageUrl = pageUrl + "?cityId=" + CityManager.getInstance().getCurrentCityIdString(this);
                }
            }
            // Position is appended last, after the city; its exact text comes from getPosParam.
            pageUrl = pageUrl + LocationHelper2.getInstance().getPosParam((String) null);
        } else if ("ymall".equals(data.getHost())) {
            //跳转到考拉商城的普通App内井界面
            title = "考拉商城";
            // The path is decoded and joined to the base only if the join keeps the same scheme
            // and host; the load is posted to the web view's queue and the method returns,
            // skipping the trailing-slash step below.
            String path = Uri.decode(data.getQueryParameter("path"));
            String baseUrl = ServerConfig.getYmallBaseUrl();
            final String full = appendPathToBase(baseUrl, path);

            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(full);
                }
            });
            return;
        } else if ("ykfc".equals(data.getHost())) {
            title = "肯德基";
            // Same path join as above, but extra parameters are added only for http links on the
            // app's own domain that carry no pos yet.
            String path = Uri.decode(data.getQueryParameter("path"));

            String baseUrl = appendPathToBase(ServerConfig.getYkfcBaseUrl(), path);
            // 为站内链接补充位置和城市参数
            if (baseUrl.startsWith("http") && baseUrl.contains(".meldadex.com") && !baseUrl.contains("pos=")) {
                LocationInfo loc = LocationHelper2.getInstance().getLocation();
                UrlBuilder urlBuilder = new UrlBuilder(baseUrl);
                if (loc != null) {
                    // Position is written as "longitude,latitude", e.g. "121.47,31.23", and is
                    // followed by coordType=1; with no known location both are skipped.
                    urlBuilder.appendParam("pos", loc.longitude + "," + loc.latitude);
                    urlBuilder.appendPair("&", "coordType=1");
                }
                // cityId and a millisecond timestamp tm are added together, and only when the
                // built URL has no cityId yet.
                if (urlBuilder.toUrl() != null && !urlBuilder.toUrl().contains("cityId")) {
                    urlBuilder.appendParam("cityId", CityManager.getInstance().getCurrentCityIdString(this));
                    urlBuilder.appendParam("tm", String.valueOf(System.currentTimeMillis()));
                }
                final String full = urlBuilder.toUrl();
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(full);
                    }
                });
            }
            // A URL that fails the domain check above returns here without anything being loaded.
            return;
        }
        // Drops one trailing slash. With an empty query, a base such as ".../tasks/" becomes
        // ".../tasks" and nothing else is appended; the query is appended again only when it is
        // non-empty.
        if (!TextUtils.isEmpty(pageUrl) && pageUrl.endsWith("/")) {
            pageUrl = pageUrl.substring(0, pageUrl.length() - 1);
            if (!StringUtils.isEmpty(queryString)) {
                pageUrl = pageUrl + "?" + queryString;
            }
        }
        // Reached only by the first three hosts and by unmatched hosts.
        webView.loadUrl(pageUrl);
    }

    private static String appendPathToBase(String baseUrl, String path) {
        if (baseUrl == null || StringUtils.isEmpty(path)) {
            return baseUrl;
        }
        String full = baseUrl + path;
        Uri base = Uri.parse(baseUrl);
        Uri target = Uri.parse(full);
        if (TextUtils.equals(base.getScheme(), target.getScheme())
                && TextUtils.equals(base.getEncodedAuthority(), target.getEncodedAuthority())) {
            return full;
        }
        return baseUrl;
    }

    /**
     * Only the exact value "1" counts for any flag. hideShortcut "1" hides both buttons and
     * overrides hideRefresh and hideShare; otherwise each button is shown unless its own flag is
     * "1".
     */
    private void applyHideFlags(Uri data) {
        hideHeader = TextUtils.equals(data.getQueryParameter("hideHeader"), "1");
        String hideRefresh = data.getQueryParameter("hideRefresh");
        String hideShare = data.getQueryParameter("hideShare");
        if ("1".equals(data.getQueryParameter("hideShortcut"))) {
            if (refreshImage != null) {
                refreshImage.setVisibility(View.GONE);
            }
            if (shareImage != null) {
                shareImage.setVisibility(View.GONE);
            }
        } else {
            if ("1".equals(hideRefresh)) {
                if (refreshImage != null) {
                    refreshImage.setVisibility(View.GONE);
                }
            } else if(refreshImage != null) {
                refreshImage.setVisibility(View.VISIBLE);
            }

            if ("1".equals(hideShare)) {
                if (shareImage != null) {
                    shareImage.setVisibility(View.GONE);
                }
            } else if(shareImage != null) {
                shareImage.setVisibility(View.VISIBLE);
            }
        }

        // headLayout is null when the native header is disabled, in which case hideHeader is
        // stored but has no visible effect.
        if (headLayout != null) {
            if (hideHeader) {
                headLayout.setVisibility(View.GONE);
            } else {
                headLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Navigation to the sns-home or catalog hosts first posts CheckInDismissEvent; whether the URL
     * is intercepted is still decided by the superclass.
     */
    @Override
    public boolean shouldOverrideUrl(String s) {
        String host = Uri.parse(s).getHost();
        if (TextUtils.equals("sns-home", host) || TextUtils.equals("catalog", host)) {
            EventBus.getDefault().post(new CheckInDismissEvent());
        }
        return super.shouldOverrideUrl(s);
    }

    /**
     * Only "data", "share-article" and "report-article" with non-null data reach dispatchWebEvent.
     * "share" just stores fields for the header button and opens nothing.
     */
    @Override
    protected void handleShareData(String host, String action, String data) {
        switch (action){
            case "back":
                finish();
                break;
            case "data":
            case "share-article":
            case "report-article":
                if(data != null){
                    dispatchWebEvent(action, data);
                }
                break;
            case "share":
                if (data == null) {
                    break;
                }
                try {
                    JSONObject jsonData = new JSONObject(data);
                    // getString throws when shareTitle or description is missing. Fields assigned
                    // before the throw keep their new values; the rest keep their old ones.
                    pageShareTitle = jsonData.getString("shareTitle");
                    shareDesc = jsonData.getString("description");
                    shareIcon = jsonData.optString("sPicUrl");
                    shareUrl = jsonData.optString("shareUrl");
                    weibo = jsonData.optString("weibo");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Handles page messages whose data is a JSON string. A parse failure is printed and ignored,
     * so the page gets no dialog and no error back.
     */
    private void dispatchWebEvent(String action, String data) {
        if ("share-article".equals(action)) {
            parseShareArticle(data);
        } else if ("data".equals(action)) {
            try {
                JSONObject dataJson = new JSONObject(data);
                // An empty decoded title leaves the current header title unchanged.
                String newtitle = Uri.decode(dataJson.optString("title"));
                if (!TextUtils.isEmpty(newtitle) && titleView != null) {
                    titleView.setText(newtitle);
                }
                // The page names here the function that a completed share calls back (event 24).
                jsCallbackName = Uri.decode(dataJson.optString("callBackJs"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("report-article".equals(action)) {
            try {
                JSONObject jsonData = new JSONObject(data);
                // The message fields sit under "data". A missing data object, picUrls,
                // shareContent, description, likeUserNum, tabNameList or tagNameList throws
                // JSONException, caught below, and no dialog opens.
                JSONObject messageData = jsonData.getJSONObject("data");
                int isPublic = messageData.optInt("isPublic");
                int isTalent = messageData.optInt("isTalent");
                int isVip = messageData.optInt("isVip");

                // Builds the badge from the three flags. For example, talent, VIP and public
                // together give "MELDADEX 风尚达人/会员/生活大师". Only VIP and public give "MELDADEX 会员/生活大师".
                // With none set, snapTag is null.
                snapTag = null;
                if (isTalent == 1) {
                    snapTag = "MELDADEX 风尚达人";
                    if (isVip == 1) {
                        snapTag += "/会员";
                    }
                    if (isPublic == 1) {
                        snapTag += "/生活大师";
                    }
                } else {
                    if (isVip == 1) {
                        snapTag = "MELDADEX 会员";
                        if (isPublic == 1) {
                            snapTag += "/生活大师";
                        }
                    } else {
                        if (isPublic == 1) {
                            snapTag = "MELDADEX 生活大师";
                        }
                    }
                }

                JSONArray urlArray = messageData.getJSONArray("picUrls");
                // The shared list is refilled here, which also changes the list referenced by any
                // earlier parameter.
                picUrls.clear();
                if (urlArray != null) {
                    for (int i = 0; i < urlArray.length(); i++) {
                        picUrls.add(urlArray.getString(i));
                    }
                }

                // The parameter object is reused across reports, and each field below is
                // reassigned every time.
                if (shareParameter == null) {
                    shareParameter = new ShareParameter();
                }
                shareParameter.shareType = 1;
                shareParameter.shareTitle = messageData.getString("shareContent");
                shareParameter.shareContent = messageData.getString("description");
                shareParameter.sharePicUrl = messageData.optString("shareImgUrl");
                shareParameter.shareUrl = messageData.optString("shareUrl");
                shareParameter.id = messageData.optString("id");
                shareParameter.userId = messageData.optString("userId");
                shareParameter.userName = messageData.optString("userName");
                shareParameter.snapQrcode = messageData.optString("shareSnapUrl");
                shareParameter.snapPicUrls = picUrls;
                String snapAvatarUrl = messageData.optString("showPicSmallUrl");
                shareParameter.snapAvatarUrl = snapAvatarUrl;
                shareParameter.snapTag = snapTag;
                shareParameter.snapLikeNum = messageData.getLong("likeUserNum");

                // Only the first tab is used, wrapped in corner brackets: ["A","B"] gives "『A』";
                // an empty list leaves "".
                JSONArray tabArray = messageData.getJSONArray("tabNameList");
                String tabName = "";
                if (tabArray != null && tabArray.length() > 0) {
                    tabName = "『" + tabArray.getString(0) + "』";
                }
                shareParameter.tabName = tabName;

                // Each tag has inner '#' removed and is wrapped in '#' with a trailing space:
                // ["#a","b"] gives "#a# #b# ".
                StringBuilder tagNames = new StringBuilder();
                JSONArray tagArray = messageData.getJSONArray("tagNameList");
                if (tagArray != null && tagArray.length() > 0) {
                    for (int i = 0; i < tagArray.length(); i++) {
                        tagNames.append("#");
                        String name = tagArray.getString(i).replaceAll("#","");
                        tagNames.append(name);
                        tagNames.append("# ");
                    }
                }
                shareParameter.tagName = tagNames.toString();

                String hostName = "";
                // hostInfoList has its own try, so a missing or malformed list leaves hostName as
                // "" and the dialog still opens.
                try {
                    JSONArray hostsArray = messageData.getJSONArray("hostInfoList");
                    if (hostsArray != null && hostsArray.length() > 0) {
                        JSONObject hostJson = hostsArray.getJSONObject(0);
                        hostName = hostJson.optString("hostName");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                shareParameter.hostName = hostName;

                if (reportParameter == null) {
                    reportParameter = new ReportUserParameter();
                }
                reportParameter.objectType = 1;
                reportParameter.source = 18;
                reportParameter.index = 0;
                reportParameter.holderName = "";

                // A new dialog is created for every report message and always gets the same
                // logging callback.
                ShareAndReportDialog dialog = ShareAndReportDialog.newInstance(shareParameter, reportParameter);
                dialog.setCallback(getShareListener());
                dialog.show(getSupportFragmentManager(), "DoingDetail");
            } catch (JSONException | ClassCastException e) {
                e.printStackTrace();
            }
        } else if ("share".equals(action)) {
            showShareDialog();
        } else if (TextUtils.equals(action, "back")) {
            finish();
        }
    }

    /**
     * The callback only logs success, failure or cancel with the share channel string under the
     * key p_web_share; it does not notify the page.
     */
    private ResultCallback getShareListener() {
        if (shareListener == null) {
            shareListener = new ResultCallback() {
                @Override
                public void onSuccess(String s) {
                    StatLog.logWithKey("p_web_share", "onShareSuccess:" + s);
                }

                @Override
                public void onFailure(String s, Throwable throwable) {
                    StatLog.logWithKey("p_web_share", "onShareFail:" + s);
                }

                @Override
                public void onCancel(String s) {
                    StatLog.logWithKey("p_web_share", "onShareCancel:" + s);
                }
            };
        }
        return shareListener;
    }

    /**
     * Builds a fresh parameter from the stored share fields each time; nothing opens when the
     * storage permission check returns false.
     */
    private void showShareDialog() {
        if (!CommDialogFactory.checkStoragePermission(this)) {
            return;
        }

        ShareParameter parameter = new ShareParameter();
        parameter.shareType = 13;
        parameter.shareTitle = pageShareTitle;
        parameter.shareContent = shareDesc;
        parameter.sharePicUrl = shareIcon;
        parameter.shareUrl = shareUrl;
        parameter.title = getString(R.string.share_join_game);
        parameter.weibo = weibo;

        // Mini-program settings come from the superclass fields and are copied unchanged.
        parameter.supportShareMiniProgram = shareMiniProgramEnabled;
        parameter.shareMiniProgramPath = shareMiniProgramPath;
        parameter.shareMiniProgramThumb = shareMiniProgramThumb;

        ShareDialog dialog = ShareDialog.newInstance(parameter);
        dialog.setListener(getShareListener());
        // commitAllowingStateLoss lets the dialog be added even after the activity state has been
        // saved, where a plain commit would throw.
        getSupportFragmentManager().beginTransaction().add(dialog, "shareDialog").commitAllowingStateLoss();
    }

    /**
     * Each optional field is decoded only when present and otherwise keeps its earlier value, so
     * parts of an older article can carry over into this share. smallPicUrls and picUrls are
     * required; their absence throws and no dialog opens.
     */
    private void parseShareArticle(String data) {
        try {
            JSONObject json = new JSONObject(data);
            if (json.has("data")) {
                JSONObject dataJson = json.getJSONObject("data");
                if (dataJson.has("shareImgUrl")) {
                    shareImgUrl = Uri.decode(dataJson.getString("shareImgUrl"));
                }
                if (dataJson.has("shareUrl")) {
                    articleUrl = Uri.decode(dataJson.getString("shareUrl"));
                }
                if (dataJson.has("userName")) {
                    authorName = Uri.decode(dataJson.getString("userName"));
                }
                if (dataJson.has("description")) {
                    articleDesc = Uri.decode(dataJson.optString("description"));
                }
                // weibo is read from the outer object, not from "data".
                weibo = Uri.decode(json.optString("weibo"));
                String userId = "";
                String newtitle = "";
                String id = "";
                String pic;
                String count = "0";
                if (dataJson.has("userId")) {
                    userId = Uri.decode(dataJson.optString("userId"));
                }
                if (dataJson.has("title")) {
                    newtitle = Uri.decode(dataJson.optString("title"));
                }
                if (dataJson.has("id")) {
                    id = Uri.decode(dataJson.optString("id"));
                }
                // The first small picture and the count as text are handed to the dialog: three
                // URLs give that first URL and "3", an empty array gives null and "0".
                JSONArray urlArray = dataJson.getJSONArray("smallPicUrls");
                if(urlArray != null && urlArray.length() > 0){
                    pic = urlArray.getString(0);
                    count = urlArray.length() + "";
                }else{
                    pic = null;
                }
                JSONArray allUrlArray = dataJson.getJSONArray("picUrls");
                picUrls.clear();
                if (allUrlArray != null) {
                    for (int i = 0; i < allUrlArray.length(); i++) {
                        picUrls.add(allUrlArray.getString(i));
                    }
                }

                snapAvatarUrl = dataJson.optString("showPicSmallUrl");
                snapQrcode = dataJson.optString("shareSnapUrl");
                // optLong gives 0 when likeUserNum is missing.
                snapLikeNum = dataJson.optLong("likeUserNum");
                int isPublic = dataJson.optInt("isPublic");
                int isTalent = dataJson.optInt("isTalent");
                int isVip = dataJson.optInt("isVip");

                snapTag = null;
                if (isTalent == 1) {
                    snapTag = "MELDADEX 风尚达人";
                    if (isVip == 1) {
                        snapTag += "/会员";
                    }
                    if (isPublic == 1) {
                        snapTag += "/生活大师";
                    }
                } else {
                    if (isVip == 1) {
                        snapTag = "MELDADEX 会员";
                        if (isPublic == 1) {
                            snapTag += "/生活大师";
                        }
                    } else {
                        if (isPublic == 1) {
                            snapTag = "MELDADEX 生活大师";
                        }
                    }
                }

                // The permission check comes after parsing, so the stored fields are updated even
                // when no dialog is shown.
                if (!CommDialogFactory.checkStoragePermission(this)) {
                    return;
                }
                ShareParameter parameter = new ShareParameter();
                parameter.shareType = 9;
                parameter.shareTitle = newtitle;
                parameter.shareContent = articleDesc;
                parameter.sharePicUrl = shareImgUrl;
                parameter.shareUrl = articleUrl;
                parameter.userName = authorName;
                parameter.userId = userId;
                parameter.id = id;
                parameter.title = getString(R.string.share_join_game);
                parameter.weibo = weibo;
                parameter.forwardContent = articleDesc;
                parameter.snapPicUrls = picUrls;
                parameter.snapAvatarUrl = snapAvatarUrl;
                parameter.snapQrcode = snapQrcode;
                parameter.snapTag = snapTag;
                parameter.snapLikeNum = snapLikeNum;

                parameter.supportShareMiniProgram = shareMiniProgramEnabled;
                parameter.shareMiniProgramPath = shareMiniProgramPath;
                parameter.shareMiniProgramThumb = shareMiniProgramThumb;

                ShareDialog dialog = ShareDialog.newInstance(parameter);
                dialog.setSnapMode(2);
                dialog.reportSubmitted(pic,count);
                dialog.setListener(getShareListener());
                getSupportFragmentManager().beginTransaction().add(dialog, "shareDialog").commitAllowingStateLoss();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the callback named by the most recent "data" message; each such message replaces the
     * name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SnsEvent event) {
        if (event.type == 24) {
            webView.loadUrl(JsInvoker.getInstance().buildCallNoArgs(jsCallbackName));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AbstractObject<String> event) {
        // Reloads only for action 100, and only when the page was opened as common-link with
        // refreshAfterLogin set.
        if (event.action == 100 && refreshAfterLogin) {
            if(webView != null){
                webView.reload();
            }
        }
    }

    /**
     * Reloads the page when the user status broadcast arrives, so the page can reflect the new
     * login state.
     */
    public class UserStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "com.meldadex.user.status.change")) {
                reloadWebView();
            }
        }
    }

    /**
     * LocalBroadcastManager delivers only broadcasts sent inside this app's process.
     */
    private void registerUserStatusReceiver() {
        userStatusReceiver = new UserStatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.meldadex.user.status.change");
        LocalBroadcastManager.getInstance(this).registerReceiver(userStatusReceiver, filter);
    }

    /**
     * Overridable so subclasses can replace the reload on user status change.
     */
    protected void reloadWebView() {
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registrations in onCreate; skipping it would leave this
        // finished activity receiving events.
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(userStatusReceiver);
    }

    /**
     * Called when the page asks for the location; the answer is sent back as a script call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetLocationFromH5Event(LocationEvent event) {
        loadLocationOrPrompt();
    }

    /**
     * Without fine location permission, shows a dialog whose positive button opens this app's
     * system settings page. With permission, the last known location goes to the page as
     * getLocation('longitude,latitude'), e.g. getLocation('121.47,31.23'). A null location sends
     * nothing.
     */
    private void loadLocationOrPrompt() {
        if (!StringUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.please_open_location_fail))
                .setNegativeButton(getString(R.string.app_cancel), null)
                .setPositiveButton(getString(R.string.go_location), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The "package:" URI makes the settings screen open on this app's own
                        // details page.
                        Uri uri = Uri.parse("package:" + getPackageName());
                        intent.setData(uri);
                        startActivity(intent);
                    }
                })
                .create()
                .show();
        } else {
            LocationInfo loc = LocationHelper2.getInstance().getLocation();
            if (loc != null) {
                String json = "getLocation('" + loc.longitude + "," + loc.latitude + "')";
                webView.loadUrl(JsInvoker.getInstance().buildScript(json));
            }
        }
    }
}
