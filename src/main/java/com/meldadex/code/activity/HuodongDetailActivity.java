/*
 * Shows an event detail screen: a native header with banner, title, price and booking button over
 * a WebView loaded from the cached event URL plus the event id. The id comes from saved state,
 * else from the data URI's path when there are no extras, else from the "activityId" extra. An
 * event passed as a parcel is bound at once. The web page later posts its own data through
 * handleShareData, which parses it into a HuodongDetail on a background thread and rebinds on the
 * UI thread. dataLoaded gates booking and sharing until a page callback has arrived.
 */
package com.meldadex.code.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.meldadex.code.R;
import com.meldadex.code.entity.HuodongDetail;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.GsonHelper;
import com.meldadex.code.util.image.LinksCache;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.DotAnimationView;
import com.meldadex.code.view.PayBtn;
import com.meldadex.code.widget.dialog.ShareBookDialog;
import com.meldadex.code.widget.view.ScrollView.AutoScrollView;
import com.meldadex.router.Router;

import java.util.ArrayList;
import java.util.List;

public class HuodongDetailActivity extends BaseDetailActivity {

    /**
     * Created at the end of onCreate in mode 1; the share click sets its source before showing it.
     */
    private ShareBookDialog shareDialog;
    private TextView priceView;
    /**
     * Booking button; updateButtonState sets its title, enabled state and color from the event
     * status.
     */
    private PayBtn payButton;
    /**
     * Holds the price and booking button; hidden for free events whose reserveType is 1.
     */
    private LinearLayout bottomLayout;

    /**
     * H5数据是否已返回.
     */
    private boolean dataLoaded = false;
    private String shareImageUrl;
    /**
     * 大标题.
     */
    private TextView titleView;

    /**
     * Defaults to 1 when the extra is missing; passed on to the booking screen.
     */
    private int channelId;
    private DotAnimationView loadingView;
    /**
     * Comes from the "huodong" parcel or from the page's data; null until one of these arrives.
     */
    private HuodongDetail detail;
    /**
     * Title used when sharing; empty until bindData runs.
     */
    private String detailTitle = "";
    private String shareUrl = "";
    private AutoScrollView bannerView;

    @Override
    protected String getPageTitle() {
        // Also stores the label in the inherited title field, which bindData later replaces with
        // the event's own title.
        title = "活动详情";
        return title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huodong_detail_layout);
        initDetailViews();

