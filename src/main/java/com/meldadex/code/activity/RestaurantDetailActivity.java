/*
 * Shows a restaurant or hotel detail page in an embedded web view, with a native header, bottom
 * action buttons and share, card and invitation entry points. parseIntent picks the host id from
 * saved state, intent extras or a data URI and builds webUrl, which initViews loads. The page
 * later hands its detail JSON to handleShareData, which fills detail and snapParam and posts
 * loadDetailMessage so the handler can style the confirm button and bind the star view. Native
 * code calls page functions through JsInvoker scripts, and the page calls back through meldadex
 * URLs caught in shouldOverrideUrl. EventBus events and a local login-status broadcast reload the
 * page, and onDestroy unregisters both and reports the final interested state as a BookEvent.
 */
package com.meldadex.code.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.meldadex.code.R;
import com.meldadex.code.callback.CountCallback;
import com.meldadex.code.activity.fragment.dialog.ResCardDialog;
import com.meldadex.code.activity.fragment.dialog.WeedSuccessDialog;
import com.meldadex.code.base.activity.BaseEquityCheckHotelActivity;
import com.meldadex.code.cache.FilesObjectStore;
import com.meldadex.code.entity.AbstractObject;
import com.meldadex.code.entity.Bengbeng;
import com.meldadex.code.entity.BusinessDetail;
import com.meldadex.code.entity.InvitationViewModel;
import com.meldadex.code.entity.LoginInfoBean;
import com.meldadex.code.entity.RestaurantSnapParam;
import com.meldadex.code.entity.SnsShareContent;
import com.meldadex.code.entity.VipEquities;
import com.meldadex.code.entity.eventbus.BookEvent;
import com.meldadex.code.entity.eventbus.HotelCalendarSelectEvent;
import com.meldadex.code.entity.eventbus.HotelPopEvent;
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
import com.meldadex.code.widget.dialog.ShareOptionsDialog;
import com.meldadex.router.Router;

