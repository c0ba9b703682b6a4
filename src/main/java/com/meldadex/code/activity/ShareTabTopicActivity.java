/*
 * Shows a topic web page inside the shared web screen and builds native share and report dialogs
 * from messages the page sends. onCreate binds the views, turns the launching Uri into a topic
 * path and query, installs a scroll listener, then loads the page. Page messages arrive through
 * handleShareData and are routed by type. One type stores the share fields and topic title, one
 * shares an article at once, and one opens a report dialog. Scrolling switches the header between
 * a transparent style and a white style that shows the stored title, and the share button builds
 * its dialog from the stored fields.
 */
package com.meldadex.code.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.ReportUserDialog;
import com.meldadex.code.entity.ShareParameter;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.LinksCache;
import com.meldadex.code.view.CommDialogFactory;
import com.meldadex.code.view.CustomizationWebView;
import com.meldadex.code.view.RepeatLoadingView;
import com.meldadex.code.widget.dialog.ShareDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题网页
 */
public class ShareTabTopicActivity extends CommonWebViewActivity {

    private TextView titleView;
    private ImageView backButton;
    private ImageView shareButton;
    private RepeatLoadingView loadingView;
    private CustomizationWebView webView;
    private RelativeLayout headLayout;
    private View headerLine;

    /**
     * Uri path without its leading slash, set only when the host is share-tab-topic; while it
     * stays null or empty, loadTopicUrl loads nothing.
     */
    private String topicPath;//话题路径
    /**
     * Raw query of the launching Uri, kept whatever the host and appended unchanged to the page
     * address.
     */
    private String query;//话题参数

    /**
     * Starts empty so the white header shows no text until a data message supplies the title.
     */
    private String topicTitle = "";

    //详情分享
    private String shareImgUrl;
    /**
     * These fields are filled by a data message and read by showShareDialog; they stay null until
     * such a message arrives, and the dialog is built with whatever they hold.
     */
    private String shareTitle;
    private String shareUrl;
    private String shareDescription;
    private String weibo;
    private String weiboPicUrl;

