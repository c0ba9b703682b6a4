/*
 * Sets up process-wide services when the app starts and holds session values that screens read and
 * write through the static instance. onCreate sets that instance first, restores the environment
 * in test mode, and returns early in any process other than the main one. In the main process it
 * installs the leak watcher, the default EventBus with its generated index and the activity
 * tracker. It then queues database, routing, city data, crash handling and version bookkeeping on
 * a background executor while the main thread goes on with SDK setup, statistics, cookies, the
 * network client and message dispatch. The remaining members are plain fields with getters and
 * setters, and only lastBackgroundTime is volatile.
 */
package com.meldadex.code.activity;

import android.content.Context;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.SystemClock;
import android.support.multidex.MultiDexApplication;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.obrefen.dace.utils.MySharedPrefsMgr;
import com.base.databases.DBOperation;
import com.valbedor.mobilepayment.utils.Utils;
import com.mob.MobSDK;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.tencent.smtt.sdk.QbSdk;
import com.meldadex.code.AppEventSubscriberIndex;
import com.meldadex.code.cache.AppConfigStore;
import com.meldadex.code.entity.AppStar;
import com.meldadex.code.entity.live.CloudMessageLaunch;
import com.meldadex.code.manager.CloudMessageDispatcher;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.retrofitok.RxSchedulers;
import com.meldadex.code.task.CityDataLoader;
import com.meldadex.code.task.RouteRegistrationThread;
import com.meldadex.code.util.AppHelper;
import com.meldadex.code.util.CampaignUriHandler;
import com.meldadex.code.util.CrashHandler2;
import com.meldadex.code.util.EnvManager;
import com.meldadex.code.util.RomUtils;
import com.meldadex.code.util.StatLog;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.ActivityTracker;
import com.meldadex.code.util.image.CookieHelper;
import com.meldadex.code.util.image.CrashReporter;
import com.meldadex.code.util.image.UserAgent;
import com.meldadex.router.Router;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedHashMap;

public class MeldaDexApplication extends MultiDexApplication {

    private AppStar appStar;
    private CloudMessageLaunch cloudMessageLaunch;
    private String authToken;
    private String userId;
    private String cityName;


    /**
     * Written from onTrimMemory on the main thread and may be read from other threads, hence
     * volatile; a value of -1 is never overwritten here.
     */
    public volatile long lastBackgroundTime = 0;
    private boolean initialized = false;
    private boolean featureEnabled = false;

    private boolean vipFlag = false;

    private boolean pushEnabled = false;

    private LinkedHashMap<String, Object> extraParams = new LinkedHashMap<>();

    /**
     * Assigned at the top of onCreate before the process check, so it is set in every process, not
     * only the main one.
     */
    public static MeldaDexApplication instance;

    private String deviceToken;

    private boolean shouldShowGuide = true;

    private RefWatcher refWatcher;

