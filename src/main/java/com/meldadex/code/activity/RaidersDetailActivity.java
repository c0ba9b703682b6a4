/*
 * Shows a guide article in a web view, with a native header and a bottom bar for liking,
 * commenting, collecting and sharing. onCreate wires the views, reads the id and starting counts
 * from either intent extras or a deep-link URI, then loads a page URL built from that id. The page
 * sends its data back through handleShareData, which fills the share fields, the like and comment
 * state, and the names of page JavaScript functions that native code later calls to mirror likes,
 * new comments and deletions. EventBus events in both directions keep other screens and this page
 * in step on like, comment and collection counts.
 */
package com.meldadex.code.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.smtt.sdk.WebView;
import com.meldadex.code.R;
import com.meldadex.code.callback.CheckCallback;
import com.meldadex.code.callback.CountCallback;
import com.meldadex.code.callback.PairCallback;
import com.meldadex.code.cache.AppConfigStore;
import com.meldadex.code.entity.ReportUserParameter;
import com.meldadex.code.entity.ShareParameter;
import com.meldadex.code.entity.UserComment;
import com.meldadex.code.entity.eventbus.CommentLikeEvent;
import com.meldadex.code.entity.eventbus.SnsEvent;
import com.meldadex.code.entity.live.LivePicCharacterComment;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.network.callback.RequestCallback;
import com.meldadex.code.task.ShareCommentSender;
import com.meldadex.code.util.ShareRequests;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.JsInvoker;
import com.meldadex.code.util.SoftKeyboardDetector;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.FavoriteToggle;
import com.meldadex.code.util.image.GsonHelper;
import com.meldadex.code.util.image.LinksCache;
import com.meldadex.code.util.image.LocationHelper2;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.CommDialogFactory;
import com.meldadex.code.view.DotAnimationView;
import com.meldadex.code.view.StarView;
import com.meldadex.code.webview.RouterUrlHandler;
import com.meldadex.code.webview.WebUrlHandler;
import com.meldadex.code.widget.dialog.ShareAndReportDialog;
import com.meldadex.router.Router;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class RaidersDetailActivity extends CommonWebViewBaseActivity implements View.OnClickListener, CountCallback {

    private TextView titleView;
    private ImageView shareButton;
    private TextView likeCountView;
    private TextView commentCountView;
    /**
     * Share id of the guide. It is appended to the page URL, sent with like and comment requests,
     * and passed to the comment and praise list screens.
     */
    private String id;

    private int likeUserNum = 0;  //点赞总数
    /**
     * updateLikeState inverts this right after drawing the icon. Between calls it therefore holds
     * the value the next like request will send, not the current state.
     */
    private int isLike; //0未点赞，1点赞
    private ImageView likeIcon;
    private Animation likeAnimation;
    private LinearLayout likeLayout;
    private LinearLayout bottomLayout;

    private String shareImgUrl; //分享图地址
    private String shareContent;

    private StarView starView;
    private int isCollection; //0 没有收藏, 1 收藏
    private String pageTitle;
    private long collectionNum;

    private LinearLayout commentBottomLayout;
    private EditText commentEditText;
    private String commentId;

    /**
     * Names of page JavaScript functions, filled only by the page's "data" event. Until that event
     * arrives they are null. JsInvoker turns each name plus an argument into a URL that
     * webView.loadUrl runs.
     */
    private String barLikeJs;
    private String barCommentJs;
    private String delCommentJs;
    private String likeCommentJs;
    private String titleParam;
    private String queryString; //链接里的参数
    private int commentNum;
    private String shareUrl;

    private String userId;
    /**
     * Stays -1 unless the extras route supplies it. It is copied into the report parameter and
     * used as the position in the collection event posted from onDestroy.
     */
    private int index = -1;

    /**
     * Defaults to 4 and is overwritten by the page's "data" event. It is the report object type
     * and the star view type, and a value of 21 selects report source 26 rather than 27.
     */
    private int shareType = 4;
    private ImageView snapWechatView;
    private String linkOriginalUrl;
    private String host;
    private boolean isShareGuide = false;
    private DotAnimationView loadingDotsView;
    private ReportUserParameter reportParameter;
    HashMap<String, String> requestParams;

    @Override
    @NonNull
    protected WebUrlHandler createUrlHandler() {
        // Returns the router-aware handler, so shouldOverrideUrl can cast urlHandler to
        // RouterUrlHandler without failing.
        return createWebHelper();
    }

    @Override
    protected String getPageTitle() {
        // Falls back to a fixed default title when refreshViews has not yet set one.
        if (title == null) {
            title = "攻略详情";
        }
        return title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raiders_detail);
        // Registered here and unregistered in onDestroy, so the two SnsEvent and CommentLikeEvent
        // handlers only fire while the page exists.
        EventBus.getDefault().register(this);
        // initViews must run first because parseIntentParams calls refreshViews and
        // updateLikeState, which write to these views. loadPage runs last because it needs id,
        // host and queryString.
        initViews();
        parseIntentParams();
        bindClickListeners();
        loadPage();
    }

    @NonNull
    protected RouterUrlHandler createWebHelper() {
        return new RouterUrlHandler(this, 2);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.header_txt_title);
        shareButton = (ImageView) findViewById(R.id.header_right_share);
        // Stays unclickable until the page's "data" event supplies the share fields.
        shareButton.setClickable(false);
        likeCountView = (TextView) findViewById(R.id.raiders_detail_like_tv);
        likeIcon = (ImageView) findViewById(R.id.raiders_detail_like_iv);
        commentCountView = (TextView) findViewById(R.id.raiders_detail_comment_tv);
        initWebView(R.id.raiders_detail_webView);
        findViewById(R.id.header_left_back).setOnClickListener(this);

        likeLayout = (LinearLayout) findViewById(R.id.raiders_detail_like_layout);
        likeLayout.setOnClickListener(this);

        findViewById(R.id.include_comment_layout).setOnClickListener(this);

        snapWechatView = (ImageView) findViewById(R.id.header_right_share_snap_wechat);
        // The second header share icon is always hidden on this screen.
        snapWechatView.setVisibility(View.GONE);

        commentEditText = (EditText) findViewById(R.id.base_list_comment_et);
        commentBottomLayout = (LinearLayout) findViewById(R.id.base_list_bottom_layout);
        bottomLayout = (LinearLayout) findViewById(R.id.raiders_detail_bottom_layout);
        findViewById(R.id.base_list_add_comment_tv).setOnClickListener(this);

        loadingDotsView = (DotAnimationView) findViewById(R.id.dialog_loading);
        starView = (StarView) findViewById(R.id.raiders_star_view);

        // The dots animate from creation until one second after onPageLoaded.
        loadingDotsView.reset();
        loadingDotsView.startAnimation();
        registerKeyboardListener();
    }

    private void parseIntentParams() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Two entry routes exist. In-app lists pass extras with counts, which leaves host null. A
        // deep link carries the id in its path and optional title, isLike and likeUserNum query
        // parameters.
        if (bundle != null) {
            id = bundle.getString("id");
            index = bundle.getInt("index");
            pageTitle = bundle.getString("title");
            likeUserNum = bundle.getInt("likeUserNum");
            isLike = bundle.getInt("isLike");
            commentNum = bundle.getInt("commentNum");
            isCollection = bundle.getInt("isCollection");
            collectionNum = bundle.getInt("collectionNum");
        } else {
            Uri uri = intent.getData();
            // The path carries the id after its leading slash, e.g. "/123" gives "123"; a URI with
            // no path gives an empty id.
            id = TextUtils.isEmpty(uri.getPath()) ? "" : uri.getPath().substring(1);

            queryString = uri.getQuery();
            titleParam = uri.getQueryParameter("title");
            // A malformed number stops parsing at that point. If isLike parses but likeUserNum
            // does not, isLike keeps its value and likeUserNum stays 0.
            try {
                String isLikeStr = uri.getQueryParameter("isLike");
                if (!StringUtils.isEmpty(isLikeStr)) {
                    isLike = Integer.valueOf(isLikeStr);
                }
                String likeNumStr = uri.getQueryParameter("likeUserNum");
                if (!StringUtils.isEmpty(likeNumStr)) {
                    likeUserNum = Integer.parseInt(likeNumStr);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            //用于上报
            host = uri.getHost();
            isShareGuide = TextUtils.equals(host, "share-guide");
        }
        // Draws the starting counts and like icon before the page responds. The page's "data"
        // event later redraws them with server values.
        refreshViews();
        updateLikeState();
    }

    private void bindClickListeners() {
        // The header button opens a combined share-and-report dialog, so it shows a "more" icon.
        shareButton.setImageResource(R.drawable.more); //change share to more
        findViewById(R.id.header_left_back).setOnClickListener(this);
        likeCountView.setOnClickListener(this);
        commentCountView.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    private void loadPage() {
        String urlGuide;
        // A null host (extras route) or "share-guide" uses the shareGuide base plus id plus the
        // position parameter requested with a "?" prefix. The deep link's own query is then
        // appended after "&". Any other host, such as "share-guide-ext", uses shareGuideExt plus
        // the id alone.
        if (TextUtils.isEmpty(host) || (TextUtils.equals(host, "share-guide"))) {
            urlGuide = LinksCache.getInstance().loadUrls(this).shareGuide + id + LocationHelper2.getInstance().getPosParam("?");
            if (!TextUtils.isEmpty(queryString)) {
                urlGuide = urlGuide + "&" + queryString;
            }
        } else {
            urlGuide = LinksCache.getInstance().loadUrls(this).shareGuideExt + id;
        }
        webView.loadUrl(urlGuide);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.header_right_share:
                StatisticsManager.getInstance().trackEvent(this, "sns_course_detail_more");
                // Without storage permission the tap does nothing further.
                if (!CommDialogFactory.checkStoragePermission(this)) {
                    return;
                }
                // pageTitle is the readiness signal; the dialog is not shown until a title has
                // arrived from the intent or the page.
                if (!TextUtils.isEmpty(pageTitle)) {
                    ShareParameter parameter = new ShareParameter();
                    parameter.shareType = 8;
                    parameter.shareTitle = pageTitle;
                    parameter.shareContent = shareContent;
                    parameter.sharePicUrl = shareImgUrl;
                    parameter.shareUrl = shareUrl;
                    parameter.id = id;
                    parameter.userId = userId;

                    // One report parameter is kept for the page's life. Its type, source and index
                    // are overwritten on every tap.
                    if (reportParameter == null) {
                        reportParameter = new ReportUserParameter();
                    }
                    reportParameter.objectType = shareType;
                    reportParameter.source = shareType == 21 ? 26 : 27;
                    reportParameter.index = index;
                    parameter.supportShareMiniProgram = this.shareMiniProgramEnabled;
                    parameter.shareMiniProgramPath = this.shareMiniProgramPath;
                    parameter.shareMiniProgramThumb = this.shareMiniProgramThumb;
                    // commitAllowingStateLoss lets the dialog be added even after the activity's
                    // state has been saved, where a plain commit would throw.
                    getSupportFragmentManager().beginTransaction().add(ShareAndReportDialog.newInstance(parameter, reportParameter), "livePic").commitAllowingStateLoss();
                }
                break;
            case R.id.base_list_add_comment_tv:
                submitComment();
                break;
            case R.id.raiders_detail_like_layout:
                onLikeClicked();
                break;
            case R.id.raiders_detail_comment_tv:
                if (checkLoggedIn()) {
                    StatisticsManager.getInstance().trackEvent(this, "sns_content_comment_click");
                    Intent intent = new Intent(this, CommentListActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
                break;
            case R.id.include_comment_layout:
                if (checkLoggedIn()) {
                    StatisticsManager.getInstance().trackEvent(this, "sns_content_comment_click");
                    // An external-link guide with an original URL opens the full comment list,
                    // using request code 95. Every other guide opens the inline comment input.
                    if (TextUtils.equals(host, "share-guide-ext") && !StringUtils.isEmpty(linkOriginalUrl)) {
                        Intent intent = new Intent(this, CommentListActivity.class);
                        intent.putExtra("id", id);
                        startActivityForResult(intent, 95);
                    } else {
                        showCommentInput();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * When the user is logged out, this opens the login route and returns false, so callers simply
     * skip their action.
     */
    private boolean checkLoggedIn() {
        if (!LoginManager.getInstance().isLoggedIn(getApplicationContext())) {
            Router.getInstance().open(this, "meldadex://login", null);
            return false;
        }
        return true;
    }

    private void submitComment() {
        // A network type of -1 is treated as offline.
        if (NetworkUtils.getNetworkType(this) == -1) {
            showToastById(R.string.commonTipNoNetWork);
            return;
        }
        if (!LoginManager.getInstance().isLoggedIn(getApplicationContext())) {
            Router.getInstance().open(this, "meldadex://login", null);
            return;
        }
        String content = commentEditText.getText().toString().trim();
        // The text is trimmed, so input made only of whitespace is rejected as empty.
        if (TextUtils.isEmpty(commentEditText.getText().toString().trim())) {
            showToastById(R.string.base_list_comment_content_empty);
            return;
        }
        // The input is cleared before the request is sent; success is shown and the count bumped
        // only once the server has taken the comment, and a failure shows the server's message.
        StringUtils.hideKeyboard(this, commentEditText);
        // resetCommentInput also clears commentId, so the sender is built first while commentId
        // still holds the reply target.
        ShareCommentSender sender = new ShareCommentSender(id, commentId, content);
        resetCommentInput();
        sender.setCallback(new ShareCommentSender.ShareCommentCallback() {
            @Override
            public void onSuccess(UserComment userComment) {
                showToastById(R.string.tips_comment_success);
                // updateCommentNum also redraws the counter and posts the new count to other
                // screens.
                updateCommentNum(commentNum + 1);
                // The request may finish after the page has closed. In that case the count is
                // still updated but nothing is sent to the web view.
                if (isFinishing() || isDestroyed() || webView == null)
                    return;
                // The page's comment function receives the saved comment as JSON so it can show it
                // without reloading.
                webView.loadUrl(JsInvoker.getInstance().buildCallWithString(barCommentJs, new Gson().toJson(userComment)));
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
            }
        });
        sender.start();
    }

    @Override
    public void onPageLoaded(WebView webView, String url, boolean success) {
        super.onPageLoaded(webView, url, success);
        String webTitle = webView.getTitle();
        // The config holds a JSON array of page titles that mean an error page. A missing entry
        // gives a null list, which is guarded below.
        String errorPageTitles = AppConfigStore.getInstance(MeldaDexApplication.getInstance()).getString("errorPageTitles");
        List<String> list = GsonHelper.getInstance().gson.fromJson(errorPageTitles, new TypeToken<List<String>>() {
        }.getType());
        // A failed load and a page whose title is on the error list are reported separately, so
        // both can fire for one load. reportShareFailure acts only for external guides.
        if (!success) {
            reportShareFailure("");
        }
        if (list != null && list.contains(webTitle)) {
            reportShareFailure(webTitle);
        }
        if (loadingDotsView != null) {
            // Stopping is delayed one second so the dots do not vanish before the page has drawn.
            loadingDotsView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingDotsView.stopAnimation();
                }
            }, 1000);
        }
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        // The base class gets the first chance to handle the URL. Anything it declines goes to the
        // router handler, whose answer decides whether the web view loads it.
        if (super.shouldOverrideUrl(url)) {
            return true;
        }
        RouterUrlHandler webHelper = (RouterUrlHandler) urlHandler;
        return webHelper.handleRouterUrl(url);
    }

    @Override
    protected void handleShareData(String json, String action, String data) {
        super.handleShareData(json, action, data);
        // The payload arrives encoded. It is decoded with StringUtils.decode before being parsed
        // as JSON.
        handleJsEvent(action, StringUtils.decode(data));
    }

    private void handleJsEvent(String action, String dataJson) {
        try {
            JSONObject jsonObject = new JSONObject(dataJson);
            // Any parse failure, or a missing key read with getInt in "like", lands in the catch
            // below. Unknown actions are ignored.
            switch (action) {
                case "data":
                    // A title that came from the intent wins over the page's title.
                    if (TextUtils.isEmpty(pageTitle)) {
                        pageTitle = jsonObject.optString("title");
                    }
                    // optInt and optString give 0 or an empty string for missing keys. A partial
                    // payload therefore resets those fields rather than keeping their old values.
                    likeUserNum = jsonObject.optInt("likeUserNum");
                    isLike = jsonObject.optInt("isLike");
                    isCollection = jsonObject.optInt("isCollection");
                    shareImgUrl = jsonObject.optString("shareImgUrl");
                    shareContent = jsonObject.optString("shareContent");
                    shareUrl = jsonObject.optString("shareUrl");
                    userId = jsonObject.optString("userId");
                    collectionNum = jsonObject.optLong("collectionNum");
                    commentNum = jsonObject.optInt("commentNum");

                    // The page names its callback functions with an upper-case "JS" suffix in
                    // these keys.
                    barLikeJs = jsonObject.optString("barLikeJS");
                    delCommentJs = jsonObject.optString("delCommentJS");
                    likeCommentJs = jsonObject.optString("likeCommentJS");
                    barCommentJs = jsonObject.optString("barCommentJS");
                    shareType = jsonObject.optInt("shareType", 4);
                    linkOriginalUrl = jsonObject.optString("linkOriginalUrl");
                    shareButton.setClickable(true);
                    // The star view is bound only once the page has sent isCollection. This
                    // activity is its count callback, which feeds onCountChanged.
                    starView.bind(this, shareType, id, isCollection, RaidersDetailActivity.this);
                    refreshViews();
                    updateLikeState();
                    break;
                case "like":
                    // These reads are strict, unlike the "data" branch. A payload without both
                    // keys leaves the like state untouched and goes to the catch.
                    isLike = jsonObject.getInt("isLike");
                    likeUserNum = jsonObject.getInt("likeUserNum");
                    updateLikeState();
                    break;
                case "comment-num":
                    updateCommentNum(jsonObject.optInt("commentNum"));
                    break;
                case "report":
                    CommDialogFactory.showReportDialog(this, new PairCallback() {
                        @Override
                        public void onPairResult(String reason, String desc) {
                            ShareRequests.reportObject(2, id, reason, desc);
                            // The application context lets the toast show even if the activity
                            // closes meanwhile.
                            Toast.makeText(MeldaDexApplication.getInstance().getApplicationContext(), R.string.report_success, Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
                case "comment-list":
                    Intent intent = new Intent(this, CommentListActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                    break;
                case "like-list":
                    Intent intentLike = new Intent(this, PraiseListActivity.class);
                    intentLike.putExtra("id", id);
                    startActivityForResult(intentLike, 95);
                    break;
                case "comment":
                    // Marks the reply target. An empty commentId means a top-level comment.
                    // resetCommentInput clears it together with the reply hint.
                    commentId = jsonObject.optString("commentId");
                    String userName = jsonObject.optString("userName");
                    if (!TextUtils.isEmpty(userName)) {
                        String replies = getString(R.string.replies);
                        commentEditText.setHint(replies + userName);
                    }
                    showCommentInput();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // After any error the bottom bar is forced visible, so the user is not left without
            // the like and comment controls.
            updateBottomBar();
        }
    }

    private void refreshViews() {
        // A title given in the deep link overrides the page's title, both in the header and in the
        // title returned by getPageTitle.
        if (TextUtils.isEmpty(titleParam)) {
            title = pageTitle;
            titleView.setText(pageTitle);
        } else {
            title = titleParam;
            titleView.setText(titleParam);
        }
        // A count of zero or below shows the "comment" label instead of a number.
        commentCountView.setText(commentNum > 0 ? commentNum + "" : getString(R.string.comment));
        if (likeUserNum == 0) {
            likeCountView.setText(R.string.live_pic_character_praise);
        } else {
            likeCountView.setText("" + likeUserNum);
        }
        updateBottomBar();
    }

    private void updateBottomBar() {
        // Un-hides the like/comment bar. showCommentInput and the keyboard listener hide it again
        // while typing.
        ViewUtils.setGone(false, bottomLayout);
    }

    @Override
    public void onCountChanged(int isCollection) {
        if (isCollection == 0) {
            reportCollect(1);
        } else {
            reportCollect(0);
        }
    }

    private void reportCollect(int isFavorite) {
        StatisticsManager.getInstance().trackEventWithValue(this, "sns_course_detail_collect", "" + isFavorite);
    }

    private void onLikeClicked() {
        if (checkNetworkAndLogin()) {
            // The like area stays unclickable until the animation ends or the request fails, which
            // stops double taps from sending two requests.
            likeLayout.setClickable(false);
            // The animation is created once, on the first tap. Its end re-enables the like area.
            if (likeAnimation == null) {
                likeAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_scale);
                likeAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        likeLayout.setClickable(true);
                    }
                });
            }
            if (requestParams == null) {
                requestParams = new HashMap<>(2);
            }
            String url = ServerConfig.getInstance().getSnsUrl() + "share/likeShare";
            FormParams params = new FormParams();
            params.put("shareId", id);
            // Because updateLikeState inverted the field, this sends the requested new state: 1 to
            // like, 0 to unlike.
            params.put("isLike", isLike + "");
            ApiClient.postOnMainThread(url, params, null, Integer.class, new ApiClient.ResultCallback() {

                @Override
                public void onError(int code, String msg) {
                    showToast(msg);
                    likeLayout.setClickable(true);
                }

                @Override
                public void onSuccess(Object obj) {
                    likeLayout.setClickable(true);
                    // Example: with 5 likes and the article liked, isLike holds 0, so success
                    // gives 4 and logs 0. updateLikeState then shows the empty heart and stores 1
                    // for the next tap.
                    if (isLike == 0) {
                        likeUserNum--;
                        reportLike(0);
                    } else {
                        likeUserNum++;
                        reportLike(1);
                    }
                    SnsEvent event = new SnsEvent();
                    event.type = 4;
                    event.action = 0;
                    event.id = id;
                    event.data = isLike;
                    // A count that falls to zero leaves num unset on the event.
                    if (likeUserNum > 0) {
                        event.num = likeUserNum;
                    }
                    EventBus.getDefault().post(event);
                    if (webView != null) {
                        // The page's like function receives "0" or "1", the state the server just
                        // accepted.
                        webView.loadUrl(JsInvoker.getInstance().buildCallWithString(barLikeJs, isLike + ""));
                    }
                    updateLikeState();
                }
            });
        }
    }

    private void reportLike(int isLike) {
        StatisticsManager.getInstance().trackEventWithValue(this, "sns_course_detail_like", "" + isLike);
    }

    /**
     * 更新点赞状态
     */
    private void updateLikeState() {
        // Draws the icon for the current state, then inverts isLike: 0 shows the empty heart and
        // stores 1, and 1 shows the full heart and stores 0. Any other value changes neither. Each
        // caller has just set isLike to the actual state.
        switch (isLike) {
            case 0:
                isLike = 1;
                likeIcon.setImageResource(R.drawable.icon_heart_empty);
                break;
            case 1:
                isLike = 0;
                likeIcon.setImageResource(R.drawable.icon_heart);

                break;
        }
        if (likeUserNum == 0) {
            likeCountView.setText(R.string.live_pic_character_praise);
        } else {
            likeCountView.setText("" + likeUserNum);
        }
        // The animation exists only after a first tap, so the initial draw does not animate.
        if (likeAnimation != null) {
            likeIcon.startAnimation(likeAnimation);
        }
    }

    private boolean checkNetworkAndLogin() {
        if (NetworkUtils.getNetworkType(this) == -1) {
            showToastById(R.string.netWorkError);
            return false;
        }
        if (!LoginManager.getInstance().isLoggedIn(this)) {
            Router.getInstance().open(this, "meldadex://login", null);
            return false;
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SnsEvent snsEvent) {
        // Only action 3 is handled. It closes this page and ignores every other SnsEvent.
        if (snsEvent.action == 3) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentLikeEvent likeEvent) {
        String json = null;
        // Comment screens report here. Action 0 forwards a comment like to the page, 1 adds a new
        // comment and raises the count, and 2 removes one by id and lowers the count. Other
        // actions leave json null, so nothing is sent.
        switch (likeEvent.action) {
            case 0:
                Map<String, Object> jsonObject = (Map) likeEvent.data;
                json = JsInvoker.getInstance().buildCallWithString(likeCommentJs, new Gson().toJson(jsonObject));
                break;
            case 1:
                LivePicCharacterComment comment = (LivePicCharacterComment) likeEvent.data;
                updateCommentNum(commentNum + 1);
                json = JsInvoker.getInstance().buildCallWithString(barCommentJs, new Gson().toJson(comment));
                break;
            case 2:
                updateCommentNum(commentNum - 1);
                final String deleteId = (String) likeEvent.data;
                Map<String, Object> deleteParams = new HashMap<>();
                deleteParams.put("id", deleteId);
                json = JsInvoker.getInstance().buildCallWithString(delCommentJs, new Gson().toJson(deleteParams));
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(json)) {
            webView.loadUrl(json);
        }
    }

    public void updateCommentNum(int commentNum) {
        // An unchanged count returns early, so no event is posted. For example, setting 3 when the
        // count is already 3 does nothing.
        if (commentNum == this.commentNum) {
            return;
        }
        this.commentNum = commentNum;
        String commentText;
        if (this.commentNum > 0) {
            commentText = commentNum + "";
        } else {
            commentText = getString(R.string.comment);
        }
        commentCountView.setText(commentText);
        // Lets list screens update their copy of this guide's comment count, keyed by type 4 and
        // the id.
        SnsEvent event = new SnsEvent();
        event.action = 2;
        event.num = commentNum;
        event.id = id;
        event.type = 4;
        EventBus.getDefault().post(event);
    }

    @Override
    protected void onDestroy() {
        // Clears the shared favorite callback so the singleton no longer points at this closing
        // activity.
        FavoriteToggle.getInstance().setCallback(null);
        // Only a collected guide posts this event, carrying the list position it was opened from.
        if (isCollection == 1) {
            SnsEvent snsEvent = new SnsEvent();
            snsEvent.type = 14;
            snsEvent.position = index;
            snsEvent.action = 4;
            EventBus.getDefault().post(snsEvent);
        }
        super.onDestroy();
        // Unregistering comes after super.onDestroy, so the page still receives events while the
        // base class tears down.
        EventBus.getDefault().unregister(this);
    }

    private void showCommentInput() {
        ViewUtils.setGone(true, bottomLayout);
        ViewUtils.setGone(false, commentBottomLayout);

        // Focus is requested before the keyboard is opened, so the keyboard attaches to the
        // comment field.
        commentEditText.requestFocus();
        commentEditText.setFocusable(true);
        commentEditText.setFocusableInTouchMode(true);
        StringUtils.showKeyboard(this, commentEditText);
    }

    /**
     * Guards against a second registerKeyboardListener call adding a second listener.
     */
    private boolean keyboardListenerAdded = false;

    private void registerKeyboardListener() {
        if (keyboardListenerAdded) {
            return;
        }
        keyboardListenerAdded = true;
        SoftKeyboardDetector.addKeyboardListener(this, new CheckCallback() {
            @Override
            public void onCheckedChanged(boolean isOpen) {
                // Closing the keyboard discards the draft and the reply target, then swaps back to
                // the like/comment bar. Opening it shows the input bar.
                if (!isOpen) {
                    resetCommentInput();
                    ViewUtils.setGone(false, bottomLayout);
                    ViewUtils.setGone(true, commentBottomLayout);
                } else {
                    ViewUtils.setGone(true, bottomLayout);
                    ViewUtils.setGone(false, commentBottomLayout);
                }
            }
        });
    }

    /**
     * Also used by submitComment after the sender has captured commentId, and on keyboard close.
     */
    private void resetCommentInput() {
        commentEditText.setText("");
        commentId = "";
        commentEditText.setHint(R.string.tip_txt_detail_add_comment);
    }

    private void reportShareFailure(String title) {
        // Only external guides report failures. The title argument is not sent, and the request
        // has no callback, so its outcome is ignored.
        if (TextUtils.equals(host, "share-guide-ext")) {
            ApiClient.post(ServerConfig.getInstance().getSnsUrl() + "/share/saveFailureShareOut?id=" + id,
                    (FormParams) null, (String) null, (RequestCallback) null);
        }
    }
}
