/*
 * Builds the settings screen, where one click handler either opens a screen, routes a configured
 * or fixed link through the Router, clears caches or starts a version check. Version checks are
 * asynchronous: UpgradeChecker.check runs, and the result arrives as a local broadcast that
 * UpgradeReceiver turns into an upgrade dialog or into the isLatestVersion flag, which later
 * changes what a tap on the version row does. Rows that need a signed-in user store their id in
 * pendingViewId and, without a login, start the login screen for a result; onActivityResult then
 * finishes the navigation. Cache clearing runs in an AsyncTask that shows a loading view, deletes
 * disk caches off the main thread and resets the size label.
 */
package com.meldadex.code.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.dialog.UpgradeDialog;
import com.meldadex.code.activity.fragment.dialog.YEnvSwitchDialog;
import com.meldadex.code.cache.PrefsStore;
import com.meldadex.code.entity.LocationInfo;
import com.meldadex.code.entity.LoginInfoBean;
import com.meldadex.code.entity.UpgradeInfo;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.task.UpgradeChecker;
import com.meldadex.code.util.EnvManager;
import com.meldadex.code.util.ImageUtils;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.LocationHolder;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.util.image.UserAgent;
import com.meldadex.code.cache.AppConfigStore;
import com.meldadex.code.view.ComposeTextView;
import com.meldadex.code.view.LoadingView;
import com.meldadex.router.Router;

public class SettingActivity extends BaseActivity {

    /**
     * Request code sent with the login launch; onActivityResult acts only on results that carry
     * this value.
     */
    private int loginRequestCode = 100;
    private TextView exitButton;
    ComposeTextView cacheSizeText;
    /**
     * Registered in onCreate and unregistered in onDestroy, then set to null so a repeated
     * onDestroy skips the unregister.
     */
    UpgradeReceiver upgradeReceiver;
    /**
     * Kept in a field so the dialog's own button listeners can dismiss it.
     */
    private AlertDialog logoutDialog = null;

    /**
     * 商家入驻的URL
     */
    private String hostRecommendUrl;

    /**
     * 推荐商家的URL
     */
    private String recommendBusinessUrl;

    /**
     * 人才库申请
     */
    private String talentApplyUrl;