    /**
     * Returns the disabled watcher inside the analyzer's own process so that process does not
     * install a second watcher.
     */
    private RefWatcher initLeakCanary() {
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return RefWatcher.DISABLED;
        }
        return LeakCanary.install(this);
    }

    /**
     * Casts the application context to this class, so a context from another Application type
     * throws ClassCastException; in non-main processes the field is null because onCreate returns
     * before setting it.
     */
    public static RefWatcher getRefWatcher(Context context) {
        MeldaDexApplication application = (MeldaDexApplication) context.getApplicationContext();
        return application.refWatcher;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Runs before the process check, so secondary processes also get the environment restored.
        if (EnvManager.getInstance(this).isTestEnv()) {
            EnvManager.getInstance(this).restoreEnv();
        }
        String processName = StringUtils.getProcessName(android.os.Process.myPid());
        if (!getApplicationInfo().packageName.equals(processName)) {// 只有主进程才需要处理
            return;
        }
        // Everything below is main-process only.
        refWatcher = initLeakCanary();
        EventBus.builder().addIndex(new AppEventSubscriberIndex()).installDefaultEventBus();
        // Registered on the main thread before any activity is created, so the tracker sees the
        // launcher activity's first lifecycle events.
        registerActivityLifecycleCallbacks(ActivityTracker.getInstance());

        // Queues work and returns at once, so the steps in initInBackground run alongside the rest
        // of onCreate with no order between the two, and may finish after onCreate returns.
        initInBackground();

        MobSDK.init(getApplicationContext(), "YOUR_MOB_APP_KEY");

        String channelName = StringUtils.getChannelName(getApplicationContext());
        StatLog.logWithKey("p_channelName", "当前渠道-->" + channelName);
        StatisticsManager.getInstance().init(getApplicationContext(), channelName);
        // Seeds cookies from the stored session id (the default is used when none is stored) and
        // the device id before ApiClient is created below.
        CookieHelper.getInstance().saveSidCookie(MySharedPrefsMgr.getString("session_id", ""), this);
        CookieHelper.getInstance().saveDiCookie(UserAgent.getInstance().getDeviceId(), this);
        ApiClient.getInstance(getApplicationContext());
        // 融云消息转成消息中心、直播间等待的本地广播
        CloudMessageDispatcher.register(this);
        // 初始化腾讯基础功能 x5内核
        QbSdk.initX5Environment(getApplicationContext(), null);

        Utils.setPackageName(this.getPackageName());
        // On failure a short toast is shown through the static instance; success needs no action.
        AlibcTradeSDK.asyncInit(this, new AlibcTradeInitCallback() {

            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(MeldaDexApplication.instance, "初始化失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {

            }
        });

    }

    /**
     * 判断设备是否支持NFC功能
     *
     * @return true：支持NFC；false：不支持NFC
     */
    public boolean isNfcSupported() {
        // A null adapter means the device has no NFC hardware; a non-null adapter is returned even
        // when NFC is switched off, so this does not tell whether NFC is enabled.
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        return nfcAdapter != null;
    }

    public String getManufacturerBrand() {
        // Matches ignoring case, so "Xiaomi" gives "xiaomi", while any maker not listed, such as
        // "Google", gives "other".
        String manufacturer = android.os.Build.MANUFACTURER;
        if ("xiaomi".equalsIgnoreCase(manufacturer)) {
            return "xiaomi";
        } else if ("huawei".equalsIgnoreCase(manufacturer)) {
            return "huawei";
        } else if ("meizu".equalsIgnoreCase(manufacturer)) {
            return "meizu";
        } else if ("samsung".equalsIgnoreCase(manufacturer)) {
            return "samsung";
        } else if ("oppo".equalsIgnoreCase(manufacturer)) {
            return "oppo";
        } else if ("vivo".equalsIgnoreCase(manufacturer)) {
            return "vivo";
        } else {
            return "other";
        }
    }


    private void initInBackground() {
        RxSchedulers.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                DBOperation.getInstance().withContext(getApplicationContext());
                Router.getInstance().setSchemaListener(new CampaignUriHandler());
                new RouteRegistrationThread().start();
                new CityDataLoader(getApplicationContext()).start();
                // The default handler is installed only when the background task reaches this
                // step, so an uncaught exception thrown earlier does not pass through
                // CrashHandler2.
                Thread.setDefaultUncaughtExceptionHandler(new CrashHandler2());

                String channelName = StringUtils.getChannelName(getApplicationContext());
                AppHelper.init(MeldaDexApplication.this);
                CrashReporter.getInstance(getApplicationContext()).setChannel(getApplicationContext(), channelName);
                AppConfigStore configStore = AppConfigStore.getInstance(getApplicationContext());
                // Reads the stored value with 0 when absent; e.g. a stored 1060 is copied to
                // "lastVersion", while 1070 or 0 leaves "lastVersion" as it was.
                int currentVersion = configStore.getInt("currentVersion", 0);
                if (1070 != currentVersion && currentVersion != 0) {
                    configStore.setInt("lastVersion", currentVersion);
                }
                CrashReporter.getInstance(getApplicationContext()).putUserData(
                        getApplicationContext(), "userAgent", UserAgent.getInstance().getUserAgent());
                RomUtils.stopFinalizerWatchdog();
            }
        });
    }

    public static MeldaDexApplication getInstance() {
        return instance;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN arrives when every UI of the app has gone to the background, so
        // this records the moment of leaving the foreground, on the elapsedRealtime clock that
        // includes deep sleep.
        if (level == TRIM_MEMORY_UI_HIDDEN) {// ui hidden
            if (lastBackgroundTime != -1l) {
                lastBackgroundTime = SystemClock.elapsedRealtime();
            }
        }
    }

    public CloudMessageLaunch getCloudMessageLaunch() {
        return cloudMessageLaunch;
    }

    public void clearCloudMessageLaunch() {
        cloudMessageLaunch = null;
    }


    public void setAppStar(AppStar appStar) {
        this.appStar = appStar;
    }

    public AppStar getAppStar() {
        return appStar;
    }

    public void setFeatureEnabled(boolean enabled) {
        this.featureEnabled = enabled;
    }


    public boolean isFeatureEnabled() {
        return featureEnabled;
    }

    /**
     * Maps the flag to 1 or 0.
     */
    public int getVipFlagValue() {
        return vipFlag ? 1 : 0;
    }

    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    /**
     * Keeps the given map itself, not a copy, so later changes by the caller show through the
     * getter; passing null makes the getter return null.
     */
    public void setExtraParams(LinkedHashMap<String, Object> map) {
        this.extraParams = map;
    }

    public LinkedHashMap<String, Object> getExtraParams() {
        return extraParams;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getAppUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public boolean shouldShowGuide() {
        return shouldShowGuide;
    }

    public void setShouldShowGuide(boolean shouldShowGuide) {
        this.shouldShowGuide = shouldShowGuide;
    }
}
