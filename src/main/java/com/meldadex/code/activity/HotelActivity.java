package com.meldadex.code.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.dialog.WeedSuccessDialog;
import com.meldadex.code.base.activity.BaseEquityCheckHotelActivity;
import com.meldadex.code.callback.CountCallback;
import com.meldadex.code.entity.AbstractObject;
import com.meldadex.code.entity.Bengbeng;
import com.meldadex.code.entity.HotelDetail;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.JsInvoker;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.GsonHelper;
import com.meldadex.code.util.image.LinksCache;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.StarView;
import com.meldadex.code.widget.dialog.ShareBookDialog;
import com.meldadex.router.Router;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HotelActivity extends BaseEquityCheckHotelActivity implements CountCallback {

    ImageView shareImage;
    ImageView backImage;

    String detailUrl;
    String hostInfoId;
    TextView confirmButton;
    /**
     * Stays null until one of the three load paths fills it. Share, confirm and comments all check
     * it before use.
     */
    private HotelDetail hotelDetail;
    private UserStatusReceiver statusReceiver;
    private ShareBookDialog shareDialog;
    /**
     * Login state captured in onCreate. onRestart compares against it to spot a login made on
     * another screen.
     */
    private boolean wasLoggedIn;

    private View headerLine;
    private View praiseLayout;

    /**
     * The handler handles only this message code. onDestroy removes it by the same value.
     */
    public final int detailMessageWhat = 101;

    private String callBackJs;

    /**
     * Starts true, so the setHeaderStyle(false) call in onCreate does not return early and applies
     * the opaque header.
     */
    private boolean transparentHeader = true;

    private StarView starView;
    /**
     * -1 until known. It is set from hotelDetail.isInterested or from onCountChanged, passed to
     * the star view, and sent back to the page.
     */
    public int interestedStatus = -1;
    /**
     * Read from the intent extra "positionInList", or -1 when that extra is absent.
     */
    public int positionInList = -1;

    /**
     * Request code that onRequestPermissionsResult matches to recognise the share permission
     * request.
     */
    private int permissionRequestCode = 100;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hotel;
    }

    @Override
    protected String getPageTitle() {
        // The inherited title is usually set from hotelDetail.shareTitle. When no detail has set
        // it yet, this fixed string is used.
        if (title == null) {
            title = "酒店详情";
        }
        return title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The EventBus and local broadcast registrations made here are undone in onDestroy.
        EventBus.getDefault().register(this);
        statusReceiver = new UserStatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.meldadex.user.status.change");
        LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, filter);
        wasLoggedIn = LoginManager.getInstance().isLoggedIn(getApplicationContext());
        // Must run before initViews, because that method loads detailUrl, which is built here.
        loadDetailData(savedInstanceState);
        initViews();
        setHeaderStyle(false);
        // The dialog takes the login state at creation time. Later logins do not update it here.
        shareDialog = new ShareBookDialog(this,LoginManager.getInstance().isLoggedIn(this), 8);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the parsed detail across recreation so loadDetailData can restore it without the
        // intent.
        outState.putParcelable("businessDetail", hotelDetail);
    }

    private void initViews() {
        findViewById(R.id.restaurant_detail_ll_enshrine).setOnClickListener(this);

        starView = (StarView) findViewById(R.id.hotel_star_view);

        shareImage = (ImageView) findViewById(R.id.share_img);
        shareImage.setOnClickListener(this);

        backImage = (ImageView) findViewById(R.id.back_img);
        backImage.setOnClickListener(this);
        praiseLayout = findViewById(R.id.layout_head_praise);
        initWebView(R.id.restaurant_activity_webview_content);
        // detailUrl is still null here when no hostInfoId was found.
        loadUrlWithPosition(detailUrl);
        confirmButton = (TextView) findViewById(R.id.restaurant_detail_btn_confirm);
        confirmButton.setOnClickListener(this);
        findViewById(R.id.restaurant_detail_btn_comments).setOnClickListener(this);
        headerLine = findViewById(R.id.header_line);
        // The WeChat snapshot share button in the header is hidden on this screen.
        ViewUtils.setGone(true, (ImageView) findViewById(R.id.header_right_share_snap_wechat));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // wasLoggedIn is never updated, so once the user has logged in, every later restart
        // reloads the page again.
        if (!wasLoggedIn && LoginManager.getInstance().isLoggedIn(getApplicationContext())) {
            webView.reload();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.share_img:
                // shareContent reads hotelDetail's share fields, so sharing is ignored until the
                // detail is known.
                if (hotelDetail != null) {
                    requestSharePermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                }
                break;
            case R.id.restaurant_detail_btn_confirm:
                // The check flow needs the button data, so taps before buttonMap arrives do
                // nothing.
                if (hotelDetail != null && hotelDetail.buttonMap != null) {
                    startCheck(hotelDetail.hostInfoId);
                }
                break;
            case R.id.restaurant_detail_btn_comments:
                if (hotelDetail == null || TextUtils.isEmpty(hotelDetail.publishUrl)) {
                    return;
                }
                StatisticsManager.getInstance().trackEventWithValue(this,
                        "RS_MDETAIL_comment_clk", hostInfoId);
                Router.getInstance().open(this, hotelDetail.publishUrl, null);
                break;
        }
    }

    public void requestSharePermission(String[] permissionArrays) {
        // When every permission is already granted, sharing starts at once. Otherwise the system
        // prompt is shown and onRequestPermissionsResult continues the flow.
        if (hasAllPermissions(permissionArrays)) {
            shareContent(permissionArrays);
        } else {
            ActivityCompat.requestPermissions(this, permissionArrays, permissionRequestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            // Any result other than PERMISSION_GRANTED counts as a denial. An empty grantResults
            // array leaves deniedCount at 0, so shareContent runs.
            int deniedCount = 0;
            int grantResultsLength = grantResults.length;
            for (int i = 0; i < grantResultsLength; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedCount++;
                }
            }
            if (deniedCount == 0) {
                shareContent(permissions);
            } else {
                showToast(getString(R.string.tip_no_sd_permission_for_share));
            }
        }
    }

    private void shareContent(String[] permissionArrays) {
        shareDialog.setHideTips(true);
        String sharePic = hotelDetail.sharePic;
        // Falls back to a fixed logo image when the detail has no share picture.
        if (StringUtils.isEmpty(sharePic)) {
            sharePic = "https://r.yhres.com/logo/logo2.png";
        }
        // The mini-program values are inherited fields and are passed to the dialog unchanged.
        shareDialog.showDialog(2,hotelDetail.shareDesc, hotelDetail.shareTitle, hotelDetail.shareUrl, sharePic, shareMiniProgramEnabled, shareMiniProgramPath, shareMiniProgramThumb);
    }

    /**
     * 所有的权限都获得了，才返回true
     */
    public boolean hasAllPermissions(String[] permissionArrays) {
        // A null or empty array counts as not granted.
        if (permissionArrays == null || permissionArrays.length == 0) {
            return false;
        }
        int deniedCount = 0;
        for (String permission : permissionArrays) {
            if (!StringUtils.hasPermission(this, permission)) {
                deniedCount++;
            }
        }
        // true only when no permission in the array was found missing.
        return deniedCount <= 0;
    }

    private void loadDetailData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // On restore only the fields are filled. No detailMessageWhat message is posted on this
        // path, so the button and star view are not styled here.
        if (savedInstanceState != null) {
            hotelDetail = savedInstanceState.getParcelable("businessDetail");
            if (hotelDetail != null) {
                title = hotelDetail.shareTitle;
                hostInfoId = hotelDetail.hostInfoId;
                interestedStatus = hotelDetail.isInterested;
            }

        } else {
            // Without an intent there is nothing to load, so the screen closes at once.
            if (intent == null) {
                finish();
                return;
            }
            // With an explicit "id" extra, a parceled detail may come along with it. The message
            // is posted 200 ms later so that the views built in initViews exist before the handler
            // uses them.
            if (!TextUtils.isEmpty(intent.getStringExtra("id"))) {
                hostInfoId = intent.getStringExtra("id");
                positionInList = intent.getIntExtra("positionInList", -1);
                hotelDetail = intent.getParcelableExtra("data");
                if (hotelDetail != null) {
                    title = hotelDetail.shareTitle;
                }
                handler.sendEmptyMessageDelayed(detailMessageWhat, 200);
            } else if (intent.getData() != null && !TextUtils.isEmpty(intent.getData().getPath())) {
                hostInfoId = intent.getData().getPath().substring(1);
            }
        }
        // The page URL is the cached hostRoom prefix followed by the id, for example prefix
        // "…/room/" and id "123" give "…/room/123".
        if (!TextUtils.isEmpty(hostInfoId)) {
            detailUrl = LinksCache.getInstance().loadUrls(getApplicationContext()).hostRoom;
            detailUrl = detailUrl + hostInfoId;
        }
    }

    /**
     * The handler is created when the activity is constructed, on the main thread, so
     * handleMessage can touch views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == detailMessageWhat) {
                if (hotelDetail == null) {
                    return;
                }
                Map<String, String> buttonMap = hotelDetail.buttonMap;
                // An expired hotel takes priority: the button is disabled, greyed and labelled
                // expired, the comments button is hidden, and buttonMap is ignored.
                if (hotelDetail.isExpired == 1) {
                    confirmButton.setEnabled(false);
                    confirmButton.setText(R.string.status_restaurant_expired);
                    confirmButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.color_c));
                    findViewById(R.id.restaurant_detail_btn_comments).setVisibility(View.GONE);
                } else if (buttonMap != null) {
                    confirmButton.setText(buttonMap.get("btnTitle"));
                    // When a subtitle exists, the plain title is replaced by two lines: the title
                    // at 18dp, a newline, then the subtitle at 12dp. For example, "Book" and
                    // "Free" show as "Book" above a smaller "Free".
                    if (!StringUtils.isEmpty(buttonMap.get("btnSubTitle"))) {

                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                        if (!StringUtils.isEmpty(buttonMap.get("btnTitle"))) {
                            String btnTitle = buttonMap.get("btnTitle");
                            SpannableString spannableString = new SpannableString(btnTitle);
                            spannableString.setSpan(new AbsoluteSizeSpan(18, true), 0, btnTitle.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannableStringBuilder.append(spannableString);
                            spannableStringBuilder.append("\n");
                        }
                        String btnSubTitle = buttonMap.get("btnSubTitle");
                        SpannableString spannableString = new SpannableString(buttonMap.get("btnSubTitle"));
                        spannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, btnSubTitle.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableStringBuilder.append(spannableString);
                        confirmButton.setText(spannableStringBuilder);
                    }
                    // Status "5" disables and greys the button after its text is set, and hides
                    // comments just as the expired case does.
                    if ("5".equals(buttonMap.get("status"))) {
                        confirmButton.setEnabled(false);
                        confirmButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.color_c));
                        findViewById(R.id.restaurant_detail_btn_comments).setVisibility(View.GONE);
                    }
                }
                if (hotelDetail != null) {
                    // This activity is passed as the CountCallback, so toggles on the star view
                    // come back through onCountChanged.
                    starView.bind(HotelActivity.this, hotelDetail.interestedNum, 13, hotelDetail.hostInfoId, interestedStatus, HotelActivity.this);
                }
            }
        }
    };

    @Override
    protected void handleShareData(String callback, String action, String data) {
        super.handleShareData(callback, action, data);
        // handler is null after onDestroy, so page data that arrives late is dropped here.
        if (isFinishing() || handler == null) {
            return;
        }
        // Only the "data" action is handled. Its JSON replaces any earlier detail and triggers the
        // same delayed styling as the intent path.
        if ("data".equals(action)) {
            hotelDetail = GsonHelper.getInstance().gson.fromJson(data, HotelDetail.class);
            if (hotelDetail != null) {
                title = hotelDetail.shareTitle;
                interestedStatus = hotelDetail.isInterested;
            }
            handler.sendEmptyMessageDelayed(detailMessageWhat, 200);
        }
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // Only "meldadex" scheme links are handled here; all other URLs keep their normal web view
        // behaviour.
        if (!"meldadex".equalsIgnoreCase(scheme)) {
            return false;
        }
        // For checkin, the callback script is stored for setupCheckTask's success path. Logged-out
        // users are sent to login instead. The link is consumed either way.
        if (TextUtils.equals(uri.getHost(), "checkin")) {
            callBackJs = uri.getQueryParameter("callBackJs");
            if (LoginManager.getInstance().isLoggedIn(this)) {
                setupCheckTask();
            } else {
                String loginUrl = "meldadex://login";
                Router.getInstance().open(this, loginUrl, null);
            }
            return true;
        }
        // Other meldadex hosts fall through to the inherited handling.
        return super.shouldOverrideUrl(url);
    }


    @Override
    public void onPageLoaded(WebView webView, String url, boolean canGoBack) {
        if (isFinishing()) {
            return;
        }
        // The inherited dot animation restarts one second after each page load, unless the
        // activity is finishing.
        if (dotAnimation != null) {
            dotAnimation.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dotAnimation.startAnimation();
                }
            }, 1000);
        }
    }

    private void setHeaderStyle(boolean transparent) {
        // Skips the work when the requested style is already applied.
        if (transparent == transparentHeader) {
            return;
        }
        if (transparent) {
            shareImage.setImageResource(R.drawable.selector_share_icon);
            backImage.setImageResource(R.drawable.common_icon_back_normal_transparent);
            praiseLayout.setBackgroundResource(R.color.transparent);
            headerLine.setVisibility(View.INVISIBLE);
        } else {
            shareImage.setImageResource(R.drawable.topic_share_click_drawable);
            backImage.setImageResource(R.drawable.common_icon_back);
            praiseLayout.setBackgroundResource(R.color.white);
            headerLine.setVisibility(View.VISIBLE);
        }
        transparentHeader = transparent;
    }

    public class UserStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A login status change stops the dot animation and reloads the detail page.
            if (intent.getAction().equals("com.meldadex.user.status.change")) {
                dotAnimation.stopAnimation();
                loadUrlWithPosition(detailUrl);
            }
        }
    }

    private void setupCheckTask() {

        // hostInfoId is appended as the hostId query value, for example "42" gives
        // "…user/saveUserWeed?hostId=42".
        ApiClient.postOnMainThread(ServerConfig.getInstance().getSnsUrl() + "user/saveUserWeed" + "?hostId=" + hostInfoId, null, null, Bengbeng.class, new ApiClient.ResultCallback<Bengbeng>() {

            @Override
            public void onError(int error, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(Bengbeng object) {
                // Results that arrive after the activity is going away are ignored, so the web
                // view and fragment manager are not touched.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                // Hands control back to the page using the script taken from the checkin link.
                webView.callJavaScript(callBackJs);
                StatisticsManager.getInstance().trackEvent(getApplicationContext(),
                        "bacao_success_window");
                if (hotelDetail == null || TextUtils.isEmpty(hotelDetail.publishUrl)) {
                    return;
                }
                WeedSuccessDialog successDialog = WeedSuccessDialog.newInstance(object.title, object.content, hotelDetail.publishUrl);
                // commitAllowingStateLoss lets the dialog be added even if the response arrives
                // after the activity's state was saved.
                getSupportFragmentManager().beginTransaction().add(successDialog, "weedSuccess").commitAllowingStateLoss();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AbstractObject<String> event) {
        // Only action 100 triggers a reload of the detail page.
        if (event.action == 100) {
            loadUrlWithPosition(detailUrl);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        starView.clearListener();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
        if (handler != null) {
            handler.removeMessages(detailMessageWhat);
            // removeCallbacksAndMessages(null) clears every pending message and callback. Nulling
            // the handler makes handleShareData return early afterwards.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCountChanged(int isInterested) {
        // 1 adds one to the count. Any other value subtracts one but never goes below zero, so 0
        // stays 0. The page is then told the new status through a changeInterested script call.
        if (isInterested == 1) {
            hotelDetail.interestedNum += 1;
        } else {
            if (hotelDetail.interestedNum > 0) {
                hotelDetail.interestedNum -= 1;
            }
        }
        interestedStatus = isInterested;
        webView.loadUrl(JsInvoker.getInstance().buildCallWithInt("changeInterested", interestedStatus));
    }
}