    LoadingView loadingView;
    /**
     * Counts every tap on the version row, even taps made before the check reports the latest
     * version, and is never reset here. Example: tap 1 starts a check that reports no newer
     * version, taps 2 to 6 show the latest-version toast, and tap 7 and every later tap show the
     * debug text.
     */
    private int versionClickCount;
    /**
     * Row id saved by openAfterLogin so onActivityResult knows which link to open once login
     * returns.
     */
    int pendingViewId;
    /**
     * Read only in the default branch of onActivityResult; while it is null, that branch starts
     * nothing.
     */
    private Class pendingActivityClass;
    /**
     * Created on the first check and reused for later ones.
     */
    UpgradeChecker updateChecker;
    /**
     * Set from the "noNewer" extra of an upgrade broadcast that has no payload; until then it is
     * false, so every version tap runs the upgrade path instead of the debug path.
     */
    boolean isLatestVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_setting_layout);
        initViews();
        upgradeReceiver = new UpgradeReceiver();
        // One receiver handles two actions: upgrade results and the shutdown signal, which closes
        // this screen.
        IntentFilter intentFilter = new IntentFilter("com.meldadex.upgrade.newVersion");
        intentFilter.addAction("com.meldadex.code.shutdown");
        LocalBroadcastManager.getInstance(this).registerReceiver(upgradeReceiver,
                intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, so no more broadcasts reach this finished activity.
        if (upgradeReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext())
                    .unregisterReceiver(upgradeReceiver);
            upgradeReceiver = null;
        }
        super.onDestroy();
    }

    public void initViews() {
        TextView titleView = findViewById(R.id.header_txt_title);
        title = getString(R.string.app_set);
        titleView.setText(title);
        cacheSizeText = findViewById(R.id.setting_cache_size);
        ComposeTextView versionCodeText = findViewById(R.id.setting_versionCode);
        ComposeTextView feedbackText = findViewById(R.id.setting_feedback);
        ComposeTextView payManText = findViewById(R.id.pay_manage);
        // Only the cache and version rows get this styling, since those two rows show a value on
        // the right.
        applyItemStyle(cacheSizeText);
        applyItemStyle(versionCodeText);
        cacheSizeText.setOnClickListener(this);
        versionCodeText.setOnClickListener(this);
        feedbackText.setOnClickListener(this);
        payManText.setOnClickListener(this);
        findViewById(R.id.header_left_back).setOnClickListener(this);
        findViewById(R.id.setting_aboutUs).setOnClickListener(this);
        findViewById(R.id.setting_serviceAndPrivacy).setOnClickListener(this);
        findViewById(R.id.setting_privacy).setOnClickListener(this);
        findViewById(R.id.setting_questions).setOnClickListener(this);
        findViewById(R.id.msg_setting_txt).setOnClickListener(this);
        findViewById(R.id.watermark_txt).setOnClickListener(this);
        findViewById(R.id.setting_merchants_settled).setOnClickListener(this);
        findViewById(R.id.setting_recommend_businesses).setOnClickListener(this);
        findViewById(R.id.member_center_txt).setOnClickListener(this);
        findViewById(R.id.setting_talent_apply).setOnClickListener(this);
        findViewById(R.id.social_tv).setOnClickListener(this);
        exitButton = findViewById(R.id.setting_exitbtn);
        exitButton.setOnClickListener(this);
        ComposeTextView statisticsTxt = findViewById(R.id.live_statistics_txt);
        View statisticsLine = findViewById(R.id.live_statistics_line);
        // With a stored login, the statistics row and its divider get isAnchor == 0 as their gone
        // flag. Without one, the exit button gets the flag instead and the statistics views are
        // left as laid out; onActivityResult shows the exit button again after a login.
        LoginInfoBean loginInfo = LoginManager.getInstance().loadLoginInfo(getApplicationContext());
        if (loginInfo != null) {
            ViewUtils.setGone(loginInfo.isAnchor == 0, statisticsTxt, statisticsLine);
        } else {
            ViewUtils.setGone(true, exitButton);
        }
        statisticsTxt.setOnClickListener(this);
        // The version label is a fixed string. It is not read from package info, unlike
        // showUpgradeDialog, which falls back to StringUtils.getVersionName.
        versionCodeText.setContent("V7.2.7.8678");
        // Measured on the main thread while the screen is built.
        cacheSizeText.setContent(getCacheSize());
        loadingView = findViewById(R.id.setting_loading);
        // Only in the test environment does the header's right text open the environment switch
        // dialog. commitAllowingStateLoss lets the add go through even after the state is saved.
        if (EnvManager.getInstance(this).isTestEnv()) {
            TextView rightText = findViewById(R.id.header_right_txt);
            rightText.setText("切换测试环境");
            rightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getSupportFragmentManager().beginTransaction().add(new YEnvSwitchDialog(), "").commitAllowingStateLoss();
                }
            });
        }
    }

    private void applyItemStyle(ComposeTextView textView) {
        textView.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        textView.setContentTextColor(ContextCompat.getColor(this, R.color.color_9));
    }

    /**
     * Measures only Glide's photo cache directory, though clearAllCache also deletes two other
     * directories. If measuring fails, the error is printed and the size of zero bytes is
     * formatted instead.
     */
    public String getCacheSize() {
        long dirSize = 0;
        try {
            dirSize += ImageUtils.calculateDirSize(Glide.getPhotoCacheDir(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Formatter.formatFileSize(this, dirSize);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_back:
                finish();
                break;
            case R.id.setting_feedback:
                //意见反馈
                StatisticsManager.getInstance().trackEvent(this, "SETTING-feedback");
                StringUtils.openFeedback(this);
                break;
            case R.id.setting_aboutUs: {//关于我们
                // When the "about" config value is empty or missing, this fixed about page is
                // opened instead.
                String aboutStr = AppConfigStore.getInstance(getApplicationContext()).getString(
                        "about");
                if (TextUtils.isEmpty(aboutStr)) {
                    aboutStr = "https://m.lifestyle.example/about-app";
                }
                Router.getInstance().open(this, aboutStr, null);
            }
            break;
            case R.id.member_center_txt:// VIP
                openActivity(VipActivity.class);
                break;
            case R.id.msg_setting_txt:// 消息通知
                StatisticsManager.getInstance().trackEvent(this, "SETTING-messetting");
                openActivity(MessageSettingActivity.class);
                break;
            case R.id.social_tv:// 社交设置
                openActivity(SocialSettingActivity.class);
                break;
            case R.id.setting_serviceAndPrivacy: {
                // The "agreement" value has no fallback, so it is passed to the Router as it is.
                String agreementUrl = AppConfigStore.getInstance(getApplicationContext()).
                        getString("agreement");
                Router.getInstance().open(this, agreementUrl, null);
            }
            break;
            case R.id.setting_cache_size:// 被点击清除缓存
                MeldaDexApplication app = (MeldaDexApplication) getApplication();
                app.lastBackgroundTime = -1;
                // An AsyncTask instance can run only once, so each tap creates a new task.
                new ClearCacheTask().execute();
                break;
            case R.id.setting_questions:// 常见问题
                String questionUrl = AppConfigStore.getInstance(getApplicationContext()).
                        getString("qa");
                if (TextUtils.isEmpty(questionUrl)) {
                    questionUrl = "meldadex://web?title=%E5%B8%B8%E8%A7%81%E9%97%AE%E9%A2%98&url=https%3A%2F%2Fm.lifestyle.example%2Fqa-app&hideShortcut=1";
                }
                Router.getInstance().open(this, questionUrl, null);
                break;
            case R.id.setting_exitbtn:// 退出登陆
                showLogoutDialog();
                break;
            case R.id.setting_merchants_settled:// 商家入驻
                StatisticsManager.getInstance().trackEvent(this, "SETTING-host-join");
                // If neither the field nor the config holds a URL, the tap only records the
                // tracking event.
                if (StringUtils.isEmpty(hostRecommendUrl)) {
                    hostRecommendUrl = AppConfigStore.getInstance(this).getString(
                            "hostRecommendSelf");
                }
                if (!StringUtils.isEmpty(hostRecommendUrl)) {
                    openAfterLogin(R.id.setting_merchants_settled);
                }
                break;

            case R.id.setting_recommend_businesses:// 推荐商家
                StatisticsManager.getInstance().trackEvent(this, "SETTING-recommend-host");
                if (StringUtils.isEmpty(recommendBusinessUrl)) {
                    recommendBusinessUrl = AppConfigStore.getInstance(this).getString(
                            "hostRecommend");
                }
                if (!StringUtils.isEmpty(recommendBusinessUrl)) {
                    openAfterLogin(R.id.setting_recommend_businesses);
                }
                break;
            case R.id.setting_talent_apply:// 人才库申请
                // Unlike the two merchant rows, this row needs no login and opens whatever the
                // config returns, empty or not.
                if (StringUtils.isEmpty(talentApplyUrl)) {
                    talentApplyUrl = AppConfigStore.getInstance(this).getString(
                            "userTalentApply");
                }
                Router.getInstance().open(this, talentApplyUrl, null);
                break;
            case R.id.setting_versionCode: // 检查版本
                versionClickCount++;
                if (isLatestVersion) {
                    // 已是最新版本时连续点击7次显示调试信息
                    if (versionClickCount >= 7) {
                        StringBuilder stringBuilder = new StringBuilder();
                        // The debug text is the API URL and the user agent, each on its own line,
                        // then a blank line and the user id when logged in, then ",1,pos" with
                        // longitude,latitude when a location is known. Example: user id 42 at
                        // (120.1, 30.2) ends as "\n\n42,1,pos120.1,30.2".
                        stringBuilder.append(ServerConfig.getInstance().getApiUrl())
                                .append("\n")
                                .append(UserAgent.getInstance().getUserAgent())
                                .append("\n");
                        if (LoginManager.getInstance().isLoggedIn(MeldaDexApplication.getInstance())) {
                            stringBuilder.append("\n")
                                    .append(LoginManager.getInstance().getUserId());
                        }
                        LocationInfo locationInfo = LocationHolder.getInstance().getLocation();
                        if (locationInfo != null) {
                            stringBuilder.append(",1,pos")
                                    .append(locationInfo.longitude)
                                    .append(",").append(locationInfo.latitude);
                        }
                        showToast(stringBuilder.toString());
                    } else {
                        showToastById(R.string.upgrade_current_version_latest);
                    }
                    break;
                } else {
                    if (getResources().getBoolean(R.bool.isUpgradeEnable)) {
                        checkUpgrade();
                    } else {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                        startActivity(intent);
                    }
                }
                break;
            case R.id.setting_privacy: // 隐私权限
                Router.getInstance().open(this,
                        "meldadex://web?hideShortcut=1&title=%E6%82%A6%E4%BC%9A%E9%9A%90%E7%A7%81%E6%94%BF%E7%AD%96&url=http%3A%2F%2Fm.lifestyle.example%2Fm%2Fprivacy-agreement%2Fprivacy-agreement.html",
                        null);
                break;

            // 商户水印设置
            case R.id.watermark_txt:
                StatisticsManager.getInstance().trackEvent(this, "setting_watermark_click");
                openActivity(WatermarkActivity.class);
                break;

            case R.id.pay_manage:// 支付管理
                // Picks one of two fixed deep links, depending on whether the test environment is
                // active.
                String payUrl = EnvManager.getInstance(this).isTestEnv() ?
                        "meldadex://web?title=%E6%94%AF%E4%BB%98%E7%AE%A1%E7%90%86&hideShortcut=1&url=https%3A%2F%2Fm-test.lifestyle.example%2Fm%2Fapp-h5%2Fpay-manager.html"
                        : "meldadex://web?title=%E6%94%AF%E4%BB%98%E7%AE%A1%E7%90%86&hideShortcut=1&url=https%3A%2F%2Fm.lifestyle.example%2Fm%2Fapp-h5%2Fpay-manager.html";
                Router.getInstance().open(this, payUrl, null);
                break;

            // 直播数据统计
            case R.id.live_statistics_txt:
                // No login check here; whether this row can be tapped depends only on its
                // visibility, set in initViews.
                Intent intent = new Intent(this, LiveStatisticsActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * On confirm, the steps run in this order: clear the token store, dismiss the dialog, log out
     * through LoginManager, show a toast and finish. The dialog is dismissed while its activity is
     * still alive.
     */
    private void showLogoutDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.comfirm_logout));
        builder.setPositiveButton(R.string.app_ok, new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) { // 点击确定
                clearToken();
                logoutDialog.dismiss();
                LoginManager.getInstance().logout(MeldaDexApplication.getInstance());
                showToast(getString(R.string.tip_logout_aready));
                finish();
            }
        });
        builder.setNegativeButton(R.string.app_cancel, new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                logoutDialog.dismiss();
                logoutDialog.cancel();
            }
        });
        // The dialog is stored before show, so the button listeners, which run only after a click,
        // always see it.
        logoutDialog = builder.create();
        logoutDialog.show();
    }

    private void clearToken() {
        // Clears the preference store named "token"; this is separate from the LoginManager.logout
        // call that comes next.
        new PrefsStore(this, "token").clear();
    }

    private void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * Saves the row id first, whatever the login state. A logged-in user gets the link at once;
     * otherwise LoginActivity starts with loginRequestCode and onActivityResult opens the link
     * later.
     */
    private void openAfterLogin(int viewId) { // 登陆后打开
        pendingViewId = viewId;
        if (LoginManager.getInstance().isLoggedIn(this)) {
            switch (viewId) {
                case R.id.setting_merchants_settled:// 商家入驻
                    Router.getInstance().open(this, hostRecommendUrl, null);
                    break;
                case R.id.setting_recommend_businesses:// 推荐商家
                    Router.getInstance().open(this, recommendBusinessUrl, null);
                default:
                    break;
            }
        } else {
            startActivityForResult(new Intent(this,
                    LoginActivity.class), loginRequestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled login returns before anything else runs; every other result code, such as
        // RESULT_OK, counts as a successful login.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (requestCode == loginRequestCode) {
            switch (pendingViewId) {
                case R.id.setting_merchants_settled:// 商家入驻
                    Router.getInstance().open(this, hostRecommendUrl, null);
                    break;
                case R.id.setting_recommend_businesses:// 推荐商家
                    Router.getInstance().open(this, recommendBusinessUrl, null);
                    break;
                default:
                    if (pendingActivityClass != null) {
                        Intent intent = new Intent();
                        intent.setClass(this, pendingActivityClass);
                        startActivity(intent);
                    }
                    break;
            }
            // After a login returns, the exit button is shown, because initViews hid it when no
            // login was stored.
            ViewUtils.setGone(false, exitButton);
        }
    }



    private void checkUpgrade() {
        // Without a network, this returns with no toast and no broadcast, so isLatestVersion does
        // not change.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        if (updateChecker == null) {
            // Built with the application context, not the activity.
            updateChecker = new UpgradeChecker(getApplicationContext(), false);
        }
        updateChecker.check();
    }


    /**
     * All three deletions share one try block, so an exception in an earlier deletion skips the
     * later ones.
     */
    private void clearAllCache() {
        try {
            ImageUtils.deleteRecursive(Glide.getPhotoCacheDir(getApplicationContext()));
            ImageUtils.deleteRecursive(ImageUtils.getCacheDirectory(getApplicationContext()));
            ImageUtils.deleteRecursive(this.getCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showUpgradeDialog(UpgradeInfo upgradeBean, String currentVersionCode) {
        // When no version name is passed, the installed version name is used.
        if (TextUtils.isEmpty(currentVersionCode)) {
            currentVersionCode = StringUtils.getVersionName(getApplicationContext());
        }
        // The forced flag compares the dot-separated parts numerically: "7.2.7" against a forced
        // version of "7.3.0" gives 2 < 3, so the dialog is forced. Equal versions are forced as
        // well.
        getSupportFragmentManager().beginTransaction().add(UpgradeDialog.newInstance(upgradeBean,
                StringUtils.compareVersions(currentVersionCode, upgradeBean.forcedUpdateVersion) <= 0),
                "upgrade").commitAllowingStateLoss();
    }

    /**
     * LocalBroadcastManager delivers on the main thread, so onReceive can show dialogs and toasts
     * and finish the activity directly.
     */
    class UpgradeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.meldadex.upgrade.newVersion".equals(action)) {
                // A payload means a newer version exists; without one, the "noNewer" extra is
                // read, and it counts as false when missing.
                UpgradeInfo upgradeBean = intent.getParcelableExtra("upgrade");
                if (upgradeBean != null) {
                    String currentVersionCode = StringUtils.getVersionName(context);
                    showUpgradeDialog(upgradeBean, currentVersionCode);
                } else {
                    isLatestVersion = intent.getBooleanExtra("noNewer", false);
                    if (isLatestVersion) {
                        showToastById(R.string.upgrade_current_version_latest);
                    }
                }
            } else if ("com.meldadex.code.shutdown".equals(action)) {
                finish();
            }
        }
    }

    /**
     * onPreExecute shows the loading view and clears Glide's memory cache on the main thread.
     * doInBackground deletes the disk caches and the WebView databases. onPostExecute hides the
     * loader and resets the label.
     */
    private class ClearCacheTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Only the directory and database removal counts toward the one-second minimum.
            long startTime = System.currentTimeMillis();
            clearAllCache();
            // deleteDatabase just returns false for a database that does not exist, so a missing
            // WebView database does not stop the task.
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
            // Example: if deletion takes 300 ms, the task sleeps 700 ms; if it takes 1500 ms, it
            // does not sleep.
            long diff = System.currentTimeMillis() - startTime;
            // 保证加载动画至少显示1秒
            if (diff < 1000L) {
                try {
                    Thread.sleep(1000L - diff);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            loadingView.hideLoadingDelayed();
            // Sets a fixed zero label without measuring the cache again.
            cacheSizeText.setContent("0.00B");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingView.showLoadingWithBackground(R.color.transparent);
            Glide.get(SettingActivity.this).clearMemory();
        }
    }
}
