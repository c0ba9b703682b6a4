/*
 * Shows the community tab of the home screen: a strip of interest tabs above a ViewPager with one
 * page per interest, a camera button and an optional floating ad. When the view is created, a
 * background thread reads the cached interest JSON if the cache file exists, and a network request
 * for the same data starts in parallel. Both hand the JSON to applyInterestJson, which replaces
 * and re-caches the list only when its ids change. Tab, pager and loading-view updates are queued
 * as uiHandler messages, so the cache thread and the request callback do not touch those views
 * themselves. The requesting flag allows one request at a time, and EventBus registration lasts
 * from onCreate to onDestroy.
 */
package com.meldadex.code.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.activity.ImageSelectorActivity;
import com.meldadex.code.activity.SearchActivity;
import com.meldadex.code.adapter.CommunityFragmentPagerAdapter;
import com.meldadex.code.cache.CacheFileStore;
import com.meldadex.code.callback.IndexChangeCallback;
import com.meldadex.code.controller.BengBengPopView;
import com.meldadex.code.controller.HomeToolbarController;
import com.meldadex.code.entity.Ad;
import com.meldadex.code.entity.CommunityTopic;
import com.meldadex.code.entity.ImageSelectComplete;
import com.meldadex.code.entity.Interest;
import com.meldadex.code.entity.LoginInfoBean;
import com.meldadex.code.entity.eventbus.CommunityScrollEvent;
import com.meldadex.code.entity.eventbus.HeadInfoUpdateEvent;
import com.meldadex.code.manager.FloatAdManager;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.network.callback.StringCallback;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.util.image.GsonHelper;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.HomeCustomToolbar;
import com.meldadex.code.view.RepeatLoadingView;
import com.meldadex.code.view.ScrollableLabView;
import com.meldadex.router.Router;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * @description 社区
 */
public class HomeCommunityFragment extends HomeFragment implements View.OnClickListener, IndexChangeCallback {


    private ViewPager contentPager;//内容页面
    private ImageView cameraButton;//相机按钮
    private ScrollableLabView tabLabView;
    private RepeatLoadingView loadingView;

    private CommunityFragmentPagerAdapter pagerAdapter;
    /**
     * Message codes handled by uiHandler: whatInterestsLoaded rebuilds tabs and pager,
     * whatShowMessage ends the loading state and may toast, whatFloatAd inflates and shows the ad,
     * and whatRefreshPager reloads the pager's fragments.
     */
    public final int whatInterestsLoaded = 104;
    public final int whatShowMessage = 107;
    private final int whatFloatAd = 111;
    private final int whatRefreshPager = 113;

    private Ad floatAd;//浮窗广告
    private FloatAdManager floatAdManager;
    private ViewStub floatAdStub;//浮窗广告容器
    /**
     * Names the cache file holding the raw interest JSON. It is shared by the existence check in
     * onViewCreated, by CacheLoadThread's read and by the save in applyInterestJson.
     */
    private String cacheKey = "homeCommunityV5.0";
    /**
     * Comes from the "destFragmentName" argument, defaulting to "0". It is set to null once
     * uiHandler finds a matching interest, so later reloads keep the current page instead of
     * jumping back.
     */
    private String pendingInterestId;//待选中的兴趣Id
    private HomeToolbarController toolbarController;
    private CommunityTopic hotTopic;
    private Animation cameraHideAnimation;
    private Animation cameraShowAnimation;

    /**
     * Reused across picker launches; openImagePicker resets its fields before every launch.
     */
    ImageSelectComplete imageSelection;

    /**
     * The list that the tabs, the pager adapter and the analytics index lookups all read.
     * applyInterestJson swaps in a new list as a whole rather than editing this one.
     */
    private ArrayList<Interest> interests = new ArrayList<Interest>();

