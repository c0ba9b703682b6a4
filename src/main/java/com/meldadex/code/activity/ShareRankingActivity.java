/*
 * Shows a web page for a share link and turns messages from that page into share dialogs. The
 * launch URI's host picks the base URL and page type, and its path and query are added to that
 * base to form the loaded address, so parseIntent must run before loadPage. The page's messages
 * reach handleShareData, which passes them to handleJsBridge. There, "data" stores the share
 * fields that showShareDialog later reads, while "share-article" and "report-article" each build a
 * ShareParameter and add a dialog fragment. Scrolling switches the header between a transparent
 * style at the top and an opaque titled style further down.
 */
package com.meldadex.code.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.meldadex.code.R;
import com.meldadex.code.cache.FilesObjectStore;
import com.meldadex.code.entity.ReportUserParameter;
import com.meldadex.code.entity.ShareBookParameter;
import com.meldadex.code.entity.ShareParameter;
import com.meldadex.code.entity.SnsShareContent;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.LinksCache;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.CommDialogFactory;
import com.meldadex.code.view.CustomizationWebView;
import com.meldadex.code.view.RepeatLoadingView;
import com.meldadex.code.view.StarView;
import com.meldadex.code.widget.dialog.ShareAndReportDialog;
import com.meldadex.code.widget.dialog.ShareBookDialog;
import com.meldadex.code.widget.dialog.ShareDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 夹评页面
 *
 */
public class ShareRankingActivity extends CommonWebViewActivity {
    private TextView titleView;
    private ImageView backButton;
    private ImageView shareButton;
    private TextView shareText;
    private ShareBookDialog shareHelper;
    private ShareBookParameter shareBookParameter;
    private StarView starView;
    private RepeatLoadingView loadingView;
    /**
     * Raw query of the launch URI; loadPage appends it after "?" only when a path is present.
     */
    private String urlQuery;
    private RelativeLayout headLayout;
    private ShareParameter shareParameter;
    private String snapTag;
    private ReportUserParameter reportParameter;
    /**
     * 5 for the "share-ranking" host, 6 for "share-topic", and 0 otherwise; it is passed to
     * setShareSource and gates the share-click event.
     */
    private int pageType;
    /**
     * Starts empty and is filled from the link cache by host. loadPage then extends it with path
     * and query, so with an unrecognised host the loaded address is only the path and query.
     */
    private String baseUrl = "";

    private String authorName;

    private String articleShareUrl;

    private String articleSharePicUrl;

    /**
     * This field and the share fields down to shareUrl are filled by the page's "data" message and
     * read by showShareDialog; until that message arrives they are null.
     */
    private String rankingShareTitle;
    private String shareWeibo;
    private String weiboPicUrl;

    private String shareContent;
    private String shareImgUrl;
    private int collectFlag;
    private int collectNum;
    private String shareUrl;

    /**
     * Shown only while the header is in its opaque style.
     */
    private String pageTitle = "";

    /**
     * URI path without its leading slash; it also serves as the item id for starView and the share
     * source.
     */
    private String path;

    private LinearLayout bottomLayout;
    private View headerLine;

    private String shareDescription;
    /**
     * One list is reused by both share handlers, which clear and refill it. The same object is
     * assigned to each ShareParameter, so a later refill is seen through any parameter that still
     * holds it.
     */
    private ArrayList<String> picUrls = new ArrayList<>();
    private String snapAvatarUrl;
    private String snapQrcode;
    private long snapLikeNum;

