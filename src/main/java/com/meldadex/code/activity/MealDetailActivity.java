/*
 * Shows one set-meal detail page. It works out the detail id from saved state, intent extras or
 * the intent's data URI, then asks the inherited web view to load the meal URL, and fills the
 * header views once the page sends back JSON through handleShareData. The dataPending flag links
 * these steps: it is set when a load starts with no detail in hand and cleared on any share-data
 * callback. The share and order buttons and the loading-animation handler all check it. Sharing
 * first checks storage permission, asks the system if needed and resumes in
 * onRequestPermissionsResult, while ordering and party organizing pass the parsed MealDetail on to
 * the next activity as a Parcelable.
 */
package com.meldadex.code.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.tencent.smtt.sdk.WebView;
import com.meldadex.code.R;
import com.meldadex.code.entity.MealDetail;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.GsonHelper;
import com.meldadex.code.util.image.LinksCache;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.DotAnimationView;
import com.meldadex.code.view.PayBtn;
import com.meldadex.code.widget.dialog.ShareBookDialog;
import com.meldadex.code.widget.view.ScrollView.AutoScrollView;

import java.util.ArrayList;
import java.util.List;

public class MealDetailActivity extends BaseDetailActivity implements View.OnClickListener{

    //广告栏
    protected AutoScrollView coverImageView;
    // 标题
    private TextView titleView;
    private Button organizeButton;
    //价格
    private TextView priceView;
    /**支付按钮*/
    private PayBtn payButton;
    private MealDetail mealDetail;

    /**
     * A cancelled result carrying this request code closes the page in onActivityResult.
     */
    private final int activityRequestCode = 100;
    /**
     * Message code that bindDetail sends with a 300 ms delay, handled by the handler below.
     */
    private final int showLoadingMessage = 123;
    private DotAnimationView loadingView;
    /**
     * True from the start of a load that has no MealDetail yet until handleShareData runs. While
     * true, share and order clicks only show a no-data toast, and the delayed handler leaves the
     * animation running.
     */
    private boolean dataPending = false;