        Bundle intent = getIntent().getExtras();
        pageFlag = 1;
        type = 1;
        // After recreation only the id is restored; the parcel and the other extras are not read
        // in this branch.
        if (savedInstanceState != null) {
            detailId = savedInstanceState.getString("productId");
        } else if (intent == null) {
            Uri uri = getIntent().getData();
            if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
                // A path of "/123" gives the id "123".
                detailId = uri.getPath().substring(1);
            }
        } else {
            detailId = intent.getString("activityId");

            sourcePage = intent.getString("pushContent", null);
            if (!TextUtils.isEmpty(sourcePage)) {
                StatisticsManager.getInstance().trackEventWithValue(this, "push2click", sourcePage);
            }

            position = intent.getInt("position");
            liked = intent.getInt("isInterested", 0);
            channelId = intent.getInt("channelID", 1);
            detail = intent.getParcelable("huodong");
            // A parceled event is forced into the bookable status (flag 1) with maxNum 99 and
            // bound before the page loads, so the header is filled without waiting for the web
            // data.
            if (detail != null) {
                detail.flag = 1;
                detail.maxNum = 99;
                bindData();
            }
        }
        // Started before any load; onPageLoaded stops it one second after a page finishes.
        loadingView.startAnimation();
        // Without an id no page is loaded.
        if (!TextUtils.isEmpty(detailId)) {
            String url = LinksCache.getInstance().loadUrls(this).event;
            String detailUrl = url + detailId;
            loadUrlWithPosition(detailUrl);
        }
        shareDialog = new ShareBookDialog(this,
                LoginManager.getInstance().isLoggedIn(this), 1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the id under "productId" lets onCreate reload the same event when the activity is
        // recreated.
        outState.putString("productId", detailId);
    }

    private void initDetailViews() {
        initViews();
        priceView = (TextView) findViewById(R.id.detail_price);
        findViewById(R.id.share_img).setOnClickListener(this);
        bannerView = (AutoScrollView) findViewById(R.id.adview);
        titleView = (TextView) findViewById(R.id.detail_txt_title);
        payButton = (PayBtn) findViewById(R.id.bottom_confirm_btn);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        findViewById(R.id.huodong_detail_btn_comments).setOnClickListener(this);
        loadingView = (DotAnimationView) findViewById(R.id.dialog_loading);
        initWebView(R.id.webview);
        payButton.setOnClickListener(this);
        loadingView.reset();
    }

    /**
     * H5页面的内容.
     */
    @Override
    protected void handleShareData(String targetMethod, String operationType, final String data) {
        super.handleShareData(targetMethod, operationType, data);
        /**
         * 标记数据已经加载回来了.
         */
        dataLoaded = true;
        if ("data".equals(operationType)) {
            new Thread() {
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    // The parsed result replaces any parceled detail, including its forced flag
                    // and maxNum; bindData is posted to the UI thread because it updates views.
                    detail = GsonHelper.getInstance().gson.fromJson(data, HuodongDetail.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bindData();
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * Pushes the current detail into the header views and requires detail to be non-null. The
     * status is the flag as text, so flag 12 becomes "12" and shows the full state.
     */
    private void bindData() {
        int isFree = detail.isFree;
        String status = "" + detail.flag;
        updatePrice(isFree, detail.price, detail.originalPrice);
        updateButtonState(isFree, status);
        if (isFree == 1 && detail.reserveType == 1) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        detailTitle = detail.title;
        title = detail.title;
        titleView.setText(detail.title);
        shareUrl = detail.shareUrl;
        String mPicUrl = detail.mPicUrl;
        shareImageUrl = detail.sPicUrl;
        List<String> picUrls = detail.headPics;
        // When the event has no header pictures, the main picture becomes the only banner image;
        // with neither, the banner is left unset.
        if ((picUrls == null || picUrls.size() == 0) && mPicUrl != null) {
            if (picUrls == null) {
                picUrls = new ArrayList<>();
            }
            picUrls.add(0, mPicUrl);
        }
        if (picUrls != null) {
            bannerView.setDataUrls(picUrls);
            bannerView.setAutoPlay(true);
        }
        updateStarRating(detail.isInterested, detail.countOfInterested);
    }

    @Override
    public void onPageLoaded(WebView webView, String url, boolean success) {
        super.onPageLoaded(webView, url, success);
        if (loadingView != null) {
            // The loading animation stops one second after the page reports it has loaded,
            // whatever the result.
            loadingView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingView.stopAnimation();
                }
            }, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        int _id = v.getId();
        if (_id == R.id.bottom_confirm_btn) {
            // Booking needs both a detail and a page callback; a parceled detail alone is not
            // enough.
            if (detail == null || !dataLoaded) {
                showToast(getString(R.string.tips_no_net));
                return;
            }
            // The tracked value is "1," plus the event id, so event 305 gives "1,305".
            StatisticsManager.getInstance().trackEventWithPosition(HuodongDetailActivity.this, "E_Product_Reserve",
                    1 + "," + detail.id, 1);
            InputBookingInfoActvity.launch(this, channelId, detail);
        } else if (_id == R.id.huodong_detail_btn_comments) {
            if (detail == null) {
                return;
            }
            Router.getInstance().open(this, detail.publishSchemeUrl, null);
            StatisticsManager.getInstance().trackEvent(this, "eventpage_view_pic");
        } else if (_id == R.id.share_img) {
            if (!dataLoaded) {
                showToast(getString(R.string.click_no_data));
                return;
            }
            // Falls back to a fixed logo image when the event has no share picture.
            if (StringUtils.isEmpty(shareImageUrl)) {
                shareImageUrl = "https://cdn.example/logo/logo2.png";
            }
            if (detail != null) {
                shareDialog.setShareSource(1, "1", detail.id);
                shareDialog.setHideTips(true);
                shareDialog.showDialog(4, detail.shareDesc, detailTitle, shareUrl, shareImageUrl,
                        shareMiniProgramEnabled, shareMiniProgramPath, shareMiniProgramThumb);
            }
        } else {
            // Any other click goes to the base class.
            super.onClick(v);
        }
    }

    @Override
    public int getContentHeight() {
        return bannerView.getMeasuredHeight();
    }

    /**
     * Maps status to button state: "1" bookable, "0" expired, "12" full, "11" booked and disabled;
     * for free events "22" enables reporting and "21" hides the button. Any other status leaves
     * the button as it was.
     */
    private void updateButtonState(int isFree, String status) {
        if (status != null) {
            switch (status) {
                case "1":
                    payButton.setPayTitle(R.string.ebooking);
                    payButton.setEnabled(true);
                    payButton.setEnabledColor(true);
                    // Parceled events have maxNum forced to 99, so this coming-soon state can only
                    // come from web-parsed data.
                    if (detail.maxNum == 0) {
                        payButton.setPayTitle(R.string.sale_come_soon);
                        payButton.setEnabledColor(false);
                    }
                    break;
                case "0":
                    // Expired and full states only grey the color; setEnabled is not called here.
                    payButton.setPayTitle(R.string.meal_detail_outdate);
                    payButton.setEnabledColor(false);
                    break;
                case "12":
                    payButton.setPayTitle(R.string.meal_detail_full);
                    payButton.setEnabledColor(false);
                    break;
                case "11":
                    payButton.setPayTitle(R.string.booked);
                    payButton.setEnabled(false);
                    break;
                default:
                    if (isFree == 1) {
                        if (status.equals("22")) {
                            payButton.setPayTitle(R.string.right_now_report);
                            payButton.setEnabled(true);
                            payButton.setEnabledColor(true);
                        } else if (status.equals("21")) {
                            payButton.setVisibility(View.GONE);
                        }
                    }
            }
        } else {
            payButton.setVisibility(View.GONE);
        }
    }

    private void updatePrice(int isFree, String price, String originalPrice) {
        // Free events show the free label and an empty original price.
        if (isFree == 1) {
            setPriceText(priceView, getResources().getString(R.string.isFree), "");
        } else {
            setPriceText(priceView, price, originalPrice);
        }
    }

}