    /**
     * Views must be found before the other steps, because parseIntent and loadPage touch
     * loadingView, bottomLayout and webView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doing_detail);
        initViews();
        // The login state is read once here, so logging in while this screen is open does not
        // change what the helper was given.
        shareHelper = new ShareBookDialog(this, LoginManager.getInstance().isLoggedIn(this), 7);
        parseIntent();
        setupScrollCallback();
        loadPage();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.doing_title);
        backButton = (ImageView) findViewById(R.id.doing_back_btn);
        shareButton = (ImageView) findViewById(R.id.doing_share_img);
        loadingView = (RepeatLoadingView) findViewById(R.id.common_loadingView);
        initWebView(R.id.doing_webView);
        headLayout = (RelativeLayout) findViewById(R.id.head_layout);
        headerLine = findViewById(R.id.header_line);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        shareText = (TextView) findViewById(R.id.share_tv);
        starView = (StarView) findViewById(R.id.rank_star_view);

        // All three buttons route to this activity's onClick, which dispatches on the view id.
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        shareText.setOnClickListener(this);

        webView.setWebViewClientDelegate(this);
        webView.setShouldOverride(this);
        webView.setDrawingCacheEnabled(true);
        webView.setWebViewClientDelegate(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.doing_back_btn:
                finish();
                break;
            case R.id.doing_share_img:
                // Only ranking pages record the share event; the bottom share text, shown only on
                // ranking pages, opens the dialog without tracking.
                if (pageType == 5) {
                    StatisticsManager.getInstance().trackEvent(this, "sns_evaluate_share");
                }
                showShareDialog();
                break;
            case R.id.share_tv:
                showShareDialog();
                break;
        }
    }

    private void parseIntent() {
        // The spinner starts before the null check, so with no URI data it keeps spinning and
        // loadPage loads nothing, because path stays null.
        loadingView.startLoading();

        Uri data = getIntent().getData();
        if (data == null) return;

        String path = data.getPath();
        String host = data.getHost();
        urlQuery = data.getQuery();

        // Any other host leaves pageType at 0, baseUrl empty and both bars unchanged.
        if (!TextUtils.isEmpty(host)) {
            if ("share-ranking".equals(data.getHost())) {
                pageType = 5;
                baseUrl = LinksCache.getInstance().loadUrls(this).shareRanking;
                bottomLayout.setVisibility(View.VISIBLE);
                // On ranking pages the header share icon is hidden and sharing goes through the
                // bottom bar instead.
                shareButton.setVisibility(View.GONE);
            } else if ("share-topic".equals(data.getHost())) {
                pageType = 6;
                baseUrl = LinksCache.getInstance().loadUrls(this).shareTopic;
            }
        }

        if (!TextUtils.isEmpty(path)) {
            // Drops the leading "/", so a path of "/42" becomes "42".
            this.path = path.substring(1);
        }
    }

    /**
     * Offsets from 1 to 399 keep the current style. Scrolling down from the top to 250 leaves the
     * header transparent, and scrolling back up from 500 to 250 leaves it opaque; only reaching 0
     * or 400 switches it.
     */
    private void setupScrollCallback() {
        webView.setOnScrollChangedCallback(new CustomizationWebView.ScrollChangedCallback() {
            @Override
            public void onWebScrollChanged(int x, int y) {
                if (y == 0) {
                    setHeaderStyle(0);
                } else if (y >= 400) {
                    setHeaderStyle(1);
                }
            }
        });
    }

