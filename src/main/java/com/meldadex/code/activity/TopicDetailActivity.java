/*
 * Shows a topic page in a WebView. The topic id comes from the "id" extra, or from the intent's
 * data URI path when that extra is absent, and is appended to the cached topic base URL. Share
 * title, URL, picture and text come from extras first and can later be replaced by data the page
 * sends through handleShareData. refreshTitle copies the share title into the header and reveals
 * the share button once a share URL exists. noShareData decides whether a share click opens the
 * dialog or only shows a toast.
 */
package com.meldadex.code.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.meldadex.code.R;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.LinksCache;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.LoadingView;
import com.meldadex.code.widget.dialog.ShareBookDialog;

import org.json.JSONObject;

public class TopicDetailActivity extends CommonWebViewActivity {
    private LoadingView loadingView;

    private ShareBookDialog shareDialog;
    private TextView titleView;
    private String shareUrl;
    private String shareTitle;
    private String sharePicUrl;
    private String shareContent;
    private String topicId;
    private String pushContent;
    private View shareView;

    /**
     * True while a share title or URL is missing. It is cleared only when the page sends a "share"
     * event.
     */
    private boolean noShareData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_html);
        initWebView(R.id.webView);
        findViewById(R.id.header_right_share_snap_wechat).setVisibility(View.GONE);

        titleView = (TextView) findViewById(R.id.header_txt_title);
        loadingView = (LoadingView) findViewById(R.id.topic_view_loading_layout);
        findViewById(R.id.header_left_back).setOnClickListener(this);
        shareView = findViewById(R.id.header_right_share);
        // Kept INVISIBLE until refreshTitle finds both a title and a share URL.
        shareView.setVisibility(View.INVISIBLE);
        findViewById(R.id.header_right_share).setOnClickListener(this);


        Bundle data = getIntent().getExtras();
        Uri uri = getIntent().getData();
        if (data != null) {
            topicId = data.getString("id");
            // A non-empty pushContent marks an open from a push message; it is tracked here and
            // later changes what Back does.
            pushContent = data.getString("pushContent", null);
            if (!TextUtils.isEmpty(pushContent)) {
                StatisticsManager.getInstance().trackEventWithValue(this, "push2click", pushContent);
            }
            shareUrl = data.getString("shareUrl");
            shareTitle = data.getString("title");
            sharePicUrl = data.getString("sPicUrl");
            if (StringUtils.isEmpty(sharePicUrl)) {
                // Fallback share picture when the intent gives none.
                sharePicUrl = "https://static.example/logo/logo2.png";
            }
            shareContent = data.getString("content");
        }
        if (topicId == null && uri != null) {

            // The leading "/" of the path is dropped: a path "/123" gives the id "123", and an
            // empty path gives "".
            topicId = TextUtils.isEmpty(uri.getPath()) ? "" : uri.getPath().substring(1);
        }
        // Sharing is blocked until a share title and URL exist, from the intent or from the page
        // through handleShareData.
        noShareData = TextUtils.isEmpty(shareTitle) || TextUtils.isEmpty(shareUrl);
        refreshTitle();
        shareDialog = new ShareBookDialog(this, LoginManager.getInstance().isLoggedIn(this), 6);
        shareDialog.setHideTips(true);
        loadingView.startLoading();
        loadTopicUrl();
    }

    private void loadTopicUrl() {
        String topicUrl = LinksCache.getInstance().loadUrls(this).topic;
        // Plain concatenation with no separator added. A base ending in "?id=" with topicId "123"
        // gives "...?id=123".
        String url = topicUrl + topicId;
        loadUrlWithPosition(url);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.header_left_back: {
                // When opened from a push, HomeActivity is started before finishing, so leaving
                // the topic lands on the home screen.
                if (!TextUtils.isEmpty(pushContent)) {
                    startActivity(new Intent(this, HomeActivity.class));
                }
                finish();
                break;
            }
            case R.id.header_right_share: {
                if (noShareData) {
                    showToast(getString(R.string.click_no_data));
                } else {
                    shareDialog.setShareSource(3, topicId);
                    shareDialog.showDialog(2, shareContent, shareTitle,
                            shareUrl, sharePicUrl, shareMiniProgramEnabled, shareMiniProgramPath, shareMiniProgramThumb);
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Clears the WebView client delegate before the parent tears the WebView down.
            webView.setWebViewClientDelegate(null);
        }
        super.onDestroy();
    }

    @Override
    public void onPageLoaded(WebView view, String title, boolean loadUrlSuc) {
        super.onPageLoaded(view, title, loadUrlSuc);
        // A failed load shows the not-found state, and any other outcome hides the loading view.
        if (loadingView != null && !loadUrlSuc) {
            loadingView.showNotFound();
        } else {
            loadingView.hideLoading();
        }
    }

    @Override
    protected void handleShareData(String shareMethod, String event, String data) {
        if ("share".equals(event)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                shareTitle = jsonObject.optString("title");
                shareUrl = jsonObject.optString("shareUrl");
                sharePicUrl = jsonObject.optString("sPicUrl");
                shareContent = jsonObject.optString("description");
                refreshTitle();
                noShareData = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns with no change while shareTitle is empty. Because it is also called from
     * handleShareData, which may run off the main thread, view updates are posted to the UI thread
     * in that case. The share button is shown only when shareUrl is non-empty.
     */
    public void refreshTitle() {
        if (TextUtils.isEmpty(shareTitle)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            //主线程
            title = shareTitle;
            titleView.setText(shareTitle);
            if (!TextUtils.isEmpty(shareUrl)) {
                shareView.setVisibility(View.VISIBLE);

            }
        } else {
            //非主线程
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    title = shareTitle;
                    titleView.setText(shareTitle);
                    if (!TextUtils.isEmpty(shareUrl)) {
                        shareView.setVisibility(View.VISIBLE);

                    }
                }
            });
        }
    }
}