    //文章分享
    private String articleShareUrl;
    /**
     * Set by shareArticle from the nested data object of a share-article message.
     */
    private String articleShareImgUrl;
    private String userName;
    private String articleDescription;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doing_detail);
        // Views must be bound first: parseIntent starts the loading view, and the scroll listener
        // and the load both use the web view found here.
        initViews();
        parseIntent();
        setScrollListener();
        loadTopicUrl();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.doing_title);
        backButton = (ImageView) findViewById(R.id.doing_back_btn);
        shareButton = (ImageView) findViewById(R.id.doing_share_img);
        loadingView = (RepeatLoadingView) findViewById(R.id.common_loadingView);
        webView = (CustomizationWebView) findViewById(R.id.doing_webView);
        headLayout = (RelativeLayout) findViewById(R.id.head_layout);
        headerLine = findViewById(R.id.header_line);

        // This activity handles clicks for both back and share; onClick tells them apart by view
        // id.
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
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
                showShareDialog();
                break;
        }
    }

    private void parseIntent() {
        // The spinner starts before the Uri is read, so it keeps spinning when no topic path is
        // found, because then nothing is loaded.
        loadingView.startLoading();
        Uri uri = getIntent().getData();
        if (uri != null) {
            String uriPath = uri.getPath();
            query = uri.getQuery();
            if (!TextUtils.isEmpty(uriPath) && "share-tab-topic".equals(uri.getHost())) {
                // substring(1) drops the leading slash, so a path of /abc gives abc.
                topicPath = uriPath.substring(1);
            }
        }
    }

    /*监听webview滚动*/
    private void setScrollListener() {
        webView.setOnScrollChangedCallback(new CustomizationWebView.ScrollChangedCallback() {
            @Override
            public void onWebScrollChanged(int x,int y) {
                // Only the very top and offsets of 400 or more switch the header; between 1 and
                // 399 it keeps its last style, so scrolling back from 500 to 200 leaves it white.
                if (y == 0) {
                    updateTitleBar(0);
                } else if (y >= 400) {
                    updateTitleBar(1);
                }
            }
        });
    }

    /*更新标题栏*/
    private void updateTitleBar(int pos) {
        switch (pos) {
            case 0:
                headLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
                backButton.setImageResource(R.drawable.common_icon_back_translate);
                shareButton.setImageResource(R.drawable.selector_share_icon);
                ViewUtils.setGone(true, headerLine);
                // title is the inherited field, cleared here and set to the topic title in the
                // white style so it matches the visible header text.
                title = "";
                titleView.setText("");
                break;
            case 1:
                headLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                backButton.setImageResource(R.drawable.back_btn);
                shareButton.setImageResource(R.drawable.common_icon_share);
                ViewUtils.setGone(false, headerLine);
                title = topicTitle;
                titleView.setText(topicTitle);
                break;
        }

    }

    @Override
    public void onPageLoaded(WebView webView, String url, boolean isSuccess) {
        super.onPageLoaded(webView, url, isSuccess);
        // A failed load swaps the spinner for the failed state instead of hiding it.
        if (isSuccess) {
            loadingView.hideLoading();
        } else {
            loadingView.showFailed();
        }
    }

    //处理web分享数据
    @Override
    protected void handleShareData(String code, String msg, String data) {
        // code picks the action and msg carries the JSON text that handleJsMessage parses.
        handleJsMessage(code, msg);
    }

    private void loadTopicUrl() {
        String shareTabTopic = LinksCache.getInstance().loadUrls(this).shareTabTopic;
        if (!StringUtils.isEmpty(topicPath)) {
            // For path abc and query x=1 the address becomes the cached base followed by abc?x=1.
            String url = shareTabTopic + topicPath;
            if (!StringUtils.isEmpty(query)) {
                url = url + "?" + query;
            }
            webView.loadUrl(url);
        }
    }

    private void handleJsMessage(String interactionType, String data) {
        // Types other than the three handled here are ignored.
        if ("share-article".equals(interactionType)) {
           shareArticle(data);
        } else if ("data".equals(interactionType)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // optString yields an empty string for a missing key, so absent fields become
                // empty rather than null.
                shareImgUrl = Uri.decode(jsonObject.optString("shareImgUrl"));
                shareTitle = Uri.decode(jsonObject.optString("shareTitle"));
                shareDescription = Uri.decode(jsonObject.optString("description"));
                shareUrl = Uri.decode(jsonObject.optString("shareUrl"));
                // The new title appears only on the next switch to the white header, not at once.
                topicTitle = Uri.decode(jsonObject.optString("title"));
                weibo = Uri.decode(jsonObject.optString("weibo"));
                weiboPicUrl = Uri.decode(jsonObject.optString("weiboPicUrl"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("report-article".equals(interactionType)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                //文章id
                String shareId = jsonObject.optString("shareId");
                // getJSONObject throws when data is missing, which skips the dialog through the
                // catch below.
                JSONObject itemJson = jsonObject.getJSONObject("data");
                //文章用户id
                String userId = itemJson.optString("userId");
                ReportUserDialog dialog = ReportUserDialog.newInstanceWithSnap(
                        "图文", Uri.decode(userId), shareId,18,0,0,1,null);
                // commitAllowingStateLoss lets the dialog be added even after the activity state
                // has been saved.
                getSupportFragmentManager().beginTransaction().add(dialog, "DoingDetail").commitAllowingStateLoss();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /*分享活动*/
    private void showShareDialog() {
        // Returns without a dialog when the permission check fails.
        if (!CommDialogFactory.checkStoragePermission(this)) {
            return;
        }

        ShareParameter shareParameter = new ShareParameter();
        // The share type is 7 here and 9 for an article share.
        shareParameter.shareType = 7;
        shareParameter.shareTitle = shareTitle;
        shareParameter.shareContent = shareDescription;
        shareParameter.sharePicUrl = shareImgUrl;
        shareParameter.shareUrl = shareUrl;
        shareParameter.title = getString(R.string.share_join_game);
        shareParameter.weibo = weibo;
        shareParameter.weiboPicUrl = weiboPicUrl;
        // The mini program values come from the base activity.
        shareParameter.supportShareMiniProgram = shareMiniProgramEnabled;
        shareParameter.shareMiniProgramPath = shareMiniProgramPath;
        shareParameter.shareMiniProgramThumb = shareMiniProgramThumb;

        getSupportFragmentManager()
                .beginTransaction()
                .add(ShareDialog.newInstance(shareParameter), "shareDialog")
                .commitAllowingStateLoss();
    }

    /*分享图文*/
    private void shareArticle(String data){
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Messages without a data object do nothing.
            if (jsonObject.has("data")) {
                JSONObject itemJson = jsonObject.getJSONObject("data");
                articleShareImgUrl = Uri.decode(itemJson.optString("shareImgUrl"));
                articleShareUrl = Uri.decode(itemJson.optString("shareUrl"));
                userName = Uri.decode(itemJson.optString("userName"));
                articleDescription = Uri.decode(itemJson.optString("description"));
                // weibo is read from the outer object, not from data, and it overwrites the field
                // that showShareDialog also uses.
                weibo = Uri.decode(jsonObject.optString("weibo"));
                String userId = Uri.decode(itemJson.optString("userId"));
                String title = Uri.decode(itemJson.optString("title"));
                String id = Uri.decode(itemJson.optString("id"));
                // The permission check comes after parsing, so the article fields are stored even
                // when no dialog is shown.
                if (!CommDialogFactory.checkStoragePermission(this)) {
                    return;
                }
                ShareParameter shareParameter = new ShareParameter();
                shareParameter.shareType = 9;
                shareParameter.shareTitle = title;
                shareParameter.shareContent = articleDescription;
                shareParameter.sharePicUrl = articleShareImgUrl;
                shareParameter.shareUrl = articleShareUrl;
                shareParameter.userName = userName;
                shareParameter.userId = userId;
                shareParameter.id = id;
                shareParameter.title = getString(R.string.share_join_game);
                shareParameter.weibo = weibo;
                shareParameter.supportShareMiniProgram = shareMiniProgramEnabled;
                shareParameter.shareMiniProgramPath = shareMiniProgramPath;
                shareParameter.shareMiniProgramThumb = shareMiniProgramThumb;

                getSupportFragmentManager()
                        .beginTransaction()
                        .add(ShareDialog.newInstance(shareParameter), "shareDialog")
                        .commitAllowingStateLoss();
            }
        } catch (Exception e) {
            // Any exception, not only a JSON error, is printed and ends the share without a
            // dialog.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