    // 0: transparent header without title, 1: opaque header showing the page title
    private void setHeaderStyle(int style) {
        // The inherited title field is kept in step with titleView, so both read "" in the
        // transparent style and pageTitle in the opaque one.
        switch (style) {
            case 0:
                headLayout.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.transparent));
                backButton.setImageResource(R.drawable.common_icon_back_translate);
                shareButton.setImageResource(R.drawable.selector_share_icon);
                ViewUtils.setGone(true, headerLine);
                title = "";
                titleView.setText("");
                break;
            case 1:
                headLayout.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.white));
                backButton.setImageResource(R.drawable.back_btn);
                shareButton.setImageResource(R.drawable.common_icon_share);
                ViewUtils.setGone(false, headerLine);
                title = pageTitle;
                titleView.setText(pageTitle);
                break;
            default:
                break;
        }
    }

    /**
     * Left empty, so titles the page reports here do not reach the header; the header text comes
     * only from pageTitle.
     */
    public void onReceivedTitle(String s) {

    }

    /**
     * A failed load swaps the spinner for the not-found view; a successful one just hides it.
     */
    @Override
    public void onPageLoaded(WebView webView, String url, boolean success) {
        super.onPageLoaded(webView, url, success);
        if (success) {
            loadingView.hideLoading();
        } else {
            loadingView.showNotFound();
        }
    }

    /**
     * shareType is ignored; the message kind travels in data and the JSON payload in brokerData.
     */
    @Override
    protected void handleShareData(String shareType, String data, String brokerData) {
        handleJsBridge(data, brokerData);
    }

    /**
     * With a cached base B, path "42" and query "a=1", the loaded address is B + "42?a=1". An
     * empty path loads nothing and leaves the spinner running.
     */
    private void loadPage() {
        if (!StringUtils.isEmpty(path)) {
            baseUrl = baseUrl + path;
            if (!StringUtils.isEmpty(urlQuery)) {
                baseUrl = baseUrl + "?" + urlQuery;
            }
            webView.loadUrl(baseUrl);
        }
    }

    /**
     * Any other value of data is ignored.
     */
    private void handleJsBridge(String data, String brokerData) {
        if ("share-article".equals(data)) {
            handleArticleShare(brokerData);
        } else if ("data".equals(data)) {
            try {
                JSONObject json = new JSONObject(brokerData);
                // optString gives "" for a missing key, so absent fields become empty strings
                // rather than null; Uri.decode turns percent-escapes back into characters.
                shareImgUrl = Uri.decode(json.optString("shareImgUrl"));
                rankingShareTitle = Uri.decode(json.optString("shareTitle"));
                shareContent = Uri.decode(json.optString("shareContent"));
                shareUrl = Uri.decode(json.optString("shareUrl"));
                pageTitle = Uri.decode(json.optString("title"));
                shareWeibo = Uri.decode(json.optString("weibo"));
                weiboPicUrl = Uri.decode(json.optString("weiBoPicUrl"));
                // optInt yields 0 when the key is missing or not numeric, which reads as not
                // collected with a count of zero.
                collectFlag = json.optInt("isCollect");
                collectNum = json.optInt("collectNum");
                // The star view receives the collect count and flag, with path as the item id and
                // 18 passed as it stands.
                starView.bind(this, collectNum, 18, path, collectFlag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("report-article".equals(data)) {
            try {
                JSONObject jsonObject = new JSONObject(brokerData);
                // The payload is nested under "data". getJSONObject throws if it is missing, which
                // is caught below and no dialog is shown.
                JSONObject json = jsonObject.getJSONObject("data");
                int isPublic = json.optInt("isPublic");
                int isTalent = json.optInt("isTalent");
                int isVip = json.optInt("isVip");
                // The tag grows with the flags. Talent with vip and public gives the talent label
                // plus "/会员" plus "/生活大师". Vip with public gives the member label plus "/生活大师",
                // and public alone gives the master label.
                snapTag = null;
                if (isTalent == 1) {
                    snapTag = "ACME 风尚达人";
                    if (isVip == 1) snapTag += "/会员";
                    if (isPublic == 1) snapTag += "/生活大师";
                } else if (isVip == 1) {
                    snapTag = "ACME 会员";
                    if (isPublic == 1) snapTag += "/生活大师";
                } else if (isPublic == 1) {
                    // With none of the flags set, snapTag is null.
                    snapTag = "ACME 生活大师";
                }

                // getJSONArray throws when "picUrls" is absent, which ends the handler before any
                // dialog is added.
                JSONArray jsonArray = json.getJSONArray("picUrls");
                picUrls.clear();
                if (jsonArray != null) for (int i = 0; i < jsonArray.length(); i++) {
                    picUrls.add(jsonArray.getString(i));
                }

                // The parameter object is kept between report messages, and each message
                // overwrites its fields.
                if (shareParameter == null) {
                    shareParameter = new ShareParameter();
                }
                shareParameter.shareType = 1;
                // getString and getLong here throw for missing keys and so abort the dialog,
                // whereas the optString fields below fall back to "".
                shareParameter.shareTitle = json.getString("shareContent");
                shareParameter.shareContent = json.getString("description");
                shareParameter.sharePicUrl = json.optString("shareImgUrl");
                shareParameter.shareUrl = json.optString("shareUrl");
                shareParameter.id = json.optString("id");
                shareParameter.userId = json.optString("userId");
                shareParameter.userName = json.optString("userName");
                shareParameter.snapQrcode = json.optString("shareSnapUrl");
                shareParameter.snapPicUrls = picUrls;
                shareParameter.snapAvatarUrl = json.optString("showPicSmallUrl");
                shareParameter.snapTag = snapTag;
                shareParameter.snapLikeNum = json.getLong("likeUserNum");
                JSONArray tabNameList = json.getJSONArray("tabNameList");
                // Only the first tab name is used, wrapped in 『』; ["Daily", "Food"] gives
                // "『Daily』".
                shareParameter.tabName = (tabNameList != null && tabNameList.length() > 0) ?
                        "『" + tabNameList.getString(0) + "』" : "";
                // Each tag has its own "#" characters stripped and is then wrapped in "#" with a
                // trailing space, so ["#a", "b"] gives "#a# #b# ".
                StringBuilder sb = new StringBuilder();
                JSONArray tagNameList = json.getJSONArray("tagNameList");
                if (tagNameList != null && tagNameList.length() > 0) {
                    for (int i = 0; i < tagNameList.length(); i++) {
                        sb.append("#");
                        sb.append(tagNameList.getString(i).replaceAll("#", ""));
                        sb.append("# ");
                    }
                }
                shareParameter.tagName = sb.toString();
                String hostName = "";
                // Host info has its own try, so a missing or malformed list leaves hostName as ""
                // without blocking the dialog.
                try {
                    JSONArray hostInfoList = json.getJSONArray("hostInfoList");
                    if (hostInfoList != null && hostInfoList.length() > 0) {
                        hostName = hostInfoList.getJSONObject(0).optString("hostName");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                shareParameter.hostName = hostName;

                // The report target is fixed here: objectType 1, source 18, index 0 and the holder
                // name "图文".
                if (reportParameter == null) reportParameter = new ReportUserParameter();
                reportParameter.objectType = 1;
                reportParameter.source = 18;
                reportParameter.index = 0;
                reportParameter.holderName = "图文";
                // The mini-program settings come from the inherited fields, and showShareDialog
                // copies them the same way.
                shareParameter.supportShareMiniProgram = shareMiniProgramEnabled;
                shareParameter.shareMiniProgramPath = shareMiniProgramPath;
                shareParameter.shareMiniProgramThumb = shareMiniProgramThumb;
                // commitAllowingStateLoss lets the dialog be added even after the activity state
                // is saved, instead of throwing; such a dialog may be lost if the activity is
                // restored.
                getSupportFragmentManager().beginTransaction().add(
                        ShareAndReportDialog.newInstance(shareParameter, reportParameter), "DoingDetail").commitAllowingStateLoss();
            } catch (JSONException | ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The dialog opens only if the storage permission check passes. Its text and links are
     * whatever the last "data" message stored, or null if none arrived.
     */
    private void showShareDialog() {
        if (!CommDialogFactory.checkStoragePermission(this)) return;
        if (shareBookParameter == null) shareBookParameter = new ShareBookParameter();
        shareBookParameter.shareType = 6;
        shareBookParameter.shareContent = shareContent;
        shareBookParameter.shareTitle = rankingShareTitle;
        shareBookParameter.openUrl = shareUrl;
        shareBookParameter.imageUrl = shareImgUrl;
        shareBookParameter.shareWeibo = shareWeibo;
        shareBookParameter.weiBoPicUrl = weiboPicUrl;
        shareBookParameter.supportShareMiniProgram = shareMiniProgramEnabled;
        shareBookParameter.shareMiniProgramPath = shareMiniProgramPath;
        shareBookParameter.shareMiniProgramThumb = shareMiniProgramThumb;
        // The source is the page type, the constant "1" and the item path.
        shareHelper.setShareSource(pageType, "1", path);
        shareHelper.showDialogForBook(shareBookParameter);
    }

    /**
     * Nothing happens when the payload lacks a "data" object. backPicNum stays "0" and backPicUrl
     * stays null when there are no small pictures.
     */
    private void handleArticleShare(String brokerData) {
        try {
            JSONObject jsonObject = new JSONObject(brokerData);
            JSONArray jsonArray = null;
            String backPicUrl = null;
            String backPicNum = "0";
            if (jsonObject.has("data")) {
                JSONObject json = jsonObject.getJSONObject("data");
                // Each key is read only when present, so a missing key keeps the value left in the
                // field by an earlier message.
                if (json.has("shareImgUrl")) {
                    articleSharePicUrl = Uri.decode(json.getString("shareImgUrl"));
                }
                if (json.has("shareUrl")) {
                    articleShareUrl = Uri.decode(json.getString("shareUrl"));
                }
                if (json.has("userName")) {
                    authorName = Uri.decode(json.getString("userName"));
                }
                if (json.has("description")) {
                    shareDescription = Uri.decode(json.optString("description"));
                }
                // "weibo" is read from the outer object, not from "data", and becomes "" when
                // absent.
                shareWeibo = Uri.decode(jsonObject.optString("weibo"));

                String userId = "";
                String articleTitle;
                String articleId = "";
                if (json.has("userId")) {
                    userId = Uri.decode(json.optString("userId"));
                }
                if (json.has("title")) {
                    articleTitle = Uri.decode(json.optString("title"));
                } else {
                    // With no title, a cached template's {{userName}} is filled with the author; a
                    // null authorName is filled in as "".
                    FilesObjectStore<SnsShareContent> store = new FilesObjectStore<SnsShareContent>("snsShareContent");
                    // load can return null when nothing is cached, in which case the built-in
                    // template below is used.
                    SnsShareContent snsShareContent = store.load(this);
                    String templateName = authorName == null ? "" : authorName;
                    if (snsShareContent != null) {
                        articleTitle = snsShareContent.articleTitle.replace("{{userName}}", templateName);
                    } else {
                        articleTitle = "{{userName}}在ACME的图文很让我喜欢，快来看看吧！";
                        articleTitle = articleTitle.replace("{{userName}}", templateName);
                    }
                }

                if (json.has("id")) {
                    articleId = Uri.decode(json.optString("id"));
                }
                // For three small pictures, backPicUrl is the first URL and backPicNum is "3";
                // both go to reportSubmitted. A missing key throws and is caught below.
                jsonArray = json.getJSONArray("smallPicUrls");
                if (jsonArray != null && jsonArray.length() > 0) {
                    backPicUrl = jsonArray.getString(0);
                    backPicNum = jsonArray.length() + "";
                }
                jsonArray = json.getJSONArray("picUrls");
                picUrls.clear();
                if (jsonArray != null) for (int i = 0; i < jsonArray.length(); i++) {
                    picUrls.add(jsonArray.getString(i));
                }
                snapAvatarUrl = json.optString("showPicSmallUrl");
                snapQrcode = json.optString("shareSnapUrl");
                snapLikeNum = json.optLong("likeUserNum");

                // These flags follow the same tag rules as the "report-article" branch.
                int isPublic = json.optInt("isPublic");
                int isTalent = json.optInt("isTalent");
                int isVip = json.optInt("isVip");
                snapTag = null;
                if (isTalent == 1) {
                    snapTag = "ACME 风尚达人";
                    if (isVip == 1) snapTag += "/会员";
                    if (isPublic == 1) snapTag += "/生活大师";
                } else if (isVip == 1) {
                    snapTag = "ACME 会员";
                    if (isPublic == 1) snapTag += "/生活大师";
                } else if (isPublic == 1) {
                    snapTag = "ACME 生活大师";
                }

                // The check comes after parsing, so the fields are updated even when the
                // permission is refused and no dialog opens.
                if (!CommDialogFactory.checkStoragePermission(this)) return;

                // A fresh parameter is built each time, unlike the reused one in the
                // "report-article" branch.
                ShareParameter shareParameter = new ShareParameter();
                shareParameter.shareType = 1;
                shareParameter.shareTitle = articleTitle;
                shareParameter.shareContent = shareDescription;
                shareParameter.sharePicUrl = articleSharePicUrl;
                shareParameter.shareUrl = articleShareUrl;
                shareParameter.userName = authorName;
                shareParameter.userId = userId;
                shareParameter.id = articleId;
                shareParameter.title = getString(R.string.share_join_game);
                shareParameter.weibo = shareWeibo;
                shareParameter.forwardContent = shareDescription;
                shareParameter.snapPicUrls = picUrls;
                shareParameter.snapAvatarUrl = snapAvatarUrl;
                shareParameter.snapTag = snapTag;
                shareParameter.snapLikeNum = snapLikeNum;
                shareParameter.supportShareMiniProgram = shareMiniProgramEnabled;
                shareParameter.shareMiniProgramPath = shareMiniProgramPath;
                shareParameter.shareMiniProgramThumb = shareMiniProgramThumb;
                ShareDialog dialog = ShareDialog.newInstance(shareParameter);
                dialog.reportSubmitted(backPicUrl, backPicNum);
                // Snap mode 2 is passed to the dialog as it stands.
                dialog.setSnapMode(2);
                getSupportFragmentManager().beginTransaction().add(dialog, "ShareRanking").commitAllowingStateLoss();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The star view's listener is cleared before the parent teardown runs.
     */
    @Override
    protected void onDestroy() {
        starView.clearListener();
        super.onDestroy();
    }
}
