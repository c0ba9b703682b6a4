package com.meldadex.code.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.meldadex.code.R;
import com.meldadex.code.entity.BackToDetailEntity;
import com.meldadex.code.entity.LocationInfo;
import com.meldadex.code.entity.eventbus.LocationEvent;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.JsInvoker;
import com.meldadex.code.util.image.LinksCache;
import com.meldadex.code.util.image.LocationHelper2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通用网页 (meldadex://web?url=&title=&hideShortcut=, my-feedback, huawei-mate10): shows the page and closes itself
 * when the page's flow goes back to the detail screen.
 */
public class WebAutoFinishActivity extends CommonWebViewActivity implements View.OnClickListener {
    private TextView titleView;
    private boolean fixedTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_link);
        initWebView(R.id.doing_webView);
        EventBus.getDefault().register(this);
        titleView = (TextView) findViewById(R.id.doing_title);
        findViewById(R.id.doing_back_btn).setOnClickListener(this);
        findViewById(R.id.refresh_img).setOnClickListener(this);
        findViewById(R.id.doing_share_img).setVisibility(View.GONE);
        Uri data = getIntent().getData();
        if (data == null) {
            return;
        }
        if ("1".equals(data.getQueryParameter("hideShortcut"))) {
            findViewById(R.id.refresh_img).setVisibility(View.GONE);
        }
        String title = data.getQueryParameter("title");
        fixedTitle = !TextUtils.isEmpty(title);
        titleView.setText(title);
        String url = data.getQueryParameter("url");
        if (TextUtils.isEmpty(url) && "huawei-mate10".equals(data.getHost())) {
            url = LinksCache.getInstance().loadUrls(this).huaweiMate10;
        } else if (TextUtils.isEmpty(url) && "my-feedback".equals(data.getHost())) {
            url = ServerConfig.getInstance().getMobileUrl() + "feedback";
        }
        loadUrlWithPosition(url);
    }

    @Override
    public void onPageLoaded(WebView view, String url, boolean succeeded) {
        super.onPageLoaded(view, url, succeeded);
        if (!fixedTitle && !TextUtils.isEmpty(view.getTitle())) {
            titleView.setText(view.getTitle());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.doing_back_btn) {
            finish();
        } else if (v.getId() == R.id.refresh_img) {
            webView.reload();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /** The page asked for the position: handed to its getLocation('lng,lat') when known. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetLocationFromH5Event(LocationEvent event) {
        LocationInfo loc = LocationHelper2.getInstance().getLocation();
        if (loc != null) {
            webView.loadUrl(JsInvoker.getInstance().buildScript("getLocation('" + loc.longitude + "," + loc.latitude + "')"));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void backToDetailEntityEvent(BackToDetailEntity event) {
        finish();
    }
}