    // Stops the loading animation once the detail has been shown
    @SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch (msg.what){
                case showLoadingMessage:
                    // The animation stops here only when no load is pending and the network is up;
                    // otherwise it keeps running until onPageLoaded stops it.
                    if(!dataPending){
                        if(NetworkUtils.isNetworkAvailable(getApplicationContext())){
                            loadingView.stopAnimation();
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Compared with the request code in onRequestPermissionsResult to pick out the share
     * permission request.
     */
    private int permissionRequestCode = 100;
    private ShareBookDialog shareDialog;
    private String shareImageUrl;

    @Override
    protected String getPageTitle() {
        // The title field is set here as well as returned; bindDetail later replaces it with the
        // meal's own title.
        title ="套餐详情界面";
        return title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meal_detail);

        // The id and parceled detail come back under the keys written in onSaveInstanceState, so
        // the key strings in both places must match.
        if (null != savedInstanceState) {
            detailId = savedInstanceState.getString("orderId");
            mealDetail = savedInstanceState.getParcelable("mealDetail");
        }

        initMealViews();
        Bundle extras = getIntent().getExtras();
        pageFlag = 20;
        // Extras take priority even over a restored detail; a restored detail with no extras is
        // bound at once; with neither, the id comes from the data URI, which may finish the
        // activity.
        if (extras != null) {
            if (extras.containsKey("meal")) {
                // A "meal" extra supplies the id, but parseExtras replaces it whenever an "id"
                // extra is also present.
                detailId = ((MealDetail) extras.getParcelable("meal")).id;
            }
            position = extras.getInt("position",-1);
            type = extras.getInt("type",-1);
            parseExtras(extras);
        } else if (mealDetail != null) {
            bindDetail(mealDetail);
        } else {
            loadFromDataUri();
        }
        loadingView.startAnimation();
        // Runs on every create; loadMealDetail returns early when no id was found, such as a URI
        // without a path.
        loadMealDetail();
        shareDialog = new ShareBookDialog(this, LoginManager.getInstance().isLoggedIn(this), 2);
    }

    private void loadMealDetail() {
        if (TextUtils.isEmpty(detailId)) return;
        // Set only when nothing is cached, so a restored detail keeps the buttons usable while the
        // page reloads.
        if (null == mealDetail) {
            dataPending = true;
        }
        // The id is appended straight onto the cached meal base URL, so an id of 42 adds "42" to
        // its end.
        String url = LinksCache.getInstance().loadUrls(this).meal + detailId;
        loadUrlWithPosition(url);
    }
    private void parseExtras(Bundle extras) {
        if (!extras.containsKey("id")) return;
        detailId = extras.getString("id");
        // A non-empty pushContent marks an open from a push message and is reported as a
        // push2click event.
        sourcePage = extras.getString("pushContent", null);
        if (!TextUtils.isEmpty(sourcePage)) {
            StatisticsManager.getInstance().trackEventWithValue(this,
                    "push2click", sourcePage);
        }
    }

    private void loadFromDataUri(){
        Uri uri = getIntent().getData();
        if(null != uri){
            // The id is the URI path minus its first character, so "/123" yields "123"; an empty
            // path, an empty id or no URI at all closes the activity.
            detailId = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
            if(StringUtils.isEmpty(detailId)){
                finish();
            }
        }else{
            finish();
        }
    }
    /**
     * Maps the meal flag to the pay button: 0 disables it as expired; 1 shows the booking label,
     * or, when maxNum is 0, shows coming soon, disables it and hides the organize button; 2
     * disables it as full. Any other value leaves the button as it was.
     */
    private void navigateBack(int status) {
        switch (status) {
            /* 套餐过期 */
            case 0:
                payButton.setPayTitle(R.string.meal_detail_outdate);
                payButton.setEnabledColor(false);
                break;
            /* 套餐在线 */
            case 1:
                payButton.setPayTitle(R.string.ebooking);
                // Reads the field rather than bindDetail's argument; both callers of bindDetail
                // pass the field, so the two are the same object.
                if(mealDetail.maxNum==0){
                    payButton.setPayTitle(R.string.sale_come_soon);
                    payButton.setEnabledColor(false);
                    ViewUtils.setGone(true,organizeButton);
                }
                break;
            /* 席位已满 */
            case 2:
                payButton.setEnabledColor(false);
                payButton.setPayTitle(R.string.meal_detail_full);
                break;
        }
    }

    /** 分享文本 */
    public void shareMeal(String[] permession) {
        // Reached only through onClick's share branch, which has already checked that mealDetail
        // is set, since every value below is read from it.
        shareDialog.setShareSource(1, "2", mealDetail.id);
        shareDialog.setHideTips(true);
        String picUrl = mealDetail.sPicUrl;
        // An empty picture URL falls back to a fixed logo image, so the share dialog always gets
        // an image URL.
        if(StringUtils.isEmpty(picUrl)){
            shareImageUrl = "https://cdn.example/logo/logo2.png";
        }else{
            shareImageUrl = picUrl;
        }
        shareDialog.showDialog(4, mealDetail.shareDesc
                ,mealDetail.title
                ,mealDetail.shareUrl
                ,shareImageUrl
                ,shareMiniProgramEnabled
                ,shareMiniProgramPath
                ,shareMiniProgramThumb);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_img) {
            // The storage permission request is made only once the parsed detail is present.
            if (dataPending || null == mealDetail) {
                showToast(getString(R.string.click_no_data));
                return;
            }
            String[] permessions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            requestSharePermission(permessions);

        } else if (id == R.id.meal_detail_btn_confirm) {
            if (isOrderBlocked()) return;
            StatisticsManager.getInstance().trackEventWithPosition(this,
                    "E_Product_Reserve", "2," + mealDetail.id, 1);
            Intent intent = new Intent(this, MealOrderActivity.class);
            intent.putExtra("mealDetail", (Parcelable) mealDetail);
            startActivity(intent);

        }else if (id == R.id.meal_detail_btn_organize) { //组织派对
            if (isOrderBlocked()) return;
            Intent intent = new Intent(this, OrganizeAPartyOrderInputActivity.class);
            intent.putExtra("mealDetail", (Parcelable) mealDetail);
            startActivity(intent);
        }else{
            super.onClick(v);
        }
    }

    /**
     * Checks in order: pending load (toast), no network (toast), then missing detail (silent).
     * Returns true when the click must be ignored.
     */
    private boolean isOrderBlocked() {
        if (dataPending) {
            showToast(getString(R.string.click_no_data));
            return true;
        }
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            showToastById(R.string.commonTipNoNetWork);
            return true;
        }
        if (null == mealDetail) {
            return true;
        }
        return false;
    }