import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class RestaurantDetailActivity extends BaseEquityCheckHotelActivity implements CountCallback {

    /**
     * Counter bound in the handler; it reports taps back through onCountChanged because the
     * activity is passed as its CountCallback.
     */
    private StarView mStarView;
    /**
     * Null until it is restored from saved state, passed as the "data" extra or parsed from page
     * data; most click branches do nothing while it is null.
     */
    private BusinessDetail detail;
    private ImageView mBackImg;
    private Button mPayButton;
    private String categoryId;
    private String hostId;
    /**
     * The "what" code of the delayed message that applies detail to the bottom button and the star
     * view.
     */
    public final int loadDetailMessage = 101;
    /**
     * -1 means not yet known. It is set from detail.isInterested, or to 0 when an "id" extra
     * arrives without data, and is updated by onCountChanged; postBookEvent and onDestroy compare
     * it.
     */
    public int interestedStatus = -1;
    /**
     * Stays -1 unless the "positionInList" extra is given, and postBookEvent posts nothing in that
     * case.
     */
    public int listPosition = -1;
    /**
     * Taken in onCreate so that onRestart can tell that a login happened on another screen.
     */
    private boolean wasLoggedIn;
    private View headPraiseLayout, headLine;
    private ImageView shareImg, wechatShareImg;
    /**
     * Read from the "type" extra (default -1) and copied into the BookEvent posted in onDestroy.
     */
    private int sourceType;
    private TextView confirmButton;
    /**
     * Script name taken from a checkin URL and run in the page after requestWeed succeeds.
     */
    private String callBackJs;
    private UserStatusReceiver userStatusReceiver;
    private View invitationView;
    private ShareOptionsDialog shareDialog;
    /**
     * Host base URL plus hostId plus an optional query; it stays null when parseIntent finds no
     * host id.
     */
    private String webUrl;
    /**
     * Created lazily by fillSnapParam, so it is still null if a share or card dialog opens before
     * page data arrives.
     */
    private RestaurantSnapParam snapParam;

    @Override
    protected String getPageTitle() {
        // Used only when neither saved state, the intent nor page data has set a title.
        if (title == null) {
            title = "酒店详情";
        }
        return title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_restaurant_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wasLoggedIn = LoginManager.getInstance().isLoggedIn(getApplicationContext());
        // Must run before initViews, because initViews loads webUrl, which is built here.
        parseIntent(savedInstanceState);
        initViews();
        // Must follow initViews because it sets images on views that are assigned there; false
        // selects the white header with the divider line.
        updateHeaderStyle(false);
        // The login state and hostId are captured once here; the share click later overrides the
        // statistics params with detail.hostId.
        shareDialog = new ShareOptionsDialog(this, LoginManager.getInstance().isLoggedIn(getApplicationContext()), 30, hostId);
        // Needed for the three @Subscribe handlers to be called; it is paired with unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        userStatusReceiver = new UserStatusReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.meldadex.user.status.change");
        // A local broadcast, so only senders in this app process reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(userStatusReceiver, intentFilter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only detail is saved. On restore, parseIntent takes title, hostId and interestedStatus
        // from it, while categoryId, listPosition and sourceType keep their defaults.
        outState.putParcelable("businessDetail", detail);
    }

    private void initViews() {
        findViewById(R.id.restaurant_detail_ll_enshrine).setOnClickListener(this);
        shareImg = (ImageView) findViewById(R.id.share_img);
        shareImg.setOnClickListener(this);
        mBackImg = (ImageView) findViewById(R.id.back_img);
        mBackImg.setOnClickListener(this);
        headPraiseLayout = findViewById(R.id.layout_head_praise);
        mStarView = (StarView) findViewById(R.id.restaurant_star_view);
        initWebView(R.id.restaurant_activity_webview_content);
        // Loads the page as soon as the web view is set up. webUrl may be null here if no host id
        // was found.
        loadUrlWithPosition(webUrl);
        confirmButton = (TextView) findViewById(R.id.restaurant_detail_btn_confirm);
        confirmButton.setOnClickListener(this);
        findViewById(R.id.restaurant_detail_btn_comments).setOnClickListener(this);
        headLine = findViewById(R.id.header_line);
        mPayButton = (Button) findViewById(R.id.restaurant_detail_shop_pay);
        wechatShareImg = (ImageView) findViewById(R.id.header_right_share_snap_wechat);
        wechatShareImg.setOnClickListener(this);
        ViewUtils.setGone(false, wechatShareImg);
        mPayButton.setOnClickListener(this);
        ViewUtils.setGone(false, wechatShareImg);
        invitationView = findViewById(R.id.tv_invitation);
        invitationView.setOnClickListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (!wasLoggedIn && LoginManager.getInstance().isLoggedIn(getApplicationContext())) {
            // The animation is stopped before the reload. Nothing shown updates wasLoggedIn, so
            // this check compares against the state when the activity was created.
            dotAnimation.stopAnimation();
            webView.reload();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Login state is read once per click and used by the confirm and invitation branches.
        boolean loggedIn = LoginManager.getInstance().isLoggedIn(getApplicationContext());
        switch (id) {
            case R.id.back_img:
                // Posted before finish so that a list screen can learn of a changed interested
                // state.
                postBookEvent();
                finish();
                break;
            case R.id.share_img:
                // Sharing needs page data, so a click before detail exists does nothing.
                if (detail != null) {
                    shareDialog.setStatParams(2, detail.hostId);
                    shareDialog.setHideTips(true);
                    shareDialog.showShareDialog(4, detail.shareDesc, detail.title, detail.shareUrl, detail.sharePicUrl, null, shareMiniProgramEnabled, shareMiniProgramPath, shareMiniProgramThumb);
                    shareDialog.setSnapParam(snapParam);
                }
                break;
            case R.id.restaurant_detail_btn_comments:
                // return here ends the click the same way break would, since nothing follows the
                // switch.
                if (detail == null||TextUtils.isEmpty(detail.publishUrl)) {
                    return;
                }
                StatisticsManager.getInstance().trackEventWithValue(this, "RS_MDETAIL_comment_clk", hostId);
                Router.getInstance().open(this, detail.publishUrl,null);
                break;
            case R.id.restaurant_detail_btn_confirm:
                if (detail == null) {
                    return;
                }
                // Value example: hostId "123" with canBook 1 gives "123,1"; any other canBook
                // gives "123,0".
                StatisticsManager.getInstance().trackEventWithValue(this, "RS_MDETAIL_book_clk", hostId + "," + (detail.canBook == 1 ? "1" : "0"));
                // 针对交易外部跳转，如果有bookAction，highest prior
                if (!StringUtils.isEmpty(detail.bookAction)) {
                    Router.getInstance().open(this, detail.bookAction,null);
                } else if (loggedIn) {
                    if ("6".equals(categoryId)) {
                        webView.loadUrl(JsInvoker.getInstance().buildCallNoArgs("orderNowClick"));
                    } else {
                        if (detail.canBook != 1) {
                            // 跳拨号程序
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            // ACTION_DIAL opens the dialer with the number filled in; it does not
                            // place the call.
                            intent.setData(Uri.parse("tel:" + detail.contactNumber));
                            startActivity(intent);
                        } else {
                            Intent bookIntent = new Intent(this, RestaurantBookingActivity.class);
                            bookIntent.putExtra("bean", detail);
                            startActivity(bookIntent);
                        }
                    }
                } else {
                    // A logged-out user is sent to login. onRestart then reloads the page once the
                    // login has taken effect.
                    Router.getInstance().open(this, "meldadex://login",null);
                }
                break;
            case R.id.restaurant_detail_shop_pay:
                // 商铺买单
                if (detail != null) {
                    StatisticsManager.getInstance().trackEventWithValue(this, "RS_MDETAIL_coupon_pay_clk", detail.hostId);
                    Intent intentPay = new Intent(this, OrderPayForStoreActivity.class);
                    intentPay.putExtra("Business", detail);
                    startActivity(intentPay);
                }
                break;
            case R.id.header_right_share_snap_wechat:
                StatisticsManager.getInstance().trackEvent(this, "host_from_snapshot_cli");
                StatisticsManager.getInstance().trackEvent(this, "host_from_snapshot_cli");
                // Opens the card dialog with the current snapParam, the same path as EventBus
                // action 106.
                setupCheckTask();
                break;
            case R.id.tv_invitation:
                if (detail != null) {
                    // All three fields come from page data, so until it has been parsed the user
                    // is asked to retry.
                    if (detail.hostName != null && detail.address != null && detail.hostId != null) {
                        Intent invitationIntent = new Intent(this, InvitationCardActivity.class);
                        Bundle bundle = new Bundle();
                        // The name stays empty when logged out or when no login info is stored.
                        String userName = "";
                        LoginInfoBean userLoginInfo = LoginManager.getInstance().getLoginInfo();
                        if (loggedIn && userLoginInfo != null) {
                            userName = userLoginInfo.name;
                        }
                        bundle.putParcelable("restaurant_invitation", new InvitationViewModel(userName, detail.hostName, detail.address, detail.hostId));
                        invitationIntent.putExtras(bundle);
                        startActivity(invitationIntent);
                    } else {
                        showToast("商家信息暂未解析结束\n请稍后再试~");
                    }
                }
                break;
        }
    }

    private void setupCheckTask() {
        // commitAllowingStateLoss lets the dialog be added even after the state has been saved, at
        // the cost that the add can be lost if the activity is recreated.
        getSupportFragmentManager().beginTransaction().add(ResCardDialog.newInstance(snapParam), "ResDialog").commitAllowingStateLoss();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HotelCalendarSelectEvent event) {
        // Events marked as coming from the gallery are ignored; others are logged and passed to
        // the page.
        if (!event.isFromGallery()) {
            //所有日期选择
            final LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            params.put("start_dt", event.getCheckInTime());
            params.put("end_dt", event.getCheckOutTime());
            StatisticsManager.getInstance().trackEventWithParams(this, "hoteldetail_choosedate_cli", params);
            // The check-in and check-out values are passed in that order as the two arguments of
            // the page function selectTimeSuccess.
            String script = JsInvoker.getInstance().buildCallWithArgs("selectTimeSuccess", event.getCheckInTime(), event.getCheckOutTime());
            webView.loadUrl(script);
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AbstractObject<String> object) {
        // Action 106 opens the card dialog, 100 and 112 both reload webUrl, and any other action
        // is ignored.
        if (object.action == 106) {
            StatisticsManager.getInstance().trackEvent(this, "bacao_host_card_share");
            setupCheckTask();
        } else if (object.action == 100) {
            loadUrlWithPosition(webUrl);
        } else if (object.action == 112) {
            loadUrlWithPosition(webUrl);
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HotelPopEvent event) {
        // An empty URL is ignored. Otherwise it becomes jumpUrl for the base class's startCheck,
        // which is given detail.hostId.
        if (!TextUtils.isEmpty(event.url)) {
            jumpUrl = event.url;
            startCheck(detail.hostId);
        }
    }

    @Override
    public void onBackPressed() {
        // Same reporting as the header back button, so system back and the back image behave
        // alike.
        postBookEvent();
        super.onBackPressed();
    }

    private void postBookEvent() {
        // Posts only when the screen came from a list and the state differs from the loaded
        // isInterested. Example: position 3, loaded 0, toggled to 1 gives BookEvent(3, hostId, 1,
        // 0).
        if (detail != null && detail.isInterested != interestedStatus && -1 != listPosition) {
            BookEvent bookEvent = new BookEvent(listPosition, detail.hostId, interestedStatus, 0);
            EventBus.getDefault().post(bookEvent);
        }
    }

    /**
     * Sources in priority order: the saved bundle, then the "id" extra, then the intent data URI;
     * a null intent ends the activity before any URL is built.
     */
    private void parseIntent(Bundle bundle) {
        String webUrlQuery = null;
        Intent intent = getIntent();
        if (bundle != null) {
            detail = bundle.getParcelable("businessDetail");
            if (detail != null) {
                title = detail.title;
                hostId = detail.hostId;
                interestedStatus = detail.isInterested;
            }
        } else if (intent == null) {
            finish();
            return;
        } else if (!TextUtils.isEmpty(intent.getStringExtra("id"))) {
            hostId = intent.getStringExtra("id");
            categoryId = getIntent().getStringExtra("categoryId");
            listPosition = intent.getIntExtra("positionInList", -1);
            sourceType = intent.getIntExtra("type", -1);
            detail = intent.getParcelableExtra("data");
            if (detail != null) {
                title = detail.title;
                interestedStatus = detail.isInterested;
            } else {
                // Without a prefetched detail the user is assumed not interested.
                interestedStatus = 0;
            }
            // The message is handled on the main thread after onCreate returns, so initViews has
            // assigned confirmButton and mStarView by then; with a null detail it does nothing.
            handler.sendEmptyMessageDelayed(loadDetailMessage, 200);
        } else if (intent.getData() != null) {
            Uri brokerUri = intent.getData();
            webUrlQuery = brokerUri.getQuery();
            // A path of "/123" gives hostId "123"; substring(1) drops the leading slash, and an
            // empty path leaves no host id.
            hostId = TextUtils.isEmpty(brokerUri.getPath()) ? null : brokerUri.getPath().substring(1);
            categoryId = brokerUri.getQueryParameter("categoryId");
        }

        if (!TextUtils.isEmpty(hostId)) {
            // Example: base host URL, then "123", then "?categoryId=6" when the deep link carried
            // that query.
            webUrl = LinksCache.getInstance().loadUrls(getApplicationContext()).host;
            webUrl += hostId;
            if (webUrlQuery != null) {
                webUrl += "?" + webUrlQuery;
            }
        }
    }

    /**
     * Created while the activity is constructed, so it is bound to the main looper and its UI
     * calls run on the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message that arrives before detail exists is dropped; handleShareData sends
            // another once page data is parsed.
            if (msg.what == loadDetailMessage && detail != null) {
                Map<String, String> buttonMap = detail.buttonMap;
                // An expired deal disables the button, greys it and hides the comments and
                // invitation entries.
                if (detail.isExpired == 1) {//已失效
                    confirmButton.setEnabled(false);
                    confirmButton.setText(R.string.status_restaurant_expired);
                    confirmButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.color_c));
                    findViewById(R.id.restaurant_detail_btn_comments).setVisibility(View.GONE);
                    if (invitationView != null) {
                        invitationView.setVisibility(View.GONE);
                    }
                } else if ("6".equals(categoryId) && buttonMap != null) {//酒店显示
                    confirmButton.setText(buttonMap.get("btnTitle"));
                    jumpUrl = buttonMap.get("btnSchemeUrl");
                    // With a subtitle the button shows two lines: the title at 18dip, a newline,
                    // then the subtitle at 12dip (AbsoluteSizeSpan with dip=true).
                    if (!StringUtils.isEmpty(buttonMap.get("btnSubTitle"))) {
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        if (!StringUtils.isEmpty(buttonMap.get("btnTitle"))) {
                            String mTitle = buttonMap.get("btnTitle");
                            SpannableString title = new SpannableString(mTitle);
                            title.setSpan(new AbsoluteSizeSpan(18, true), 0, mTitle.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            builder.append(title);
                            builder.append("\n");
                        }
                        String subTitle = buttonMap.get("btnSubTitle");
                        SpannableString subTitleString = new SpannableString(buttonMap.get("btnSubTitle"));
                        subTitleString.setSpan(new AbsoluteSizeSpan(12, true), 0, subTitle.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        builder.append(subTitleString);
                        confirmButton.setText(builder);
                    }
                    String status = buttonMap.get("status");
                    // Status "5" disables and greys the button like the expired case, but the
                    // invitation entry stays visible.
                    if ("5".equals(status)) {
                        confirmButton.setEnabled(false);
                        confirmButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.color_c));
                        findViewById(R.id.restaurant_detail_btn_comments).setVisibility(View.GONE);
                    }
                }

                // 初始化想去数
                if (detail != null) {
                    // Re-bound on every detail message, so the count and state follow the latest
                    // page data; 13 is passed through as it is.
                    mStarView.bind(RestaurantDetailActivity.this, detail.countOfInterested, 13, detail.hostId, interestedStatus, RestaurantDetailActivity.this);
                }
            }
        }
    };

    @Override
    protected void handleShareData(String key, String value, String tag) {
        super.handleShareData(key, value, tag);
        // handler is set to null in onDestroy, so this also stops late page data from posting to a
        // destroyed screen.
        if (isFinishing() || handler == null) {
            return;
        }
        // Only the "data" value is handled, with the detail JSON carried in tag.
        if ("data".equals(value)) {
            detail = GsonHelper.getInstance().gson.fromJson(tag, BusinessDetail.class);
            if (detail != null) {
                title = detail.title;
                // The host id from the intent or URI overwrites whatever the JSON holds.
                detail.hostId = hostId;
            }
            handler.sendEmptyMessageDelayed(loadDetailMessage, 200);
            if (detail != null) {
                interestedStatus = detail.isInterested;
                // Example: categoryId 6 becomes "6", which switches the handler and the confirm
                // click into their hotel branches.
                categoryId = "" + detail.categoryId;
                fillSnapParam();
            }
        }
    }

    /**
     * 结合当前实体，封装快照所需模型
     */
    private void fillSnapParam() {
        // The same object is reused across updates. hasVipInfo is reassigned only when
        // vipEquitiesText is non-empty, and imgBg and shopIcon only when headPics is non-empty, so
        // earlier values otherwise remain.
        if (snapParam == null) {
            snapParam = new RestaurantSnapParam();
        }
        snapParam.hostName = detail.hostName;
        snapParam.useNum = String.format(getString(R.string.wants_go_number), detail.countOfInterested);
        snapParam.text = detail.highlightText;
        snapParam.hostId = detail.hostId;
        if (detail.vipEquitiesText!=null && detail.vipEquitiesText.size() > 0) {
            VipEquities equities = detail.vipEquitiesText.get(0);
            if (equities != null) {
                snapParam.foodName = equities.equitiesName;
                snapParam.priceTips = equities.title;
                snapParam.memberDescription = equities.highlightContent;
                snapParam.memberImg = equities.equitiesPic;
                snapParam.hasVipInfo = true;
            } else {
                snapParam.hasVipInfo = false;
            }
        }
        // The QR code prefers hostSnapUrl and falls back to shareUrl.
        if (TextUtils.isEmpty(detail.hostSnapUrl)) {
            snapParam.qrCodeUrl = detail.shareUrl;
        } else {
            snapParam.qrCodeUrl = detail.hostSnapUrl;
        }
        // Share texts come from a file-backed store; if nothing is stored, qrCodeTips keeps its
        // previous value.
        SnsShareContent shareContent = (SnsShareContent) new FilesObjectStore("snsShareContent").load(MeldaDexApplication.getInstance().getApplicationContext());
        if (shareContent != null) {
            if (snapParam.hasVipInfo) {
                snapParam.qrCodeTips = shareContent.hostSnapVip;
            } else {
                snapParam.qrCodeTips = shareContent.hostSnap;
            }
        }
        snapParam.highs = detail.highs;
        snapParam.hasHighlightText = detail.hasHighlightText;
        snapParam.address = detail.address;
        if (!TextUtils.isEmpty(detail.avgPrice)) {
            // Example: avgPrice "100" and tags [a, b] give "100  |  a  |  b"; without avgPrice it
            // starts empty.
            snapParam.location = detail.avgPrice + "" + "  |  ";
        } else {
            snapParam.location = "";
        }
        if (detail.tags != null) {
            for (int i = 0; i < detail.tags.size(); i++) {
                // The separator follows every tag except the last.
                if (i != detail.tags.size() - 1) {
                    snapParam.location += detail.tags.get(i) + "" + "  |  ";
                } else {
                    snapParam.location += detail.tags.get(i);
                }
            }
        }
        if (detail.headPics != null && detail.headPics.size() > 0) {
            // The logo is set only together with the first head picture.
            snapParam.imgBg = detail.headPics.get(0);
            snapParam.shopIcon = detail.logoUrl;
        }
    }

    private void updateHeaderStyle(boolean transparent) {
        // Only the false branch is used in the code shown, from onCreate.
        if (transparent) {
            shareImg.setImageResource(R.drawable.selector_share_icon);
            mBackImg.setImageResource(R.drawable.common_icon_back_normal_transparent);
            headPraiseLayout.setBackgroundResource(R.color.transparent);
            headLine.setVisibility(View.INVISIBLE);
            wechatShareImg.setImageResource(R.drawable.ic_snap_share_wechat_white);
        } else {
            shareImg.setImageResource(R.drawable.topic_share_click_drawable);
            mBackImg.setImageResource(R.drawable.common_icon_back);
            headPraiseLayout.setBackgroundResource(R.color.white);
            headLine.setVisibility(View.VISIBLE);
            wechatShareImg.setImageResource(R.drawable.ic_snap_share_wechat);
        }
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        Uri uri = Uri.parse(url);
        // Non-meldadex URLs return false; meldadex URLs that no branch consumes go on to the base
        // class.
        if (!"meldadex".equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        String host = uri.getHost();
        if ("broker".equals(host)) {
            // The broker branch changes only the pay button and does not return true, so the URL
            // also reaches the base class.
            String data = Uri.decode(uri.getQueryParameter("data"));
            try {
                JSONObject json = new JSONObject(data);
                // optInt returns 0 for a missing key, so a missing shopPay counts as no store
                // payment.
                int isPay = json.optInt("shopPay");
                if (json.optInt("isExpired") == 1) {
                    // The first argument is true when the deal has expired, or otherwise when
                    // shopPay is 0.
                    ViewUtils.setGone(true, mPayButton);
                } else {
                    ViewUtils.setGone(isPay == 0, mPayButton);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(host, "checkin")) {
            // Consumed here: a logged-in user saves the weed, and otherwise the login screen opens
            // and callBackJs waits for a later checkin.
            callBackJs = uri.getQueryParameter("callBackJs");
            if (LoginManager.getInstance().isLoggedIn(this)) {
                requestWeed();
            } else {
                Router.getInstance().open(this, "meldadex://login", null);
            }
            return true;
        } else if (TextUtils.equals(host, "hotel-reserve")) {
            // The full URL is kept as jumpUrl before startCheck runs with the host id.
            this.jumpUrl = url;
            if (LoginManager.getInstance().isLoggedIn(getApplicationContext())) {
                startCheck(detail.hostId);
            } else {
                Router.getInstance().open(this, "meldadex://login", null);
            }
            return true;
        } else if (TextUtils.equals(host, "calendar")) {
            // The calendar branch only logs the dates and then defers to the base class.
            String startTime = uri.getQueryParameter("checkInTime");
            String endTime = uri.getQueryParameter("checkOutTime");
            //所有日期选择
            final LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            params.put("start_dt", startTime);
            params.put("end_dt", endTime);
            StatisticsManager.getInstance().trackEventWithParams(this, "hoteldetail_choosedate_cli", params);
        }
        return super.shouldOverrideUrl(url);
    }

    private void requestWeed() {
        // POSTs with hostId in the query and no further params; the callback runs on the main
        // thread with the response parsed as Bengbeng.
        ApiClient.postOnMainThread(ServerConfig.getInstance().getSnsUrl() + "user/saveUserWeed?hostId=" + hostId, null, null, Bengbeng.class, new ApiClient.ResultCallback<Bengbeng>() {
            @Override
            public void onError(int code, String message) {
                // Errors only show the server message; the page is not told.
                showToast(message);
            }

            @Override
            public void onSuccess(Bengbeng bengBeng) {
                // The response can arrive after the user has left, so no page script or dialog is
                // shown then.
                if (isDestroyed() || isFinishing()) return;
                // Runs the script named by the checkin URL so the page can show the success.
                webView.callJavaScript(callBackJs);
                StatisticsManager.getInstance().trackEvent(getApplicationContext(), "bacao_success_window");
                // 显示弹窗
                if (detail != null && !TextUtils.isEmpty(detail.publishUrl)) {
                    WeedSuccessDialog dialog = WeedSuccessDialog.newInstance(bengBeng.title,bengBeng.content,detail.publishUrl);
                    getSupportFragmentManager().beginTransaction().add(dialog,"weedSuccess").commitAllowingStateLoss();
                }
            }
        });
    }

    /**
     * An inner class, so it can reach the activity's animation and webUrl.
     */
    public class UserStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.meldadex.user.status.change")) {
                // The animation runs during the reload and onPageLoaded stops it one second after
                // loading.
                dotAnimation.startAnimation();
                loadUrlWithPosition(webUrl);
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(userStatusReceiver);
        mStarView.clearListener();
        if (handler != null) {
            handler.removeMessages(loadDetailMessage);
            // Clears every pending message and callback; nulling the field makes handleShareData
            // return early.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Runs whenever the final state is 0, whether or not the screen came from a list, and
        // carries sourceType and listPosition.
        if (interestedStatus == 0) {
            BookEvent bookEvent = new BookEvent();
            bookEvent.type = sourceType;
            bookEvent.position = listPosition;
            EventBus.getDefault().post(bookEvent);
        }
        super.onDestroy();
    }

    @Override
    public void onPageLoaded(WebView webView, String url, boolean success) {
        // A page that finishes loading after the activity has begun finishing is ignored.
        if (isFinishing()) {
            return;
        }
        if (dotAnimation != null) {
            // 页面加载后延时1s隐藏动画
            dotAnimation.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dotAnimation.stopAnimation();
                }
            }, 1000);
        }
    }

    @Override
    public void onCountChanged(int status) {
        interestedStatus = status;
        webView.loadUrl(JsInvoker.getInstance().buildCallWithInt("changeInterested", interestedStatus));
    }
}
