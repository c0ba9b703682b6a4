/*
 * Shows a pull-to-refresh list of city guides, filling it first from a local cache and then from a
 * network request keyed by the current city. When the view is created it shows the loading state,
 * applies any cached guides through RxUtils, and then either refreshes at once or, if no city is
 * known yet, starts location and checks again 2000 ms later through a Handler message. A
 * successful response replaces the adapter data, saves the guides to the cache after the next
 * layout pass, shows a floating ad and queues ad ids. The loading flag keeps requests from
 * overlapping. EventBus registration runs from onViewCreated until onDestroyView.
 */
package com.meldadex.code.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.meldadex.code.R;
import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.activity.NewSearchActivity;
import com.meldadex.code.adapter.GuideAdapter;
import com.meldadex.code.adapter.recycler.decor.GuideTabDividerDecoration;
import com.meldadex.code.cache.CacheManager;
import com.meldadex.code.callback.SwitchCallback;
import com.meldadex.code.controller.BengBengPopView;
import com.meldadex.code.controller.HomeToolbarController;
import com.meldadex.code.entity.AbstractObject;
import com.meldadex.code.entity.Ad;
import com.meldadex.code.entity.CityGuide;
import com.meldadex.code.entity.LoginInfoBean;
import com.meldadex.code.entity.eventbus.HeadInfoUpdateEvent;
import com.meldadex.code.manager.AnalyticsManager;
import com.meldadex.code.manager.FloatAdManager;
import com.meldadex.code.retrofitok.ApiException;
import com.meldadex.code.retrofitok.api.ApiService;
import com.meldadex.code.retrofitok.presenter.BasePresenter;
import com.meldadex.code.retrofitok.presenter.MainPresenter;
import com.meldadex.code.retrofitok.responseEntity.ServicePrivilegeEntity;
import com.meldadex.code.retrofitok.responseEntity.base.HttpResult;
import com.meldadex.code.util.RxUtils;
import com.meldadex.code.util.ToastUtil;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.util.image.LocationHelper2;
import com.meldadex.code.view.AdWebViewManager;
import com.meldadex.code.view.HomeCustomToolbar;
import com.meldadex.code.view.RepeatLoadingView;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 预订-城市攻略
 */
public class HomeBookCityGuideFragment extends HomeFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, XRecyclerView.LoadingListener {

    /**
     * Pull-to-refresh on this list reaches onRefresh through the loading listener set in
     * onViewCreated. Load-more is turned off, so onLoadMore never has work to do.
     */
    private XRecyclerView recyclerView;
    private RepeatLoadingView loadingView;
    private HomeToolbarController toolbarController;
    private ViewStub floatAdStub;
    private FloatAdManager floatAdManager;
    private List<CityGuide> cityGuides;
    private GuideAdapter adapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Built in onCreate, before any view exists. Its callbacks touch views, so each one checks
     * getView and getContext before using them.
     */
    private MainPresenter<ServicePrivilegeEntity, ArrayMap<String, String>> requestTask;

    /* 定位*/
    @SuppressLint("HandlerLeak")
    Handler locationHandler;
    /**
     * Tags the delayed "is the city known yet" message. onDestroyView removes it along with any
     * other pending messages.
     */
    private final int locationMessageWhat = 5;
    /**
     * Set in requestCityGuides and cleared in both callbacks. While it is true, further refreshes
     * are dropped.
     */
    private boolean loading = false;
    List<String> adIds = new ArrayList<>();