    private void initMealViews() {
        initViews();
        coverImageView = (AutoScrollView) findViewById(R.id.meal_detail_imgageView_shop_cover);
        payButton = (PayBtn) findViewById(R.id.meal_detail_btn_confirm);
        payButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.detail_txt_title);
        organizeButton = (Button) findViewById(R.id.meal_detail_btn_organize);
        initWebView(R.id.meal_activity_webview_content);
        organizeButton.setOnClickListener(this);
        priceView = (TextView) findViewById(R.id.detail_price);
        loadingView = (DotAnimationView) findViewById(R.id.dialog_loading);
        // Reset before onCreate starts the animation.
        loadingView.reset();
    }

    private void setBannerImages(List<String> img_urls) {
        // A null or empty list leaves the banner as it was.
        if (null == img_urls || 0 == img_urls.size())
            return;
        coverImageView.setDataUrls(img_urls);
        coverImageView.setAutoPlay(true);
    }

    @Override
    protected void handleShareData(String module,String action,final String json) {
        super.handleShareData(module, action, json);
        // Any share-data callback clears the pending flag, even when the action is not "data". The
        // share and order buttons are unlocked before mealDetail is assigned, so isOrderBlocked's
        // null check still guards ordering in that window.
        dataPending = false;
        if ("data".equals(action)) {
            // The JSON is parsed on a background thread at background priority, and binding is
            // posted back with runOnUiThread because views may only be touched on the UI thread.
            new Thread() {
                @Override
                public void run() {
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    mealDetail = GsonHelper.getInstance().gson.fromJson(json, MealDetail.class);
                    runOnUiThread(new Runnable() {
                         @Override
                         public void run() {
                             bindDetail(mealDetail);
                         }
                    });
                }
            }.start();
        }
    }

    private void bindDetail(MealDetail data) {
        if (null == data) return;
        detailId = data.id;
        Platform sMoments = ShareSDK.getPlatform(Wechat.NAME);
        // The organize button is hidden when the party option is unsupported, the meal is not
        // online (flag other than 1), or the ShareSDK WeChat platform is missing or its client is
        // not valid.
        if(data.supportParty == 0||data.flag!=1||sMoments==null||!sMoments.isClientValid()){
            organizeButton.setVisibility(View.GONE);
        }
        navigateBack(data.flag);
        // With no head pictures, a one-element list holding picUrl is used instead; that list is
        // never empty, so setBannerImages passes it on even when picUrl is null.
        if (data.headPics != null && data.headPics.size() != 0) {
            setBannerImages(data.headPics);
        }else {
            ArrayList<String> tempList = new ArrayList<>();
            tempList.add(data.picUrl);
            setBannerImages(tempList);
        }
        setPriceText(priceView, data.priceStr, data.originalPrice);
        titleView.setText(data.title);
        title = data.title;
        updateStarRating(data.isInterested, data.countOfInterested);
        // After 300 ms the handler may stop the loading animation, if no new load is pending by
        // then.
        handler.sendEmptyMessageDelayed(showLoadingMessage, 300);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The "orderId" key holds the meal's detail id, which onCreate reads back under the same
        // key.
        outState.putString("orderId", detailId);
        if (null != mealDetail) {
            outState.putParcelable("mealDetail", mealDetail);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancel with this exact request code finishes the page; other results are left to
        // the base class.
        if (resultCode == RESULT_CANCELED && activityRequestCode == requestCode) {
            finish();
        }
    }

    @Override
    public int getContentHeight(){
        // Returns 0 while the banner view has not been looked up yet.
        if(null == coverImageView){
            return 0;
        }
        return coverImageView.getMeasuredHeight();
    }

    /** 分享照片检查权限是否允许 */
    public void requestSharePermission(String[] permession) {
        // Shares at once if every permission is already held; otherwise the system prompt's answer
        // arrives in onRequestPermissionsResult.
        if (hasAllPermissions(permession)) {
            shareMeal(permession);
        } else {
            ActivityCompat.requestPermissions(this, permession, permissionRequestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            int failCount = 0;
            // Any result that is not granted counts as a failure, so sharing goes ahead only when
            // all requested permissions were granted.
            for (int i=0; i<grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    failCount++;
                }
            }
            if (failCount == 0) {
                shareMeal(permissions);
            } else {
                showToast(getString(R.string.tip_no_sd_permission_for_share));
            }
        }
    }

    public boolean hasAllPermissions(String[] permissions) {
        // A null or empty array counts as not held, which sends requestSharePermission to the
        // system prompt.
        if (null == permissions || permissions.length == 0) {
            return false;
        }
        int failCount = 0;
        for (String permission : permissions) {
            if (!StringUtils.hasPermission(this, permission)) {
                failCount++;
            }
        }
        // True only when every permission passed the check.
        return failCount <= 0;
    }

    @Override
    public void onPageLoaded(WebView webView, String url, boolean success) {
        super.onPageLoaded(webView, url, success);
        // Stops the animation whether or not the page loaded successfully.
        if (null != loadingView) {
            loadingView.stopAnimation();
        }
    }
}
