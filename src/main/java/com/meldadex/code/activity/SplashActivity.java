/*
 * Runs the launch screen: it shows a stored splash ad (an image or a locally cached video) and
 * then forwards to the home, city-selection or new-user guide screen. onCreate starts loadAds,
 * which saves the newest ad under the "splashRocketAd" file-store key and fetches its media ahead
 * of time. It also requests permissions, and the fine-location result calls navigateOnStart.
 * navigateOnStart picks a navigation type from the stored "currentVersion" value and the current
 * city, and scheduleNavigation turns that type into messages on handler. For type 1, loadSplashAd
 * shows the stored ad and delays MSG_LOAD_AD_FINISH; navigateTo then starts the target and
 * closeSplash drops the handler and finishes.
 */
package com.meldadex.code.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.cache.AppConfigStore;
import com.meldadex.code.cache.CacheFileStore;
import com.meldadex.code.cache.PrefsStore;
import com.meldadex.code.callback.TextConfirmCallback;
import com.meldadex.code.entity.Ad;
import com.meldadex.code.entity.AdsColumn;
import com.meldadex.code.controller.BengBengPopManager;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.service.RefreshLoginService;
import com.meldadex.code.task.AppConfigLoader;
import com.meldadex.code.task.AppStarLoader;
import com.meldadex.code.task.StartupUpgradeTask;
import com.meldadex.code.util.ImageUtils;
import com.meldadex.code.util.InputMethodUtils;
import com.meldadex.code.util.NotificationUtils;
import com.meldadex.code.util.SignUtils;
import com.meldadex.code.util.StatLog;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.util.image.LocationHelper2;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.AdWebViewManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class SplashActivity extends BaseActivity {

    /**
     * Ignores the requested resid and applies R.style.splashTheme for every call.
     */
    public void setTheme(int resid) {

        super.setTheme(R.style.splashTheme);
    }

    private ImageView splashImage;

    /**
     * Ad currently on screen and the target of image and video clicks. It is restored from the
     * "newAd" entry of saved state and overwritten whenever loadSplashAd reads the file store.
     */
    private Ad splashAd = null;
    private VideoView splashVideo;
    private Button skipButton;

    /**
     * Read from the "startForAds" extra in onCreate. A value of 1 makes onStart show the stored
     * ad; 0 is the default launch.
     */
    private int startMode;

    /**
     * Every step of the launch flow is routed through this main-thread handler. releaseHandler
     * sets it to null, and the delayed callbacks check for null before posting, so nothing
     * navigates after the splash closes.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // arg1 holds the navigation type. loadSplashAd passes it on as the state that
                // navigateTo finally receives.
                case MSG_LOAD_AD_FOR_RESUME:
                    int state = msg.arg1;
                    loadSplashAd(state);  // 广告
                    break;
                case MSG_LOAD_AD_FINISH:    // 跳转到目标页面
                    // obj holds a boxed navigation type (1, 2 or 3), either from
                    // scheduleNavigation or the state captured in loadSplashAd.
                    navigateTo((Integer) msg.obj);
                    break;
                case MSG_LOAD_AD_CHECKED:   // 升级检查结束后重新走启动流程
                    // The upgrade task posts this message some time later, so the activity may
                    // already have been closed or released.
                    if (handler == null || isFinishing())
                        break;
                    navigateOnStart();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only the distinct values matter; they identify which step of the launch flow a message
     * belongs to.
     */
    private static final int MSG_LOAD_AD_FOR_RESUME = 23;
    private static final int MSG_LOAD_AD_FINISH = 22;
    private static final int MSG_LOAD_AD_CHECKED = 11;

    @Override
    protected String getPageTitle() {
        title = "APP启动页";
        return title;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets a recreated activity keep the ad that was being shown without reading the file
        // store again.
        outState.putParcelable("newAd", splashAd);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 已有任务栈被带到前台时直接结束
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        setContentView(R.layout.splash_layout);


        // 获取启动图片控件
        splashImage = (ImageView) findViewById(R.id.openimage);
        splashImage.setOnClickListener(this);// 添加点击事件
        // 设置展示需展示广告内容
        if (null != savedInstanceState) {
            splashAd = savedInstanceState.getParcelable("newAd");
        } else { //重新进入的情况下，以下操作没有必要
            // 加载启动信息
            AppConfigLoader configloader = new AppConfigLoader(getApplicationContext());
            configloader.fetch();
            AppStarLoader loader = new AppStarLoader(MeldaDexApplication.getInstance());
            loader.fetchConfig();

        }

        //直接显示启动页的logo
        if (startMode == 0) {
            splashImage.setImageResource(R.drawable.loading);
        }
        // 设置跳过按钮
        skipButton = (Button) findViewById(R.id.splash_button_skip);
        skipButton.setOnClickListener(this);
        //设置视频
        splashVideo = (VideoView) findViewById(R.id.splash_videoView);
        splashVideo.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {

                if (splashVideo != null && splashVideo.isPlaying()) {
                    splashVideo.pause();
                    splashVideo.stopPlayback();
                    openAdScheme(); //点击打开广告
                }
                return true;
            }

        });

        // Lifts the skip button above the status-bar offset. For example, with a status bar of
        // 24px and dimen21 = 42px, the bottom margin becomes 66px; the right margin is dime16dp.
        int statusHeight = StringUtils.getStatusBarHeight(getResources());
        if (statusHeight > 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) skipButton.getLayoutParams();
            int buttonHeight = getResources().getDimensionPixelSize(R.dimen.dimen21) + statusHeight;
            params.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.dime16dp), buttonHeight);
            skipButton.setLayoutParams(params);
        }

        // Read here, after the branch above has already run with the field's initial value.
        startMode = getIntent().getIntExtra("startForAds", 0);
        if (startMode == 0) {//首次进入
            AdWebViewManager.getInstance();  //初始化
            //上报系统通知的开启状态
            boolean isNotificationEnabled = true;
            // If the check throws, the value stays true, so the event reports "1".
            try {
                isNotificationEnabled = NotificationUtils.isNotificationEnabled(this);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            StatisticsManager.getInstance().trackEventWithPosition(this, "MESSETTING-acceptpush", isNotificationEnabled ? "1" : "0", 1);
        }
        // This request only refreshes the file store and media cache. The ad shown in this launch
        // is whatever loadSplashAd reads from the store when navigation reaches it.
        loadAds();
        BengBengPopManager.getInstance().loadTabs();
        // Navigation starts from this call's callback, not from the end of onCreate.
        requestPermissions();

        try {
            // The two listed models get the guide flag set to false and all other models get true;
            // if reading the model throws, the flag is left as it was.
            if ((android.os.Build.MODEL.equalsIgnoreCase("TAS-AL00")) || (android.os.Build.MODEL.equalsIgnoreCase("LIO-AN00"))) {
                MeldaDexApplication.getInstance().setShouldShowGuide(false);
            } else {
                MeldaDexApplication.getInstance().setShouldShowGuide(true);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Checks the extension after the last "/". For example, ".../b.MP4" gives ".MP4", which
     * matches case-insensitively; ".../b" has no dot and a URL without "/" is rejected outright.
     */
    private boolean isVideoUrl(String url) {
        if(url.contains("/")) {

            String fileName = url.substring(url.lastIndexOf("/") + 1);
            if (!TextUtils.isEmpty(fileName) && fileName.contains(".")) {
                String key = fileName.substring(fileName.lastIndexOf("."));

                if (key.equalsIgnoreCase(".mp4") || key.equalsIgnoreCase(".3gp"))
                    return true;
            }
            return false;
        }

        return false;
    }

    /**
     * The MD5 of the URL serves as both the cached video's file name and the "config" prefs key
     * that marks its download as complete.
     */
    private String toFileName(String url) {
        return SignUtils.md5(url);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A start for ads reshows the stored ad with navigation type 1 (home) and sets the
        // application's lastBackgroundTime to 0.
        if (startMode == 1) {
            loadSplashAd(1);
            ((MeldaDexApplication) getApplication()).lastBackgroundTime = 0L;
        }
    }


    /**
     * 进入界面依次申请定位和存储权限
     */
    private void requestPermissions() {

        StatLog.logWithKey("city_change", "SplashActivity_set_false");

        // Reset before locating so that the fine-location result starts a fresh city check.
        LocationHelper2.getInstance().setCityJudged(false); //开启开关，判断城市

        String permissionKeys[] = new String[]{
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };

        // Only the result for ACCESS_FINE_LOCATION locates and navigates. Granted locates with
        // true, denied with false, and results for the other two keys are ignored here.
        requestPermissionsCompat(permissionKeys, new TextConfirmCallback() {

            @Override
            public void onTextConfirmed(@NonNull String text) {

                if (android.Manifest.permission.ACCESS_FINE_LOCATION.equals(text)) {
                    LocationHelper2.getInstance().locateForSplash(true);
                    navigateOnStart();
                }

            }

            @Override
            public void onTextCancelled(@NonNull String text) {
                if (android.Manifest.permission.ACCESS_FINE_LOCATION.equals(text)) {
                    LocationHelper2.getInstance().locateForSplash(false);
                    navigateOnStart();
                }
            }
        });
    }


    /**
     * 初始阶段 进入立即跳转方法
     */
    private void navigateOnStart() {
        // Stays 1 (home) if anything below throws before type is reassigned, because the finally
        // block schedules whatever value type holds.
        int type = 1;
        // type 1,去home页面;2,去城市选择页面;3,进入用户引导页面;10,检查升级;
        try {
            int currentVersion = AppConfigStore.getInstance(this.getApplication()).getInt("currentVersion", 0);
            // A stored value of 0 means nothing was stored yet (fresh install); any other value
            // different from 1070 takes the upgrade path.
            if (1070 != currentVersion) {
                //说明版本有升级
                if (currentVersion != 0) {//升级
                    new StartupUpgradeTask(getApplicationContext()).start();
                    // After an upgrade, a missing current city sends the user to city selection
                    // (2); otherwise to home (1).
                    type = CityManager.getInstance().getCurrentCity(getApplicationContext()) == null ? 2 : 1;
                } else { //初始安装
                    // 如果初始安装，则走用户引导页
                    AdWebViewManager.getInstance().reload();
                    AdWebViewManager.getInstance().loadScriptOrQueue("appInstall");
                    type = 3;
                }
                // Stored so the next launch takes the equal-value branch.
                AppConfigStore.getInstance(getApplication()).setInt("currentVersion", 1070);
            } else {  //版本号一致
                // A positive value under the current-city key selects the upgrade check (10). The
                // key is removed so that the rerun after MSG_LOAD_AD_CHECKED reads 0 and falls
                // through to the city test.
                if (AppConfigStore.getInstance(MeldaDexApplication.getInstance()).getInt(StringUtils.getCurrentCityKey(), 0) > 0) {
                    type = 10;
                    AppConfigStore.getInstance(this.getApplication()).remove(StringUtils.getCurrentCityKey());

                    // The finally block still runs on this return: it schedules type 10 and skips
                    // the "appLoad" script below.
                    return;
                }
                StatLog.logWithKey("p_splash", "currentCity --> " + CityManager.getInstance().getCurrentCity(getApplicationContext()));
                type = CityManager.getInstance().getCurrentCity(getApplicationContext()) == null ? 2 : 1;
            }

            AdWebViewManager.getInstance().loadScriptOrQueue("appLoad");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including exceptions and the early return. Logged-in users get
            // RefreshLoginService before navigation is scheduled.
            if (LoginManager.getInstance().isLoggedIn(this.getApplicationContext()))
                startService(new Intent(this, RefreshLoginService.class));
            scheduleNavigation(type);
        }
    }

    /**
     * Type 1 shows the stored ad immediately, type 10 hands control to the upgrade task, and types
     * 2 and 3 navigate after a fixed 1000 ms.
     */
    private void scheduleNavigation(int type) {
        switch (type) {
            case 1:
                // 启动页加载动态广告
                Message msg = handler.obtainMessage(MSG_LOAD_AD_FOR_RESUME);
                msg.arg1 = type;
                handler.sendMessage(msg);
                break;
            case 10: //检查升级，结束后发送 MSG_LOAD_AD_CHECKED
                // The task is given the handler and MSG_LOAD_AD_CHECKED, which brings control back
                // to navigateOnStart.
                new StartupUpgradeTask(getApplicationContext(), handler, MSG_LOAD_AD_CHECKED).start();
                break;
            default:
                // 发送跳转消息
                msg = handler.obtainMessage(MSG_LOAD_AD_FINISH);
                msg.obj = type;
                handler.sendMessageDelayed(msg, 1000);
                break;
        }
    }


    /**
     * 加载广告图片
     */
    private void loadSplashAd(final int state) {
        // produce yields the cache key, transform loads the ad stored under it, and onResult
        // passes the ad to showAd.
        com.meldadex.code.util.RxUtils.subscribe2(new com.meldadex.code.util.RxUtils.Task() {

            public String getCacheKey() {
                return "splashRocketAd";
            }

            public Ad loadCachedAd(String key) {
                CacheFileStore cacheFileStore = new CacheFileStore(key);
                splashAd = (Ad) cacheFileStore.load(getApplicationContext());
                // A missing stored ad becomes Ad.getEmptyInstance(), so showAd takes its empty
                // branch instead of receiving null.
                return splashAd == null ? Ad.getEmptyInstance() : splashAd;
            }

            @Override
            public Object produce() {
                return getCacheKey();
            }

            @Override
            public Object transform(Object result) {
                return loadCachedAd((String) result);
            }

            @Override
            public void onResult(Object result) {
                showAd((Ad) result);
            }

            public void showAd(Ad resultAd) {
                if (handler == null || isFinishing())
                    return;
                // Built up front with state as obj. The video branch never sends it once playback
                // starts; scheduleRetry sends a fresh copy instead.
                Message msg = handler.obtainMessage(MSG_LOAD_AD_FINISH);
                msg.obj = state;
                if (null != resultAd && !resultAd.isEmpty) {//判断开关
                    onCustomEvent("p_splash", "splashModel-->" + resultAd.toString());
                    String imageUrl = resultAd.picUrl;
                    // Despite its name, this holds the hashed cache file name, not a URL.
                    String videoUrl = toFileName(imageUrl);
                    // linkType 5 plays a cached video. If its URL has no video extension,
                    // navigation follows after 1000 ms without setting splashAd.
                    if (resultAd.linkType == 5) {
                        if (isVideoUrl(imageUrl))
                            showVideo(msg, videoUrl);
                        else {
                            handler.sendMessageDelayed(msg, 1000);
                            return;
                        }
                    } else {
                        // 加载展示广告
                        loadSplashImage(resultAd.picUrl);
                        // 定时消息跳转
                        handler.sendMessageDelayed(msg, resultAd.duration * 1000);
                    }
                    //设置广告实例用于界面上展示
                    splashAd = resultAd;
                    try {
                        // 添加pv曝光
                        if (null != splashAd && !TextUtils.isEmpty(splashAd.id)) {
                            List<String> ids = new ArrayList<String>(1);
                            ids.add(splashAd.id);
                            // Queues a page-view exposure for ads that have an id.
                            AdWebViewManager.getInstance().queueAdPvs(ids);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    onCustomEvent("p_splash", "splashModel==null");
                    // An empty or disabled ad navigates at once.
                    handler.sendMessage(msg);
                }
            }

            private void showVideo(final Message msg, final String videoUrl) {
                // Playback needs both the file and the completion flag that downloadFile writes
                // after a full download, so a partly written file is not played.
                boolean fileExists = new PrefsStore(getApplication(), "config").getBoolean(videoUrl);
                final File file = new File(ImageUtils.getCacheDirectory(getApplicationContext()), videoUrl);
                if (file.exists() && fileExists) {
                    splashVideo.setVisibility(View.VISIBLE);
                    skipButton.setVisibility(View.VISIBLE);
                    splashVideo.setVideoPath(file.getAbsolutePath());
                    splashVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            // Deleting the file makes the next loadAds see it as missing and
                            // download it again, even though the flag stays true.
                            file.delete();
                            scheduleRetry();
                            return true;
                        }

                    });
                    splashVideo.setOnInfoListener(new MediaPlayer.OnInfoListener() {

                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                            // The static image stays visible until the first video frame renders,
                            // so no blank frame shows.
                            if (what == android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                splashImage.setVisibility(View.INVISIBLE);
                            }
                            return false;
                        }
                    });
                    splashVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            scheduleRetry();
                        }
                    });
                    splashVideo.start();
                } else {
                    handler.sendMessageDelayed(msg, 1000);
                }
            }

            // Schedules navigation 1000 ms after the video completes or fails, unless the splash
            // has already been released or is finishing.
            void scheduleRetry() {
                if (handler == null || isFinishing())
                    return;
                Message msg = handler.obtainMessage(MSG_LOAD_AD_FINISH);
                msg.obj = state;
                handler.sendMessageDelayed(msg, 1000);
            }
        });
    }



    /**
     * 跳转页面方法
     */
    private void navigateTo(int type) {
        // type 1,去home页面;2,去城市选择页面;3,进入用户引导页面;
        Intent intent = null;
        // Types outside 1 to 3 start nothing, but the splash still closes.
        switch (type) {
            case 1://正常情况下立即跳转至Home主页面
                intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
                break;
            case 2:
                //跳转至城市选择
                intent = new Intent(this, ChooseCityActivity.class);
                Bundle extras = new Bundle();
                // Tells the city-selection screen it was opened from the launch flow with flag
                // value 1.
                extras.putInt("flag", 1);
                intent.putExtras(extras);
                startActivity(intent);
                break;
            case 3: //进入用户引导页页面
                intent = new Intent(this, NewUserGuideActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
        closeSplash();
    }

    /**
     * 加载广告图片
     */
    private void loadSplashImage(String picUrl) {
        if (TextUtils.isEmpty(picUrl) || isFinishing())
            return;
        // The skip button appears only after the ad image has loaded; the timed navigation runs
        // whether or not it loads.
        Glide.with(this).load(picUrl).into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
            @Override
            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                    com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                splashImage.setImageDrawable(resource);
                skipButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 启动页图片数据
     */
    private void loadAds() {
        // ad请求接口
        String url = ServerConfig.getInstance().getApiUrl() + "rocket/launch?type=5"
                + "&siteId=and&cityId=" + CityManager.getInstance().getCurrentCityIdString(this);

        // Requests launch ads for the current city. Both a null response and a response without a
        // splash ad clear the stored ad, and errors are ignored.
        ApiClient.postOnMainThread(url, null, null, AdsColumn.class, new ApiClient.ResultCallback<AdsColumn>() {
            @Override
            public void onSuccess(AdsColumn result) {
                CacheFileStore cacheFileStore = new CacheFileStore("splashRocketAd");
                if (null == result) {
                    useCachedAd(cacheFileStore);
                    return;
                }
                final Ad newAd = result.splash;
                if (null == newAd) {
                    useCachedAd(cacheFileStore);
                    return;
                }
                // Saved under the same key that loadSplashAd reads.
                cacheFileStore.save(getApplicationContext(), newAd);
                String imageUrl = newAd.picUrl;
                String videoUrl = toFileName(imageUrl); //根据地址转换成文件名字保存
                File file = new File(ImageUtils.getCacheDirectory(getApplicationContext()), videoUrl);

                // A video is downloaded only when the file or its completion flag is missing.
                if (isVideoUrl(imageUrl)) {
                    // An existing file is trusted here only with the prefs flag, which showVideo
                    // also requires before it plays the file.
                    if (file.exists() && new PrefsStore(getApplication(), "config").getBoolean(videoUrl))
                        return;
                    else {
                        downloadFile(newAd.picUrl, file, videoUrl);
                        return;
                    }
                }
                // Glide rejects loads that are started for a destroyed activity.
                if (isFinishing() || isDestroyed())
                    return;
                // Downloads the image into Glide's source disk cache so a later launch can show it
                // without the network.
                Glide.with(SplashActivity.this).load(newAd.picUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).preload();
            }

            @Override
            public void onError(int errorCode, String error) {
            }
        });
    }

    /**
     * Writes the response body to targetFile in 4096-byte chunks. The prefs flag under key is set
     * to true only after the whole body is written and flushed, so failures leave the flag unset.
     */
    void downloadFile(String srcUri, final File targetFile, final String key) {
        ApiClient.postAsync(srcUri, null, null, new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull okhttp3.Call call, @NonNull IOException e) {

            }

            @Override
            public void onResponse(@NonNull okhttp3.Call call, @NonNull Response response) throws IOException {

                //如果下载失败，走原有逻辑
                if (!response.isSuccessful()) {
                    return;
                }
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    byte[] buf = new byte[4096];
                    is = response.body().byteStream();
                    int len = 0;
                    fos = new FileOutputStream(targetFile);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    PrefsStore prefsStore = new PrefsStore(MeldaDexApplication.getInstance(), "config");
                    prefsStore.setBoolean(key, true);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }


    /**
     * Sets the application's lastBackgroundTime to -1 whenever the stored ad is cleared.
     */
    private void resetAdTimer() {
        ((MeldaDexApplication) getApplication()).lastBackgroundTime = -1;
    }

    /**
     * 拿不到结果的时候，清除缓存的广告
     */
    private void useCachedAd(CacheFileStore cacheFileStore) {
        // 清空记录数据（广告）
        resetAdTimer();
        if (null != cacheFileStore)
            cacheFileStore.delete(getApplicationContext());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.splash_button_skip) {
            // Stops any playing video before jumping straight to home, whatever ad state the
            // splash is in.
            if (splashVideo != null && splashVideo.isPlaying()) {
                splashVideo.pause();
                splashVideo.stopPlayback();
            }
            navigateTo(1);
        } else if (id == R.id.openimage) {
            // Image clicks report the ad's id to AdWebViewManager and then open its scheme;
            // nothing happens before an ad has been set.
            if (null == splashAd)
                return;
            AdWebViewManager.getInstance().setAdClick(splashAd.id, "", 0, 0);

            openAdScheme(); //点击打开广告
        }
    }

    private void openAdScheme() {

        // Without a scheme URL the click is ignored. Otherwise home opens with an "ad" bundle
        // whose "webUrl" holds the link, and the splash closes.
        if (splashAd == null || TextUtils.isEmpty(splashAd.schemeUrl))
            return;
        Intent intent = new Intent(this, HomeActivity.class); // 带参数启动HomeActivity
        // 生成信息打包与传递
        Bundle bundle = new Bundle();
        bundle.putString("webUrl", splashAd.schemeUrl);
        StatisticsManager.getInstance().trackEventWithValue(this, "start_advertisement_cli", splashAd.schemeUrl);

        // 统一加入合并参数
        intent.putExtra("ad", bundle);
        startActivity(intent); // 启动HomeActivity
        closeSplash(); // 结束当前
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Later getIntent calls see the new intent, but startMode is not read again.
        setIntent(intent);
    }

    /**
     * 关闭自身
     */
    public void closeSplash() {
        // The handler is released first so that no queued navigation fires after finish.
        releaseHandler();
        finish();
    }

    /**
     * 释放定时器
     */
    private void releaseHandler() {
        if (null != handler) {
            // After this, the null checks in showAd, scheduleRetry and the MSG_LOAD_AD_CHECKED
            // case stop later callbacks.
            handler.removeMessages(MSG_LOAD_AD_FOR_RESUME);
            handler.removeMessages(MSG_LOAD_AD_FINISH);
            handler = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Releasing again is harmless because releaseHandler does nothing once the handler is
        // null.
        releaseHandler();
        InputMethodUtils.fixInputMethodLeak(SplashActivity.this);
        super.onDestroy();
    }
}