    public HomeBookCityGuideFragment() {
        // Receives the message posted 2000 ms after locate(). If the city is still null it shows a
        // location error toast, but refreshAll runs either way, so the request goes out with
        // whatever city id CityManager reports.
        locationHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == locationMessageWhat) {
                    if (LocationHelper2.getInstance().getCity() == null) {
                        if (getActivity() != null) {
                            ((BaseActivity) getActivity()).showToastById(R.string.tip_error_location);
                        }
                    }
                    refreshAll();
                }
            }
        };
    }

    /**
     * Refreshes the host activity's head info and requests the guide list. Every path that has a
     * known city, or has waited for location, ends here.
     */
    private void refreshAll() {
        getHomeActivity().refreshHeadInfo();
        requestCityGuides();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRequest();
    }

    private void initRequest() {
        // Each requestWith call maps its parameter map onto the getServicePrivilege API call.
        requestTask = new MainPresenter<ServicePrivilegeEntity, ArrayMap<String, String>>() {
            @Override
            protected Observable<HttpResult<ServicePrivilegeEntity>> fetch(ApiService apiService, ArrayMap<String, String> map) {
                return apiService.getServicePrivilege(map);
            }
        };
        requestTask.setCallback(new BasePresenter.Callback2<ServicePrivilegeEntity, ArrayMap<String, String>>() {
            @Override
            public void onSuccess(ServicePrivilegeEntity servicePrivilegeEntity, ArrayMap<String, String> stringStringMap) {
                // Cleared before the view check, so a response that arrives after the view is gone
                // still frees the next request.
                loading = false;
                if (getView() == null || getContext() == null) return;
                recyclerView.refreshComplete();
                hideLoadingView();
                if (servicePrivilegeEntity != null) {
                    // An empty list leaves the previous adapter contents in place and switches the
                    // loading view to its empty state through showEmptyMessage.
                    if (servicePrivilegeEntity.getCityGuides().size() > 0) {
                        cityGuides = servicePrivilegeEntity.getCityGuides();
                        adapter.setGuides(cityGuides);
                        // Saving waits for the list's next layout pass rather than happening
                        // inside the callback.
                        saveCityGuidesAfterLayout();
                    } else {
                        showEmptyMessage("暂无数据");
                    }
                    Ad floatAd = servicePrivilegeEntity.getFloatAd();
                    // The ad is loaded, inflated into the ViewStub and then shown, in that order.
                    if (floatAd != null) {
                        floatAdManager.loadAd(getContext(), floatAd);
                        floatAdManager.inflateAd(floatAdStub);
                        floatAdManager.showAd(getContext());
                    }

                    if (servicePrivilegeEntity.getAdIds().size() > 0) {
                        AdWebViewManager.getInstance().queueAdPvs(servicePrivilegeEntity.getAdIds());
                    }
                }
            }

            @Override
            public void onApiError(@NonNull ApiException e, ArrayMap<String, String> stringStringMap) {
                loading = false;
                if (getView() == null || getContext() == null) return;
                // The failed state gives the user a tap target that retries through onClick.
                if (loadingView != null) {
                    loadingView.showFailed();
                }
                recyclerView.refreshComplete();
                // The error text only produces visible output if it is exactly the no-data string.
                // For example, a message of "timeout" does nothing here.
                showEmptyMessage(e.getMessage());
            }
        });
    }

    /**
     * Acts only when the text equals the no-data string: it shows a short toast and the empty
     * state. Any other text is ignored.
     */
    private void showEmptyMessage(String result) {
        if ("暂无数据".equals(result)) {
            ToastUtil.showShort(getContext(), result);
            if (loadingView != null) {
                loadingView.showEmpty();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_book_city_guide, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroyView, so the event handlers only run while the
        // view exists.
        EventBus.getDefault().register(this);

        // 浮窗
        floatAdManager = new FloatAdManager();
        floatAdStub = (ViewStub) view.findViewById(R.id.view_stub_float_ad);

        layoutManager = new LinearLayoutManager(getContext());
        adapter = new GuideAdapter(getChildFragmentManager());
        recyclerView = (XRecyclerView) view.findViewById(R.id.list_recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setLoadingMoreProgressStyle(23);
        recyclerView.setArrowImageView(R.drawable.shape_transparent);
        // With load-more off, only pull-to-refresh drives requests.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(this);
        recyclerView.addItemDecoration(new GuideTabDividerDecoration(getContext()));
        recyclerView.addOnScrollListener(getScrollListener());
        loadingView = (RepeatLoadingView) view.findViewById(R.id.loading_view);
        loadingView.setOnFailedClickListener(this);

        HomeCustomToolbar hct = (HomeCustomToolbar) view.findViewById(R.id.hct);
        toolbarController = new HomeToolbarController(hct, getActivity(), 1);
        // A tap on the toolbar's avatar opens search, not a profile.
        toolbarController.setAvatarListener(new HomeToolbarController.AvatarListener() {
            @Override
            public void onClick() {
                openSearch();
            }
        });
        toolbarController.refresh();
        bengBengController = new BengBengPopView(view.findViewById(R.id.rl_bengBengContainer), "1");

        loadInitialData();
    }

    /**
     * The loading view is hidden early only if the cache is non-empty. Otherwise it stays up until
     * the network callback runs.
     */
    private void loadInitialData() {
        showLoadingView();

        loadCachedCityGuides();
        requestLocationAndLoad(true);
    }

    private void loadCachedCityGuides() {
        // The produced empty string is ignored by transform. It only starts the task.
        RxUtils.subscribeWithCallbacks(new RxUtils.Task<String, List<CityGuide>>() {
            @Override
            public String produce() {
                return "";
            }

            @Override
            public List<CityGuide> transform(String param) {
                return loadCachedGuides(param);
            }

            public List<CityGuide> loadCachedGuides(String param) {
                List<CityGuide> list = (List<CityGuide>) CacheManager.getInstance().loadPrivilege();
                // A missing cache becomes an empty list, which applyCityGuides skips, so nothing
                // is shown until the network result arrives.
                return list == null ? new ArrayList<CityGuide>() : list;
            }

            @Override
            public void onResult(List<CityGuide> result) {
                applyCityGuides(result);
            }

            public void applyCityGuides(List<CityGuide> cityGuides) {
                if (cityGuides != null && cityGuides.size() > 0) {
                    HomeBookCityGuideFragment.this.cityGuides = cityGuides;
                    adapter.setGuides(HomeBookCityGuideFragment.this.cityGuides);
                    hideLoadingView();
                }
            }
        });
    }

    /**
     * The listener removes itself on its first call, so each success saves once. It reads the
     * cityGuides field at layout time, so it stores whatever list is current then.
     */
    private void saveCityGuidesAfterLayout() {
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (cityGuides != null && cityGuides.size() > 0) {
                    CacheManager.getInstance().savePrivilege(cityGuides);
                }
            }
        });
    }

    @NonNull
    private RecyclerView.OnScrollListener getScrollListener() {
        // Created lazily and reused, so the same listener instance is returned on each call.
        if (scrollListener == null) {
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Dragging or settling passes true and idle passes false, so visible holders
                    // hear both when scrolling starts and when it stops.
                    updateVisibleHolders(newState != RecyclerView.SCROLL_STATE_IDLE);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            };
        }
        return scrollListener;
    }

    /**
     * Walks every visible position and notifies the holders that implement SwitchCallback. For
     * example, first 3 and last 6 give 4 positions, 3 through 6. With no visible items both values
     * are -1, so the loop makes one pass at position -1, finds no view and skips it.
     */
    private void updateVisibleHolders(boolean detached) {
        if (layoutManager != null) {
            int first = layoutManager.findFirstVisibleItemPosition();
            int child = layoutManager.findLastVisibleItemPosition();
            int controllable = child - first + 1;
            for (int i = 0; i < controllable; i++) {
                int pos = first + i;
                android.view.View view = layoutManager.findViewByPosition(pos);
                if (view != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                    if (holder instanceof SwitchCallback) {
                        SwitchCallback callback = (SwitchCallback) holder;
                        callback.onSwitchChanged(detached);
                    }
                }
            }
        }
    }

    /**
     * Fired by other screens when head info changes. It keeps the toolbar in step with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetHeadInfoUpdate(HeadInfoUpdateEvent event) {
        if (toolbarController != null) {
            toolbarController.refresh();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh without a known city starts location and defers the request by 2000 ms.
        // With a known city it refreshes at once.
        if (LocationHelper2.getInstance().getCity() == null) {
            LocationHelper2.getInstance().locate();
            locationHandler.sendEmptyMessageDelayed(locationMessageWhat, 2000);
        } else {
            refreshAll();
        }
    }

    /**
     * In each branch, a missing city starts locate() and a check 2000 ms later, and a known city
     * refreshes at once. The toolbar is refreshed first in every case.
     */
    public void requestLocationAndLoad(boolean useDeviceLocation) {
        if (toolbarController != null) {
            toolbarController.refresh();
        }

        // A result of 0 from checkSelfPermission is PackageManager.PERMISSION_GRANTED.
        if (useDeviceLocation && android.support.v4.content.ContextCompat.checkSelfPermission(getContext(), "android.permission.ACCESS_FINE_LOCATION") == 0) {
            if (LocationHelper2.getInstance().getCity() == null) {
                LocationHelper2.getInstance().locate();
                locationHandler.sendEmptyMessageDelayed(locationMessageWhat, 2000);
            } else {
                refreshAll();
            }
        } else {
            if (LocationHelper2.getInstance().getCity() == null) {
                LocationHelper2.getInstance().locate();
                locationHandler.sendEmptyMessageDelayed(locationMessageWhat, 2000);
            } else {
                refreshAll();
            }
        }
    }

    public void requestCityGuides() {
        // Drops calls while a request is in flight, so a rapid refresh does not send a duplicate
        // request.
        if (loading) return;
        loading = true;
        ArrayMap<String, String> map = new ArrayMap<>();
        // The city id comes from CityManager, not directly from LocationHelper2. The site id is
        // always "2".
        map.put("cityId", CityManager.getInstance().getCurrentCityIdString(getContext()));
        map.put("siteId", "2");
        requestTask.requestWith(map);
    }

    @Override
    public void onLoginSuccess(LoginInfoBean data) {
        super.onLoginSuccess(data);
        // Null login data leaves the list as it is.
        if (data == null) {
            return;
        }
        requestLocationAndLoad(false);
    }

    @Override
    public void onDismiss() {
        if (toolbarController != null) {
            toolbarController.showNotLoggedIn();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the loading view registers this listener, through its failed-state click. The retry
        // resets it to loading and reloads both the list and the head info.
        if (v.getId() == R.id.loading_view) {
            if (loadingView != null) {
                loadingView.resetToLoading();
            }
            requestLocationAndLoad(false);
            getHomeActivity().refreshHeadInfo();
        }
    }

    private void openSearch() {
        AnalyticsManager.getInstance().onEvent(getContext(), "city_search_click");
        getContext().startActivity(new Intent(getContext(), NewSearchActivity.class));
    }

    @Override
    public void onLoadMore() {
    }

    private void hideLoadingView() {
        if (loadingView != null) {
            loadingView.hideLoading();
        }
    }

    private void showLoadingView() {
        if (loadingView != null) {
            loadingView.showLoading();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AbstractObject<String> object) {
        // Other screens can ask for a reload by posting action 100. This drives the list's own
        // refresh.
        if (object.action == 100) {
            recyclerView.refresh();
        }
    }

    @Override
    public void onLogout() {
        // Skips the reload while the fragment is being removed or is detached, since the request
        // would target a view that is going away.
        if (isRemoving() || isDetached()) return;
        showLoadingView();
        requestLocationAndLoad(false);
    }

    @Override
    public void onDestroyView() {
        // Unregistering first stops event handlers from touching views that are being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        // Removes the pending 2000 ms location message, so refreshAll cannot run after the view is
        // destroyed.
        locationHandler.removeCallbacksAndMessages(null);
        floatAdManager.reset();

        if (recyclerView != null) {
            recyclerView.destroy();
        }
    }
}
