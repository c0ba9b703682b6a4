/*
 * Shows a web page in the embedded WebView under a native title bar with back and share buttons.
 * onCreate reads either the intent extras (loadArguments) or the intent's data URI (loadIntent).
 * Both turn a page type of 1, 2 or 3 into a base URL from the cached link set, append the item id
 * and load the result. The same page type picks the share dialog variant. Share fields arrive
 * later from the page through handleShareData and are parsed off the main thread; onNewIntent
 * reloads through the URI path, so a reused instance switches pages in place.
 */
package com.meldadex.code.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.meldadex.code.R;
import com.meldadex.code.entity.Urls;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.LinksCache;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.LoadingView;
import com.meldadex.code.widget.dialog.ShareBookDialog;

import org.json.JSONObject;

/**
 * 带有native菜单的H5页
 */

public class HtmlWithNative extends CommonWebViewActivity implements View.OnClickListener {
    /**
     * Opens the share dialog; the click is handled in onClick.
     */
    private ImageView shareButton;
    private LoadingView loadingView;

    private String pageTitle;
    private String shareImageUrl;
    private String shareUrl;
    /**
     * Set only as a side effect of resolveUrl: 21, 10 or 2 for page types 1, 2 and 3, and left
     * unchanged for any other type.
     */
    private int channelId;
    private TextView titleView;
    private ShareBookDialog shareDialog;
    /**
     * Stays -1 until extras or the URI assign 1, 2 or 3; any other value leaves shareDialog null
     * and makes the share button do nothing.
     */
    private int pageType = -1;
    private String itemId;
    private String shareDesc;
    /**
     * Non-empty only when the page was opened from a push; back then also starts HomeActivity.
     */
    private String pushContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html_native);
        initWebView(R.id.webView);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        ImageView praiseImage = (ImageView) findViewById(R.id.praise_img);
        titleView = (TextView) findViewById(R.id.title_txt);
        shareButton = (ImageView) findViewById(R.id.share_img);
        findViewById(R.id.back_img).setOnClickListener(this);
        // The praise icon in this layout is hidden on this page.
        ViewUtils.setGone(true, praiseImage);
        shareButton.setOnClickListener(this);
        // Extras take precedence: an intent with any extras never has its data URI read here.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            loadArguments(bundle);
        } else {
            loadIntent(getIntent());
        }
        boolean isLogin = LoginManager.getInstance().isLoggedIn(this);
        // Page type 1 uses dialog mode 3, type 2 uses mode 4 and type 3 uses mode 5; there is no
        // default, so shareDialog stays null for other types.
        switch (pageType) {
            case 1:
                shareDialog = new ShareBookDialog(this, isLogin, 3);
                break;
            case 2:
                shareDialog = new ShareBookDialog(this, isLogin, 4);
                break;
            case 3:
                shareDialog = new ShareBookDialog(this, isLogin, 5);
                break;
        }

    }

    /**
     * Maps a page type to its base URL from the cached link set and records the matching
     * channelId; for any type other than 1, 2 or 3 it returns the empty string.
     */
    private String resolveUrl(int type) {
        String url = "";
        Urls urls = LinksCache.getInstance().loadUrls(this);
        if (type == 1) {
            url = urls.guide;
            channelId = 21;
        } else if (type == 2) {
            url = urls.experience;
            channelId = 10;
        } else if (type == 3) {
            url = urls.news;
            channelId = 2;
        }
        return url;
    }

    /**
     * 从bundle读取参数并加载页面
     */
    private void loadArguments(Bundle bundle) {
        itemId = bundle.getString("id");
        pushContent = bundle.getString("pushContent", null);
        if (!TextUtils.isEmpty(pushContent)) {
            StatisticsManager.getInstance().trackEventWithValue(this, "push2click", pushContent);
        }
        // The page type and title are read only when an id is present; without one, pageType stays
        // -1.
        if (!StringUtils.isEmpty(itemId)) {
            pageType = bundle.getInt("flag");
            pageTitle = bundle.getString("title");
            if (!StringUtils.isEmpty(pageTitle)) {
                // Writes the inherited title field and the title view, and only when a title was
                // passed.
                title = pageTitle;
                titleView.setText(pageTitle);
            }

        }
        // The item id is appended directly to the base URL, so id "42" with page type 1 loads the
        // guide base followed by "42".
        String url = resolveUrl(pageType) + itemId;
        loadPage(url);

    }


    /**
     * 从intent中获取url
     */
    private void loadIntent(Intent intent) {
        // The host names the page kind and the path minus its leading slash is the item id; host
        // "news" with path "/42" gives pageType 3 and itemId "42".
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        String domain = uri.getHost();
        if (TextUtils.isEmpty(domain)) {
            return;
        }
        itemId = TextUtils.isEmpty(uri.getPath()) ? "" : uri.getPath().substring(1);
        // An unrecognised host leaves pageType at its previous value; resolveUrl supplies a base
        // only for types 1 to 3.
        if ("guide".equals(domain)) {
            pageType = 1;
        }
        if ("news".equals(domain)) {
            pageType = 3;
        }
        if ("experience".equals(domain)) {
            pageType = 2;
        }
        String url = resolveUrl(pageType) + itemId;
        loadPage(url);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the new intent's data URI is used here; its extras are not read.
        super.onNewIntent(intent);
        loadIntent(intent);
    }


    /**
     * webview 加载网页
     */
    private void loadPage(String url) {
        // An empty URL is skipped, and the loading view is not started.
        if (!TextUtils.isEmpty(url)) {
            loadingView.startLoading();
            loadUrlWithPosition(url);
        }
    }

    @Override
    public void onClick(View v) {
        int _id = v.getId();
        if (_id == R.id.back_img) {
            // For a push-opened page, back starts HomeActivity before finishing this screen.
            if (!TextUtils.isEmpty(pushContent)) {
                this.startActivity(new Intent(this, HomeActivity.class));
            }
            finish();
        } else if (_id == R.id.share_img) {
            // Mirrors the switch in onCreate, so the dialog is only used for the types that
            // created it; the share fields are still null if the page has not sent its share data
            // yet.
            switch (pageType) {
                case 1:
                case 2:
                case 3:
                    shareDialog.showDialog(2, shareDesc, pageTitle, shareUrl, shareImageUrl, shareMiniProgramEnabled, shareMiniProgramPath, shareMiniProgramThumb);
                    break;
            }
        }
    }

    /**
     * webview加载结束后显示的布局
     */
    @Override
    public void onPageLoaded(WebView webView, String url, boolean success) {
        super.onPageLoaded(webView, url, success);
        // Success hides the loading view; failure replaces it with the not-found state.
        if (success) {
            loadingView.hideLoading();
        } else {
            loadingView.showNotFound();
        }
    }

    /**
     * 从本地解析数据，分享数据
     */

    @Override
    protected void handleShareData(String targetMethod, String operationType, final String data) {
        super.handleShareData(targetMethod, operationType, data);
        // Only "share" operations are parsed here; others go only to the superclass.
        if ("share".equals(operationType)) {
            new Thread() {
                @Override
                public void run() {
                    // Skips parsing once the activity is finishing.
                    if (isFinishing()) return;
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    parseShareData(data);
                }
            }.start();
        }

    }

    /**
     * Parses the page's share JSON: shareUrl and sPicUrl are required, title and description
     * optional. Keys are read in order, so if "shareUrl" exists but "sPicUrl" is missing, shareUrl
     * and pageTitle are updated, the exception is printed, and shareImageUrl and shareDesc keep
     * their old values.
     */
    private void parseShareData(String data) {
        try {

            JSONObject jobj = new JSONObject(data);
            shareUrl = jobj.getString("shareUrl");
            // optString yields an empty string for a missing title, so pageTitle is overwritten
            // even then.
            pageTitle = jobj.optString("title");
            shareImageUrl = jobj.getString("sPicUrl");
            shareDesc = jobj.optString("description");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
