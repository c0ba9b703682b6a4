package com.meldadex.code.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.HomeBookCityGuideFragment;
import com.meldadex.code.activity.fragment.HomeCommunityFragment;
import com.meldadex.code.activity.fragment.HomeMineFragment;
import com.meldadex.code.activity.fragment.HomeYPassFragment;
import com.meldadex.code.activity.fragment.dialog.AgreementDialog;
import com.meldadex.code.activity.fragment.dialog.ContactsDialog;
import com.meldadex.code.activity.fragment.dialog.LaunchDialog;
import com.meldadex.code.activity.fragment.dialog.UpgradeDialog;
import com.meldadex.code.cache.AppConfigStore;
import com.meldadex.code.cache.PrefsStore;
import com.meldadex.code.callback.LoginCallback;
import com.meldadex.code.callback.VisibilityCallback;
import com.meldadex.code.entity.AbstractObject;
import com.meldadex.code.entity.CityBean;
import com.meldadex.code.entity.HomeBottomIconInfo;
import com.meldadex.code.entity.LoginInfoBean;
import com.meldadex.code.entity.UpgradeInfo;
import com.meldadex.code.entity.eventbus.BackPressEvent;
import com.meldadex.code.entity.eventbus.BroughtEcEvent;
import com.meldadex.code.entity.eventbus.CurrentCityChangeEvent;
import com.meldadex.code.entity.eventbus.HeadInfoUpdateEvent;
import com.meldadex.code.entity.eventbus.HeadMsgUpdateEvent;
import com.meldadex.code.entity.eventbus.HomeLoadViewDismissEvent;
import com.meldadex.code.entity.eventbus.LocationCityJudgeEvent;
import com.meldadex.code.entity.eventbus.LoginStatusChangeEvent;
import com.meldadex.code.entity.eventbus.LoginSuccessEvent;
import com.meldadex.code.entity.live.CloudMessageLaunch;
import com.meldadex.code.entity.live.CloudMessagePushMessage;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.retrofitok.ApiException;
import com.meldadex.code.retrofitok.presenter.BasePresenter;
import com.meldadex.code.retrofitok.presenter.MainPresenter;
import com.meldadex.code.retrofitok.presenter.PresenterFactory;
import com.meldadex.code.retrofitok.responseEntity.HomeTotalHeadInfoEntity;
import com.meldadex.code.task.DailyShareTagLoader;
import com.meldadex.code.task.PromoCodeManager;
import com.meldadex.code.task.UpgradeChecker;
import com.meldadex.code.util.HeadInfoCache;
import com.meldadex.code.util.InputMethodCleaner;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.util.StatLog;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.util.image.GsonHelper;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.util.image.LocationHelper2;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.util.image.PushMessageHolder;
import com.meldadex.code.view.HomeBottomItemView;
import com.meldadex.code.view.RepeatLoadingView;
import com.meldadex.router.Router;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseActivity implements VisibilityCallback {
    private String currentTab;
    private boolean dialogShowing = false;
    private SystemEventReceiver systemReceiver;
    private long lastBackPressTime = 0L;
    TalkMessageReceiver talkReceiver;
    private boolean pendingResume = false;
    private long startTime;
    private HomeBottomItemView messageItem;
    private HomeBottomItemView shopItem;//买手店
    private HomeBottomItemView bookItem;//预订
    private HomeBottomItemView mineItem;//我的
    private String ecCode;
    private String seEcCode;
    private int unreadCount;
    private final int tabIdBook = 1;
    private final int tabIdSns = 2;
    private final int tabIdUserUi = 7;
    private final int tabIdYpass = 5;
    private final int tabIdShop = 8;
    private String bookTabName;
    private String snsTabName;
    private String ypassTabName;
    private String userTabName;
    private String shopTabName;
    //new user info
    private static final String NEW_USER_INFO = "new_user_info";
    //novice guide
    private PrefsStore agreePrefs;
    private PrefsStore guidePrefs;
    private View guideNextView;
    private View guideJumpView;
    private ViewGroup guideLayout;
    private ImageView guideImage;
    private RepeatLoadingView loadingView;
    private MainPresenter<HomeTotalHeadInfoEntity, String> headInfoRequest;
    private boolean needsHeadRefresh = true;
    private volatile boolean isLoadingHeadInfo = false;
    private AgreementDialog noviceDialog;
    private CloudMessageLaunch pendingLaunch;
    //底栏图标配置
    List<HomeBottomIconInfo> iconInfos;
    private final int guideStepOne = 1; //第一页
    private final int guideStepTwo = 2; //第二页
    private final int guideStepThree = 3; //第三页
    private int guideStep = 0;
    private boolean guideActive = false;

    private void reportTabClick() {
        String tabName = null;
        switch (currentTab) { //底栏tag
            case "book":
                tabName = bookTabName;
                break;
            case "sns":
                tabName = snsTabName;
                break;
            case "ypass":
                tabName = ypassTabName;
                break;
            case "userUI":
                tabName = userTabName;
                break;
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("tab_name", tabName);
        map.put("if_click", "0");
        StatisticsManager.getInstance().trackEventWithParams(this, "main_tag_cli", map);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);
        locationManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
        // 监听定位开关变化
        this.getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED),
                false, locationObserverRef.get());

        currentTab = "ypass";

        bindViews();
        agreePrefs = new PrefsStore(this, "novice_agree");
        guidePrefs = new PrefsStore(this, "novice_guide");
        if (!agreePrefs.getBoolean("novice_agree_once")) {
            showNoviceDialog();
        } else if (!guidePrefs.getBoolean("novice_guide_once") &&
                "ypass".equals(currentTab)) {
            guideActive = true;
            guideLayout.setVisibility(View.VISIBLE);
        }

        new IconLoaderThread().start();
        Intent intent = getIntent();
        this.handleIntent(intent, true);
        handleAdIntent(intent);

        LocationHelper2.getInstance().checkCityChange();

        registerReceivers();
        if (this.getResources().getBoolean(R.bool.isUpgradeEnable)) {
            checkUpgrade();
        }
        startTime = System.currentTimeMillis();
        EventBus.getDefault().register(this);

        // 对于登录用户，检查是否已经缓存了优惠码。
        PromoCodeManager manager = new PromoCodeManager(this.getApplicationContext());
        if (LoginManager.getInstance().isLoggedIn(this) && !manager.hasCode()) {
            manager.fetchExclusive();
        }
        requestHeadInfo();//进入程序请求头部信息
    }

    @Override
    protected void onStart() {
        super.onStart();
        //加载定位信息
        LocationHelper2.getInstance().locateIfStale();
        //加载每日分享信息
        DailyShareTagLoader dailyShareTagLoader = new DailyShareTagLoader(this.getApplicationContext(), true);
        dailyShareTagLoader.fetch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingResume) {
            showLaunchDialog(); //发现页弹框
            pendingResume = false;
        }
        registerTalkReceiver();
        fetchUnreadCount(-1);
        if (needsHeadRefresh) {
            needsHeadRefresh = false;
            refreshHeadInfo();
        }
    }

    @Override
    protected String getPageTitle() {
        title = "APP首页";
        return title;
    }
    @Override
    protected void onStop() {
        super.onStop();
        unregisterTalkReceiver();
    }

    private void requestHeadInfo() {
        headInfoRequest = PresenterFactory.homeTotalHeadPresenter();
        headInfoRequest.setCallback(
                new BasePresenter.Callback2<HomeTotalHeadInfoEntity, String>() {
                    @Override
                    public void onApiError(@NonNull ApiException error, String extra) {
                        StatLog.logPierce("请求头部信息失败 -> " + error.getMessage());
                        isLoadingHeadInfo = false;
                    }

                    @Override
                    public void onSuccess(HomeTotalHeadInfoEntity entity, String extra) {
                        StatLog.logPierce("请求头部信息成功");
                        updateHeadInfo(entity);
                        isLoadingHeadInfo = false;
                    }
                });
    }

    private synchronized void updateHeadInfo(@Nullable HomeTotalHeadInfoEntity entity) {
        HeadInfoCache cache = HeadInfoCache.getInstance(this);
        cache.setHeadInfo(entity);
        EventBus.getDefault().post(new HeadInfoUpdateEvent());
    }

    //请求更新
    public synchronized void refreshHeadInfo() {
        if (headInfoRequest == null) {
            return;
        }
        if (!isLoadingHeadInfo) {
            StatLog.logPierce("开始请求头部信息");
            isLoadingHeadInfo = true;
            headInfoRequest.requestWith(CityManager.getInstance().getCurrentCityIdString(this));
        } else {
            StatLog.logPierce("isLoadingHeadInfo=true，当前正在请求头部信息中，所以您不能再进行头部信息的请求！！！");
        }
    }

    private void showLaunchDialog() {
        if (guideActive) {
            return;
        }
        if (!isStarted) {
            pendingResume = true;
            return;
        }

        if (!dialogShowing) {
            if (pendingLaunch == null) {
                return;
            }
            LaunchDialog dialog = LaunchDialog.newInstance(pendingLaunch);
            getSupportFragmentManager().beginTransaction().add(dialog, "launch").commitAllowingStateLoss();
            dialogShowing = true;
            dialog.setVisibilityCallback(
                    new VisibilityCallback() {
                        @Override
                        public void onVisibilityChanged(boolean visible) {
                            dialogShowing = visible;
                        }
                    });
            ((MeldaDexApplication)getApplication()).clearCloudMessageLaunch();
            pendingLaunch = null;
        }
    }

    public void openCityChooser() {
        final int requestCode = 105;
        Intent intent = new Intent(this, ChooseCityActivity.class);
        startActivityForResult(intent, requestCode);
    }

    private void checkUpgrade() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        final UpgradeChecker checker = new UpgradeChecker(this.getApplicationContext(), true);
        final UpgradeInfo info = checker.getCachedUpgradeInfo();
        isStarted = true;
        pendingLaunch = ((MeldaDexApplication)getApplication()).getCloudMessageLaunch();
        if (info != null) {
            //弹出更新弹窗
            showUpgradeDialog(info);
        } else {
            // 更新与发现页弹框不弹在一起
            if (pendingLaunch != null) {
                showLaunchDialog(); //发现页弹框
            }
            checker.check();
        }
    }

    private void showUpgradeDialog(UpgradeInfo info) {
        String appVersionName = StringUtils.getVersionName(this.getApplicationContext());
        if (this.isFinishing()) {
            return;
        }
        boolean forceUpgrade = StringUtils.compareVersions(appVersionName, info.forcedUpdateVersion) <= 0;
        UpgradeDialog dialog = UpgradeDialog.newInstance(info, forceUpgrade);
        getSupportFragmentManager().beginTransaction().add(dialog, "upgrade").commitAllowingStateLoss();
        dialogShowing = true;
        dialog.setDismissListener(
                new VisibilityCallback() {
                    @Override
                    public void onVisibilityChanged(boolean visible) {
                        dialogShowing = false;
                        showLaunchDialog();
                    }
                });
    }

    private void registerReceivers() {
        IntentFilter filter = new IntentFilter("com.meldadex.code.newTip");
        filter.addAction("com.meldadex.code.shutdown");
        filter.addAction("com.meldadex.upgrade.newVersion");
        filter.addAction("com.meldadex.code.launch");
        filter.addAction("com.meldadex.code.contacts");
        filter.addAction("com.meldadex.user.info.upgrade");

        systemReceiver = new SystemEventReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(systemReceiver, filter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("currentIndex", currentTab);
    }


    private void handleAdIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getBundleExtra("ad");
        if (bundle == null) {
            return;
        }
        String url = bundle.getString("webUrl");
        Router.getInstance().open(this, url, null);
    }

    private void handleIntent(Intent intent, boolean isEntryAppMaybe) {
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        //没有解析协议
        if (uri == null) {
            //应用初始化首次加载进入
            if (isEntryAppMaybe) {
                logDebug("重新初始化fragment");
                reloadCurrentTab();
            } else {
                switchTab(intent.getStringExtra("currentIndex"), "backToMain");
            }
        } else {
            logDebug("有uri，进行解析，跳转指定位置");
            boolean fromBrowser = intent.getBooleanExtra("fromBrowser", false);
            String destFragmentName = null;
            if (fromBrowser) {
                Router.getInstance().open(this, uri.toString(), null);
            }
            String host = uri.getHost();
            if ("my-home".equals(host)) {
                currentTab = "userUI";
                switchTab("userUI", null);
                return;
            } else if (TextUtils.equals("city-guide", host)) {
                currentTab = "book";
            } else if (TextUtils.equals("sns-home", host)) {
                currentTab = "sns";
            } else if ("challenge-list".equals(host) || "vipSquare".equals(host)) {
                ecCode = uri.getQueryParameter("ec");
                seEcCode = uri.getQueryParameter("seec");
                EventBus.getDefault().post(new BroughtEcEvent(seEcCode, ecCode));
                currentTab = "ypass";
            } else if (TextUtils.equals("meldadex://list/followed-user", uri.toString())) {
                currentTab = "sns";
                destFragmentName = "-2";
            }
            if (isEntryAppMaybe) {
                reloadCurrentTab();
            } else {
                switchTab(currentTab, destFragmentName);
            }
        }
    }

    //从其他activity再次进入时调用
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent, false);
    }

    private class IconLoaderThread extends Thread {
        @Override
        public void run() {
            //首页底部的 bar 图
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            try {
                String iconSetting = AppConfigStore.getInstance(MeldaDexApplication.getInstance()).getString("iconSetting");
                iconInfos = GsonHelper.getInstance().gson.fromJson(iconSetting, new TypeToken<List<HomeBottomIconInfo>>() {
                }.getType());
                if (uiHandler == null) {
                    return;
                }
                if (iconInfos == null || iconInfos.size() < 1) {
                    return;
                }
                final Message msg = uiHandler.obtainMessage(3);
                msg.obj = iconInfos;
                uiHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void bindViews() {
        messageItem = (HomeBottomItemView) findViewById(R.id.home_bottomBar_message);
        bookItem = (HomeBottomItemView) findViewById(R.id.home_bottomBar_booking);
        mineItem = (HomeBottomItemView) findViewById(R.id.home_bottomBar_mine);
        shopItem = (HomeBottomItemView) findViewById(R.id.home_bottomBar_shop);

        guideLayout = (ViewGroup) findViewById(R.id.include_guide);
        guideNextView = findViewById(R.id.view_next);
        guideJumpView = findViewById(R.id.view_jump);
        guideImage = (ImageView) findViewById(R.id.iv_guide);
        loadingView = (RepeatLoadingView) findViewById(R.id.loading_view);

        shopItem.setOnClickListener(this);
        bookItem.setOnClickListener(this);
        messageItem.setOnClickListener(this);
        mineItem.setOnClickListener(this);

        guideNextView.setOnClickListener(this);
        guideJumpView.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN) //消除加载动画
    public void onEventDismissLoadView(HomeLoadViewDismissEvent event) {
        Log.i("Xfftll","dismiss");
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                //如果是选择城市成功，则通知相应事件
                if (requestCode == 105) {
                    EventBus.getDefault().post(new CurrentCityChangeEvent());
                }
                break;
            default:
                break;
        }
    }
    private LocationManager locationManager;
    private ContentObserver locationObserver = new ContentObserver(null) {

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (null == locationManager) {
                return;
            }
            // 如果 GPS 还未打开则不继续
            boolean gpsEnabled = locationManager.isProviderEnabled(
                    LocationManager.GPS_PROVIDER);
            if (!gpsEnabled) {
                return;
            }
            // 如果权限还未获取成功，则不继续
            if (!StringUtils.hasPermission(HomeActivity.this, Manifest.permission.ACCESS_FINE_LOCATION )) {
                return;
            }
            // 处理后续的定位
            LocationHelper2.getInstance().locate();
        }
    };
    private WeakReference<ContentObserver> locationObserverRef = new WeakReference<>(locationObserver);
    /**
     * 当城市切换后，刷新各界面的数据
     */
    private void refreshAfterCityChange() {
        //刷新各界面的数据
        refreshHeadInfo();
        reloadCurrentTab();
    }

    @Override
    public void onBackPressed() {
        AppConfigStore.getInstance(this).clearMemoryCache();
        long now = System.currentTimeMillis();
        MeldaDexApplication app = (MeldaDexApplication)getApplication();
        if (app != null && app.isPushEnabled()) {
            EventBus.getDefault().post(new BackPressEvent());
            return;
        }
        //返回键逻辑拦截
        if (now - lastBackPressTime < 2000) {
            StatisticsManager.getInstance().flushAndExit(getApplicationContext());

            finish();
        } else {//双击退出
            showToastById(R.string.again_press);
            lastBackPressTime = now;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_next:
                if (guideStep == 0) {
                    guideImage.setBackgroundResource(R.drawable.img_novice_guide02);
                } else if (guideStep == 1) {
                    guideImage.setBackgroundResource(R.drawable.img_novice_guide03);
                } else if (guideStep == 2) {
                    guideImage.setBackgroundResource(R.drawable.img_novice_guide04);
                } else if (guideStep == 3) { //最后一页，完成新手引导操作
                    finishNoviceGuide();
                }
                //埋点
                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                map.put("step", String.valueOf(guideStep)); //第几页的“知道啦”按钮
                StatisticsManager.getInstance().trackEventWithParams(HomeActivity.this, "novice_got_it_cli", map);
                //指针后移
                guideStep++;
                if (guideStep > guideStepThree) { //超出
                    guideStep = 3;
                }
                break;
            case R.id.view_jump:  //新手引导的跳过操作
                finishNoviceGuide();
                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                params.put("step", String.valueOf(guideStep));
                StatisticsManager.getInstance().trackEventWithParams(HomeActivity.this, "novice_skip_cli", params);
                break;
            case R.id.home_bottomBar_booking://城市指南
                showBookTab();
                break;
            case R.id.home_bottomBar_message:
                showYpassTab();
                break;
            case R.id.home_bottomBar_mine://我的
                showUserTab();
                break;
            case R.id.home_bottomBar_shop: {//买手店
                //埋点
                LinkedHashMap<String, Object> tabParams = new LinkedHashMap<>();
                tabParams.put("tab_name", shopTabName);
                tabParams.put("if_click", "1");
                StatisticsManager.getInstance().trackEventWithParams(HomeActivity.this, "main_tag_cli", tabParams);
                //买手店首页入口
                Router.getInstance().open(HomeActivity.this, "meldadex://ymall");
                break;
            }
        }
    }

    /*完成新手引导页*/
    public void finishNoviceGuide() {
        guidePrefs.setBoolean("novice_guide_once", true);
        guideLayout.setVisibility(View.GONE);
        guideActive = false;
        showLaunchDialog();
    }

    public void showUserTab() {
        if (currentTab.equals("userUI")) {
            return;
        }
        //埋点
        LinkedHashMap<String, Object> tabParams = new LinkedHashMap<>();
        tabParams.put("tab_name", userTabName);
        tabParams.put("if_click", "1");
        StatisticsManager.getInstance().trackEventWithParams(HomeActivity.this, "main_tag_cli", tabParams);

        switchTab("userUI", null);
        saveLastTab(tabIdUserUi); //记录最后一次展示的底栏Tab
    }

    public void showBookTab() {
        if (currentTab.equals("book")) {
            return;
        }
        //埋点
        LinkedHashMap<String, Object> tabParams = new LinkedHashMap<>();
        tabParams.put("tab_name", bookTabName);
        tabParams.put("if_click", "1");
        StatisticsManager.getInstance().trackEventWithParams(HomeActivity.this, "main_tag_cli", tabParams);

        switchTab("book", null);

        saveLastTab(tabIdBook); //记录最后一次展示的底栏Tab
    }

    public void showYpassTab() {
        if (currentTab.equals("ypass")) {
            return;
        }

        //埋点
        LinkedHashMap<String, Object> tabParams = new LinkedHashMap<>();
        tabParams.put("tab_name", ypassTabName);
        tabParams.put("if_click", "1");
        StatisticsManager.getInstance().trackEventWithParams(HomeActivity.this, "main_tag_cli", tabParams);
        switchTab("ypass", null);

        saveLastTab(tabIdUserUi); //记录最后一次展示的底栏Tab
    }

    private void updateMineBadge(int badges) {
        if (mineItem != null) {
            if (badges <= 0) {
                mineItem.setMessageNumber(0);
            } else {
                mineItem.setMessageNumber(badges);
            }
        }
        HomeMineFragment fragment = (HomeMineFragment) getSupportFragmentManager().findFragmentByTag("userUI");
        if (fragment != null) {
            fragment.setMessageNumber(badges);
        }
    }


    @Override
    public void onVisibilityChanged(boolean visible) {
        dialogShowing = visible;
    }

    /**
     * 将登录信息传给Fragment
     *
     * @param tag 页面标签
     */
    private void notifyFragmentLogin(String tag, LoginInfoBean loginInfo) {

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null || fragment.isDetached() || fragment.isRemoving()) {
            return;
        }

        if (fragment instanceof LoginCallback) {
            ((LoginCallback) fragment).onLoginSuccess(loginInfo);
        }
    }

    private void refreshFragment(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null || fragment.isDetached() || fragment.isRemoving()) {
            return;
        }

        if (fragment instanceof LoginCallback) {
            ((LoginCallback) fragment).onDismiss();
        }
    }

    private void refreshAllFragments() {
        refreshFragment("book");
        refreshFragment("sns");
        refreshFragment("userUI");
        refreshFragment("ypass");
    }

    /**
     * 将登录信息回传给各主页面
     */
    private void pushLoginInfoToFragments() {

        LoginInfoBean loginInfo = LoginManager.getInstance().getLoginInfo();
        notifyFragmentLogin("book", loginInfo);
        notifyFragmentLogin("sns", loginInfo);
        notifyFragmentLogin("userUI", loginInfo);
        notifyFragmentLogin("ypass", loginInfo);
    }

    /**
     * 未设置默认展示的Tab时，保存最后一次展示的Tab
     */
    private void saveLastTab(int tabId) {
        int defaultShowTabId = AppConfigStore.getInstance(MeldaDexApplication.getInstance()).getInt("defaultShowTabId");  //默认一直展示某Tab页面
        if (defaultShowTabId == tabIdBook || defaultShowTabId == tabIdSns || defaultShowTabId == tabIdUserUi || defaultShowTabId == tabIdYpass) {
            return;
        } else {
            AppConfigStore.getInstance(MeldaDexApplication.getInstance()).setInt("lastShowTabId", tabId); //记录最后一次展示的底栏Tab
        }
    }

    private void applyBottomItem(HomeBottomItemView item, HomeBottomIconInfo info) {
        if (item == null || info == null) {
            return;
        }
        if (!StringUtils.isEmpty(info.tabName)) {
            item.setTextViewText(info.tabName);
        }
        if (!StringUtils.isEmpty(info.iconNormal) || !StringUtils.isEmpty(info.iconSelect)) {
            item.setIconUrls(info.iconNormal, info.iconSelect);
        }
    }

    /**
     * 主线程 Handler：发现页弹框、城市切换提示、底栏图标更新
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (!isStarted) {
                    pendingResume = true;
                } else {
                    showLaunchDialog(); //发现页弹框
                }
            } else if (msg.what == 2) {
                //提示切换城市
                showCityChangeTip();
            } else if (msg.what == 3) {
                if (iconInfos == null) {
                    return;
                }
                for (HomeBottomIconInfo info : iconInfos) {
                    if (info == null) {
                        continue;
                    }
                    switch (info.tabId) {
                        case tabIdBook:
                            bookTabName = info.tabName;
                            applyBottomItem(bookItem, info);
                            break;
                        case tabIdSns:
                            break;
                        case tabIdUserUi:
                            ypassTabName = info.tabName;
                            applyBottomItem(messageItem, info);
                            break;
                        case tabIdYpass:
                            userTabName = info.tabName;
                            applyBottomItem(mineItem, info);
                            break;
                        case tabIdShop:
                            shopTabName = info.tabName;
                            applyBottomItem(shopItem, info);
                            break;
                    }
                    reportTabClick();
                }
            }
        }
    };

    public void showCityChangeTip() {
        final CityBean city = LocationHelper2.getInstance().getCity();
        if (city == null) {

            return;
        }
        String format = getResources().getString(R.string.changeCityTip, city.name);
        new AlertDialog.Builder(this).setMessage(format).setPositiveButton(R.string.yep, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CityManager.getInstance().setCurrentCity(getApplicationContext(), city);
                resetFragmentStates();
                refreshHeadInfo();
            }

        }).setNegativeButton(R.string.nope, null)
                .show();
    }

    public void notifyFragmentShown(final String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null || fragment.isDetached() || fragment.isRemoving()) {
            return;
        }

        if (fragment instanceof LoginCallback) {
            ((LoginCallback) fragment).onLogout();
        }
    }

    public void resetFragmentStates() {
        notifyFragmentShown("sns");
        notifyFragmentShown("book");
        notifyFragmentShown("ypass");
    }

    //切换到指定tab
    public synchronized void switchTab(String tag, String destFragmentName) {

        logDebug("-------------------------begin-------------------------------");
        //判空
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        //获取目标fragment
        Fragment fragmentTo = getSupportFragmentManager().findFragmentByTag(tag);
        //为空，创建fragment
        if (fragmentTo == null) {
            logDebug("fragmentTo 为null");
            fragmentTo = createFragment(tag, destFragmentName);
        }
        //创建为空，返回
        if (fragmentTo == null) {
            logDebug("fragmentTo在create之后还是为null");
            return;
        }

        //获取当前activity图层显示的fragment
        Fragment fragmentFrom = getSupportFragmentManager().findFragmentById(R.id.home_frameLayout_content);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        //为空代表fragmentTo就是第一次加载的fragment，直接添加即可
        if (fragmentFrom == null) {
            ft.add(R.id.home_frameLayout_content, fragmentTo, tag).commitAllowingStateLoss();
            logDebug("当前容器显示的fragment为null，fragmentTo将作为第一个加入的fragment，tag--> " + fragmentTo.getTag());
        } else {
            hideTabFragments(ft);
            //如果fragmentTo 已经add过，直接show即可
            if (fragmentTo.isAdded()) {
                logDebug("显示fragmentTo，tag--> " + fragmentTo.getTag());
                ft.show(fragmentTo).commitAllowingStateLoss();
                if (!TextUtils.isEmpty(destFragmentName) && fragmentTo instanceof LoginCallback) {
                    ((LoginCallback) fragmentTo).onLoginFailed(destFragmentName);
                }
            } else {  //不在，则add
                ft.add(R.id.home_frameLayout_content, fragmentTo, tag).commitAllowingStateLoss();
                logDebug("fragmentTo被  add  ,tag--> " + fragmentTo.getTag());
            }
        }
        //底部tab
        updateBottomBar(tag);
        //当前tab
        currentTab = tag;
        logDebug("-------------------------end-------------------------------");
    }

    public void updateBottomBar(String fragName) {
        if (TextUtils.isEmpty(fragName)) {
            return;
        }
        setItemChecked(bookItem, fragName.equals("book"));
        setItemChecked(messageItem, fragName.equals("ypass"));
        setItemChecked(mineItem, fragName.equals("userUI"));
    }

    private void setItemChecked(HomeBottomItemView item, boolean checked) {
        if (null == item) { return; }

        if (checked) {
            item.setChecked(true);
        } else {
            item.setChecked(false);
        }
    }

    public void hideTabFragments(FragmentTransaction ft) {
        //隐藏fragment
        hideFragment(ft, "book");
        hideFragment(ft, "sns");
        hideFragment(ft, "ypass");
        hideFragment(ft, "userUI");
    }

    private void hideFragment(FragmentTransaction ft, String tag) {
        //获取fragment
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            ft.hide(fragment);
        }
    }

    //创建处理fragment
    public Fragment createFragment(String tag, String destFragmentName) {
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        //参数bundle
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(destFragmentName)) {
            bundle.putString("destFragmentName", destFragmentName);
        }
        Fragment fragment = null;
        if ("book".equals(tag)) {
            fragment = new HomeBookCityGuideFragment();
        } else if ("sns".equals(tag)) {
            fragment = new HomeCommunityFragment();
        } else if ("userUI".equals(tag)) {
            fragment = new HomeMineFragment();//我的消息数
            CloudMessagePushMessage pushMessage = PushMessageHolder.getInstance().getMessage(getApplicationContext());
            int badges;
            if (pushMessage == null) {
                badges = unreadCount;
            } else {
                badges = StringUtils.getMessageCount(pushMessage)
                        + unreadCount;
            }
            bundle.putInt("messageNumber", badges);
        } else if ("ypass".equals(tag)) {
            fragment = HomeYPassFragment.newInstance(ecCode, seEcCode, null);
            return fragment;
        }
        if (fragment != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    // 重新加载当前页面
    private void reloadCurrentTab() {
        resetFragmentStates();

        switchTab(currentTab, null);
        if ("sns".equals(currentTab)) {
            //社区tab进行判断展示达人推荐
            showRecommendTalentIfNeeded();
        }
    }

    /**
     * 条件成立时展示推荐达人列表
     */
    private void showRecommendTalentIfNeeded() {
        LoginInfoBean loginInfo = LoginManager.getInstance().loadLoginInfo(this);
        if (loginInfo == null || TextUtils.isEmpty(loginInfo.id)) {
            return;
        }
        PrefsStore newUserStore = new PrefsStore(getApplicationContext(), NEW_USER_INFO);
        boolean talentShow = newUserStore.getBoolean(loginInfo.id + "TANLENT");
        Intent intent = null;
        if (MeldaDexApplication.getInstance() != null && MeldaDexApplication.getInstance().getAppStar() != null) {
            String talentPageui = MeldaDexApplication.getInstance().getAppStar().showRecommendFriend == 1 &&
                    !talentShow &&
                    (loginInfo.isNew == 0 ||
                            (loginInfo.isNew == 1 && loginInfo.attentionNum < 12)) ? "1" : "0";
            //满足条件时展示
            if ("1".equals(talentPageui)) {
                //标记
                newUserStore.setBoolean(loginInfo.id + "TANLENT", true);
                intent = new Intent(this, RecommendTalentActivity.class);
            }
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    private void fetchUnreadCount(int count) {
        if (count >= 0) {
            return;
        }
        RongIM.getInstance().getUnreadCount(new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object me) {
                Integer count = (Integer) me;
                unreadCount = count;
                updateUnreadBadge(unreadCount);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        }, Conversation.ConversationType.PRIVATE);
    }

    public synchronized void updateUnreadBadge(int count) {
        CloudMessagePushMessage pushMessage = PushMessageHolder.getInstance().getMessage(getApplicationContext());
        int all = pushMessage == null ? 0 : StringUtils.getMessageCount(pushMessage);
        if (count > 0) {
            all += count;
        }
        // 此时无未读消息
        if (all == 0) {
            //首页"我的"badges
            updateMineBadge(0);

            fetchUnreadCount(count);
            return;
        }
        //首页"我的"badges
        updateMineBadge(all);
        if (all <= 99) {
            fetchUnreadCount(count);
        }
    }
    /**
     * 接收聊天消息广播
     */
    private class TalkMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            unreadCount += 1;
            updateUnreadBadge(unreadCount);
            CloudMessagePushMessage pushMessage = PushMessageHolder.getInstance().getMessage(context);
            int all = pushMessage == null ? 0 : StringUtils.getMessageCount(pushMessage);
            //首页"我的"badges
            updateMineBadge(all + unreadCount);
        }
    }

    public void registerTalkReceiver() {
        if (talkReceiver == null) {
            talkReceiver = new TalkMessageReceiver();
        }
        // 本地广播
        LocalBroadcastManager.getInstance(this.getApplicationContext()).
                registerReceiver(talkReceiver,
                        new IntentFilter("com.meldadex.talk_message"));
    }

    public void unregisterTalkReceiver() {
        if (talkReceiver != null) {
            LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(talkReceiver);
        }
    }

    class SystemEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //处理未读消息数
            if ("com.meldadex.code.newTip".equals(intent.getAction())) {
                if (intent.getIntExtra("messageTotal", -1) <= 0) {
                    return;
                }
                int pushMessageCount = 0;
                CloudMessagePushMessage pushMessage = PushMessageHolder.getInstance().message;
                if (pushMessage != null) {
                    pushMessageCount = StringUtils.getMessageCount(pushMessage);
                }
                int totalCount = unreadCount + pushMessageCount;
                updateMineBadge(totalCount);
            } else if ("com.meldadex.code.shutdown".equals(intent.getAction())) {
                finish();
            } else if ("com.meldadex.upgrade.newVersion".equals(intent.getAction())) {
                boolean isDaylyCheck = intent.getBooleanExtra("isDaylyCheck", false);
                if (!isDaylyCheck) {
                    return;
                }
                UpgradeInfo info = intent.getParcelableExtra("upgrade");
                //info == null 不显示
                if (info == null) {
                    return;
                }
                showUpgradeDialog(info);
            } else if ("com.meldadex.code.launch".equals(intent.getAction())) {
                long current = System.currentTimeMillis();
                pendingLaunch = intent.getParcelableExtra("launch");
                //判断弹窗间隔
                if (current - startTime >= pendingLaunch.delayedTime * 1000) {
                    showLaunchDialog(); //发现页弹框
                } else {
                    long delayMillis = pendingLaunch.delayedTime * 1000 - (current - startTime);
                    final Message msg = uiHandler.obtainMessage(1);
                    uiHandler.sendMessageDelayed(msg, delayMillis);
                }
            } else if ("com.meldadex.code.contacts".equals(intent.getAction())) {  //弹框
                ContactsDialog dialog = ContactsDialog.newInstance();
                getSupportFragmentManager().beginTransaction().add(dialog, "contacts").commitAllowingStateLoss();
            } else if ("com.meldadex.user.info.upgrade".equals(intent.getAction())) {
                refreshHeadInfo();
            }
        }

    }
    /**
     * 接收消息推送并更新新消息数
     *
     * @param message 推送消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloudMessagePushMessage message) {
        PushMessageHolder.getInstance().handleMessage(getApplicationContext(), message);
        updateUnreadBadge(unreadCount);
    }
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onReceiveHomeBottomInfo(HomeBottomIconInfo info) { //底部图标更新
        new IconLoaderThread().start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CityBean city) {
        if (city == null) {
            return;
        }
        resetFragmentStates();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AbstractObject<String> event) {
        if (event == null) {
            return;
        }
        if (event.action == 100) {
            logDebug("购买成功");
            logDebug("|");
            logDebug("|");
            refreshHeadInfo();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventHeadToolbarUpdate(HeadMsgUpdateEvent event) {
        refreshHeadInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        isLoadingHeadInfo = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetLocationCityJudgeEvent(LocationCityJudgeEvent event) {
        //提示切换城市
        Message msg = uiHandler.obtainMessage(2);
        uiHandler.sendMessage(msg);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetNewCitySelected(CurrentCityChangeEvent event) {
        refreshAfterCityChange();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStatusChangeEvent(LoginStatusChangeEvent event) {

        if (LoginManager.getInstance().isLoggedIn(this.getApplicationContext())) { //登录成功
            //登录信息传递到各分fragment
            pushLoginInfoToFragments();
            //更新Head
            refreshHeadInfo();
        } else {//登出
            //刷新Fragment数据
            refreshAllFragments();
            //登录信息传递到各分fragment
            pushLoginInfoToFragments();
        }
    }

    private void showNoviceDialog() {
        noviceDialog = new AgreementDialog(this, this);
        noviceDialog.setHideButtons(false).setListener(new AgreementDialog.OnAgreementListener() {
            @Override
            public void onAgree() {
                noviceDialog.dismiss();
                agreePrefs.setBoolean("novice_agree_once", true);
                if (!guidePrefs.getBoolean("novice_guide_once") &&
                        "ypass".equals(currentTab)) {
                    guideActive = true;
                    guideLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onDisagree() {
                noviceDialog.dismiss();
                finish();
            }
        }).show();
    }

    @Override
    protected void onDestroy() {
        StatisticsManager.getInstance().clearSource();
        EventBus.getDefault().unregister(this);
        LocationHelper2.getInstance().clearCallbacks();
        if (systemReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(systemReceiver);
            systemReceiver = null;
        }
        if (headInfoRequest != null) {
            headInfoRequest.detach();
        }
        ImageLoader.getInstance().clearCache(this.getApplicationContext());
        InputMethodCleaner.clearInputMethodFields(this);
        LoginManager.getInstance().clearSessions();
        getContentResolver().unregisterContentObserver(locationObserverRef.get());

        super.onDestroy();

        if (noviceDialog != null) {
            noviceDialog.cancel();
            noviceDialog = null;
        }
        if (loadingView != null) {
            loadingView.release();
        }
    }

    private void logDebug(String message) {
    }
}