    /**
     * Reads the cached JSON off the main thread so tabs can appear before the network answers. It
     * passes refresh=false, so a cache hit never forces the pager fragments to reload.
     */
    private class CacheLoadThread extends Thread {
        CacheLoadThread() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DISPLAY);
        }

        @Override
        public void run() {
            try {
                CacheFileStore cacheFileStore = new CacheFileStore(cacheKey);
                // The context is needed for the file read, so the read is skipped once the
                // fragment is leaving. Any failure is printed and ignored, which leaves the
                // network load to fill the tabs.
                if (!isRemoving() && !isDetached() && null != getContext()) {
                    String body = (String) cacheFileStore.load(getContext());
                    applyInterestJson(false, body);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The toast is dropped when the fragment is detached or the host is not a BaseActivity.
     */
    public void showMessage(String msg) {
        if (!isDetached() && !isRemoving() && null != getActivity()) {
            if (getActivity() instanceof BaseActivity)
                ((BaseActivity) getActivity()).showToast(msg);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        // Drops queued messages so no pending update reaches the views after detach; handleMessage
        // repeats the attachment check for messages already being handled.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_community, container, false);
    }

    @Override
    public void onLogout() {
        // A null loadingView means the view was never created, so there is nothing to reload into.
        if (loadingView == null) {
            return;
        }

        loadingView.startLoading();
        // refresh=true makes the pager fragments reload even when the interest ids are unchanged,
        // because their content may depend on login.
        loadInterests(true);

        if (toolbarController != null) {
            toolbarController.refresh();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the static showFloatAd flag. onViewCreated restores it, defaulting to true when
        // the key is missing.
        outState.putBoolean("parseFloatAd", FloatAdManager.showFloatAd);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        floatAdManager = new FloatAdManager();
        if (savedInstanceState != null) {
            FloatAdManager.showFloatAd = savedInstanceState.getBoolean("parseFloatAd", true);
        }
        floatAdStub = (ViewStub) view.findViewById(R.id.view_stub_float_ad);
        contentPager = (ViewPager) view.findViewById(R.id.stick_navigation_viewPager);
        tabLabView = (ScrollableLabView) view.findViewById(R.id.stick_navigation_scrollableView);
        cameraButton = (ImageView) view.findViewById(R.id.home_bottomBar_community_camera_img);
        bengBengController = new BengBengPopView(view.findViewById(R.id.rl_bengBengContainer), "2");
        tabLabView.setTabChangeListener(this);
        cameraButton.setOnClickListener(this);
        loadingView = (RepeatLoadingView) view.findViewById(R.id.loading_view);
        loadingView.setOnFailedClickListener(this);

        contentPager.setOffscreenPageLimit(4);
        contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLabView.setCurrentTab(position);
                // Keeps the tab strip in step with swipes and records the tab for analytics. Tab
                // taps arrive through onIndexChanged, which moves the pager and so also ends up
                // here.
                reportTabSelected(position);
            }
        });

        // getArguments() is dereferenced directly, so this fragment must be created with an
        // arguments bundle.
        pendingInterestId = getArguments().getString("destFragmentName", "0");

        // With a cache file, the tabs come from the background read and the spinner is not
        // started. Without one, the spinner stays until the network result arrives. The request in
        // the next step runs in both cases.
        if (new CacheFileStore(cacheKey).exists(getContext())) {
            new CacheLoadThread().start();
        } else {
            loadingView.startLoading();
        }
        loadInterests(false);
        HomeCustomToolbar hct = (HomeCustomToolbar) view.findViewById(R.id.hct);
        toolbarController = new HomeToolbarController(hct, getActivity(), 2);
        toolbarController.setAvatarListener(new HomeToolbarController.AvatarListener() {
            @Override
            public void onClick() {
                // hotTopic stays null until the first successful response parses "hotKeyWord".
                SearchActivity.launch(getContext(), hotTopic, 2);
            }
        });
        toolbarController.refresh();
        toolbarController.collapse();
        // Both animations must exist before the first scroll event arrives, since the subscriber
        // starts them without a null check.
        initHideAnimation();
        initShowAnimation();
    }


    // 其他模块有登录操作时，toolbar显示头像的刷新
    @Subscribe
    public void onGetHeadInfoUpdate(HeadInfoUpdateEvent event) {
        if (toolbarController != null) {
            toolbarController.refresh();
        }
    }

    @Override
    public void onDestroyView() {
        if (floatAdManager != null) {
            floatAdManager.reset();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * A new adapter is built each time the list changes, so the old pages are replaced. Index 0 is
     * always reported first. A non-zero tab then moves the pager, and the page listener reports
     * that tab.
     */
    private void setupPager(int tab) {
        pagerAdapter = new CommunityFragmentPagerAdapter(getChildFragmentManager(), interests);
        contentPager.setAdapter(pagerAdapter);
        reportTabSelected(0);
        if (tab != 0)
            contentPager.setCurrentItem(tab);
    }

    private void reportTabSelected(int index) {
        // An index at or beyond the list size, for example any index when the list is empty,
        // records nothing.
        if (index < interests.size()) {
            Interest interest = interests.get(index);
            LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
            params.put("city", CityManager.getInstance().getCurrentCityName(getContext()));
            params.put("tag", interest.title);
            params.put("channel", "发现");
            StatisticsManager.getInstance().trackEventWithParams(getContext(), "tabSelected", params);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_bottomBar_community_camera_img:
                openImagePicker();
                break;
            case R.id.loading_view:
                if (loadingView != null)
                    loadingView.playAnimation();
                // Clicking the failed loading view restarts its animation and retries the load.
                retryLoad();
                break;

        }
    }

    private void retryLoad() {
        loadInterests(false);
        // The cast in getHomeActivity requires the host to be HomeActivity.
        getHomeActivity().refreshHeadInfo();
    }


    private boolean requesting = false;

    public void openImagePicker() {
        StatisticsManager.getInstance().trackEvent(getContext(), "sns_pic_send_btn_clk");
        // Logged-out users are routed to the login page instead of the picker.
        if (!LoginManager.getInstance().isLoggedIn(getActivity())) {
            Router.getInstance().open(getActivity(), "meldadex://login", null);
        } else {
            Intent intent = new Intent(getContext(), ImageSelectorActivity.class);
            if (imageSelection == null)
                imageSelection = new ImageSelectComplete();
            imageSelection.imgPaths = null;
            imageSelection.hasPermissions = true;
            imageSelection.isActive = false;
            intent.putExtra("picPaths", imageSelection);
            startActivity(intent);
        }
    }

    ArrayList<Interest> cachedInterests;

    public void loadInterests(final boolean refreshInterest) {
        // While a request is in flight, further calls return at once. onSuccess and postMessage
        // clear the flag, and onError reaches postMessage.
        if (requesting) return;
        requesting = true;
        if (null != cachedInterests && !LoginManager.getInstance().isLoggedIn(getContext())) {
            cachedInterests = null;
        }

        String requestUrl = ServerConfig.getInstance().getSnsUrl()
                + "share/getDiscoveryJson?pageSize=%s&page=%d&cityId=%s&siteId=-2";
        // Fills the page size 10, page 1 and the current city id into the placeholders.
        requestUrl = String.format(requestUrl, 10, 1, CityManager.getInstance().getCurrentCityId(getContext()));
        ApiClient.post(requestUrl, null, "interest", new StringCallback() {

            @Override
            public void onSuccess(String body) {
                try {
                    requesting = false;
                    JSONObject respJsonObj = new JSONObject(body);
                    String rocket = respJsonObj.optString("rocket");
                    // A response without an ad leaves floatAd null, so onFloatAdAppear cannot show
                    // a stale ad from an earlier load.
                    floatAd = null;//先置null 显示FloatAdManager做判断
                    if (!StringUtils.isEmpty(rocket)) {
                        // optString gives an empty string for a missing key. A "rocket" value that
                        // is present but not an object makes getJSONObject throw, which ends in
                        // the parse-error toast below.
                        JSONObject rObj = respJsonObj.getJSONObject("rocket");
                        if (FloatAdManager.showFloatAd) {
                            String snsFloat = rObj.optString("snsFloat");//浮窗广告
                            if (!StringUtils.isEmpty(snsFloat)) {
                                floatAd = GsonHelper.getInstance().gson.fromJson(snsFloat, Ad.class);
                                floatAdManager.loadAd(getContext(), floatAd);
                            }
                        }
                    }
                    // The interest list is passed on as raw JSON text so that the same string can
                    // be cached unchanged.
                    String interestObj = respJsonObj.optString("interestTypeList");
                    applyInterestJson(refreshInterest, interestObj);

                    String hotTopicStr = respJsonObj.optString("hotKeyWord");
                    hotTopic = GsonHelper.getInstance().gson.fromJson(hotTopicStr, CommunityTopic.class);
                    // arg 0 hides the spinner without showing the not-found layer.
                    postMessage("", 0);

                } catch (Exception e) {
                    // Any parse failure, including one in "hotKeyWord", shows the data-parse error
                    // and the not-found layer through postMessage with arg 1.
                    showErrorToast(R.string.data_parse_error);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                // arg 1 hides the spinner, shows the not-found layer and toasts the server
                // message.
                postMessage(msg, 1);
            }
        });
    }


    /**
     * position counts from 1 and pageAppear counts from 0. With pageAppear 3, the ad is queued
     * when position is 4.
     */
    public void onFloatAdAppear(int position) {
        if (floatAd != null) {
            if (position == floatAd.pageAppear + 1) {//传入的是从1开始的位置
                //加载，显示浮窗广告
                sendWhat(whatFloatAd, null);
            }
        }
    }


    /**
     * An empty input returns before anything is sent, so not even the pager refresh happens.
     */
    private void applyInterestJson(boolean refreshInterests, String interestObj) {
        if (StringUtils.isEmpty(interestObj)) return;

        @SuppressWarnings("unchecked")
        ArrayList<Interest> lastInterests = (ArrayList<Interest>) GsonHelper.getInstance().gson.fromJson(interestObj, new TypeToken<ArrayList<Interest>>() {
        }.getType());

        // The list counts as unchanged only when the sizes match and every id matches in order.
        // With old ids [a,b], a new [a,b] is unchanged, while [b,a] or [a,b,c] counts as modified.
        boolean modified = true;
        if (lastInterests != null) {
            if (interests.size() == lastInterests.size()) {
                modified = false;
                for (int i = 0, n = lastInterests.size(); i < n; i++) {
                    if (!TextUtils.equals(interests.get(i).id, lastInterests.get(i).id)) {
                        modified = true;
                        break;
                    }
                }
            }
        }

        // Saving and rebuilding only on change keeps an identical response from resetting the
        // tabs. The refresh request below is queued after the loaded message, so a new adapter
        // exists before refreshFragments runs.
        if (modified) {
            new CacheFileStore(cacheKey).save(getContext(), interestObj);
            interests = lastInterests;
            sendWhat(whatInterestsLoaded, null);
        }
        if (refreshInterests) {
            sendWhat(whatRefreshPager, null);
        }
    }

    /**
     * A null obj sends an empty message; otherwise the object rides in msg.obj.
     */
    public void sendWhat(int what, Object obj) {
        if (null == obj) {
            uiHandler.sendEmptyMessage(what);
        } else {
            Message msg = uiHandler.obtainMessage(what);
            msg.obj = obj;
            uiHandler.sendMessage(msg);
        }
    }

    private void showErrorToast(@StringRes int resId) {
        // The string is resolved only while attached, because getResources needs a host.
        if (!isRemoving() && !isDetached() && null != getContext()) {
            postMessage(getResources().getString(resId), 1);
        }
    }

    private void postMessage(String msg, int arg) {
        // The flag is cleared even when detached, so a later load is not blocked forever.
        requesting = false;
        if (!isRemoving() && !isDetached() && null != getContext()) {
            Message m = uiHandler.obtainMessage(whatShowMessage);
            m.obj = msg;
            m.arg1 = arg;
            uiHandler.sendMessage(m);
        }
    }


    /**
     * A Handler built with no Looper binds to the thread that creates the fragment. Messages that
     * arrive once the fragment is no longer added are ignored.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isDetached() || isRemoving() || !isAdded()) {
                return;
            }
            switch (msg.what) {
                case whatInterestsLoaded:
                    // The current page is kept unless the pending id is found. With pending "0"
                    // and ids [5,0,7], index 1 is chosen and the pending id is cleared; if no id
                    // matches, it stays pending for the next load.
                    int selectIndex = contentPager.getCurrentItem();
                    if (!TextUtils.isEmpty(pendingInterestId)) {
                        for (int i = 0, n = interests.size(); i < n; i++) {
                            if (TextUtils.equals(pendingInterestId, interests.get(i).id)) {
                                selectIndex = i;
                                pendingInterestId = null;
                                break;
                            }
                        }
                    }
                    tabLabView.setTabs(interests, selectIndex);
                    setupPager(selectIndex);
                    break;
                case whatShowMessage:
                    // While the spinner runs, it is hidden and the not-found layer is added only
                    // for arg 1. If the spinner has already stopped, a still-visible loading view
                    // is simply hidden.
                    if (loadingView.loading) {
                        loadingView.hideLoading();
                        if (msg.arg1 == 1) {//需要显示错误提示层
                            loadingView.showNotFound();
                        }
                    } else if (loadingView.getVisibility() == View.VISIBLE) {
                        loadingView.setVisibility(View.GONE);
                    }
                    if (null != msg.obj) {
                        showMessage(msg.obj.toString());
                    }
                    break;
                case whatFloatAd://显示浮窗广告
                    floatAdManager.inflateAd(floatAdStub);
                    floatAdManager.showAd(getContext());
                    break;
                case whatRefreshPager:
                    pagerAdapter.refreshFragments();
                    break;
                default:
                    break;
            }

        }
    };


    @Override
    public void onIndexChanged(int fromIndex, int toIndex) {
        // Tab-strip taps land here; an index beyond the adapter's list is ignored.
        CommunityFragmentPagerAdapter adapter = (CommunityFragmentPagerAdapter) contentPager.getAdapter();
        if (null == adapter.getInterests() || adapter.getInterests().size() <= toIndex) {
            return;
        }
        contentPager.setCurrentItem(toIndex);
    }

    @Override
    public void onLoginSuccess(LoginInfoBean responseInfo) {
        super.onLoginSuccess(responseInfo);
        // The base call marks the popup to show after login; the reload then refreshes the pages
        // for the logged-in user.
        loadInterests(true);
    }

    @Override
    public void onLoginFailed(String errorInfo) {
        // Lists with zero or one entry return at once. Otherwise the page whose interest id equals
        // errorInfo is selected, if there is one.
        if (null == interests || interests.size() <= 1) {
            return;
        }
        for (int i = 0, n = interests.size(); i < n; i++) {
            Interest interest = interests.get(i);
            if (TextUtils.equals(interest.id, errorInfo)) {
                contentPager.setCurrentItem(i);
                return;
            }
        }
    }

    //列表滑动时相机按钮打开或隐藏的动画
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveSNSScrollEvent(CommunityScrollEvent event) {
        // The visibility is set before the animation starts; each animation's end listener
        // re-applies the final state.
        if (event.getVisibility() == View.GONE) {
            cameraButton.setVisibility(View.GONE);
            cameraButton.startAnimation(cameraHideAnimation);

        } else if (event.getVisibility() == View.VISIBLE) {
            cameraButton.setVisibility(View.VISIBLE);
            cameraButton.startAnimation(cameraShowAnimation);
        }
    }

    /**
     * The hide animation is created only once. Its end listener sets the button gone again, so the
     * button ends hidden after the animation finishes.
     */
    private void initHideAnimation() {
        if (cameraHideAnimation == null) {
            cameraHideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.camera_gone);
            cameraHideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ViewUtils.setGone(true, cameraButton);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    private void initShowAnimation() {
        if (cameraShowAnimation == null) {
            cameraShowAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.camera_visible);
            cameraShowAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    cameraButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    @Override
    public void onDismiss() {
        if (toolbarController != null) {
            toolbarController.showNotLoggedIn();
        }
    }

}
