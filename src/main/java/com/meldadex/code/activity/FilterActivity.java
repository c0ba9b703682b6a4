/*
 * Shows a filter screen whose pages, tabs and starting filters come from the launch URI and a
 * server list of filter kinds. onCreate parses the URI, and requestFilterKinds fetches the kinds
 * for the current city. On success, onKindsLoaded stores the kinds and rebuilds the tabs through
 * bindAdapter. It then creates the pages at once, selects one by the URI's bizType, and gives each
 * page a FilterManager seeded from the URI parameters. Back presses and tab selection share
 * currentKind, the two cached fragment fields and the pending values from setPendingParams.
 */
package com.meldadex.code.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.FilterBaseFragment;
import com.meldadex.code.activity.fragment.FilterRestaurantFragment;
import com.meldadex.code.activity.fragment.FilterSingleFragment;
import com.meldadex.code.adapter.ViewPageLiveFragmentAdapter;
import com.meldadex.code.base.BaseLiveViewPagerActivtiy;
import com.meldadex.code.entity.FilterKindFirst;
import com.meldadex.code.entity.FilterKindSecond;
import com.meldadex.code.manager.FilterManager;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.manager.UrlParamParser;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.view.RepeatLoadingView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterActivity extends BaseLiveViewPagerActivtiy implements TabLayout.OnTabSelectedListener {

    /**
     * Query parameters of the launch URI, read for the title, the bizType and the initial filter
     * values.
     */
    private UrlParamParser filterParams;
    private List<FilterKindSecond> secondKinds;
    /**
     * "1" while the single-item page is current and "2" for the restaurant page; while it is still
     * null, back presses take the restaurant branch.
     */
    private String currentKind;
    private FilterRestaurantFragment restaurantFragment;
    private FilterSingleFragment singleFragment;
    private TextView titleView;
    private Uri dataUri;
    /**
     * Values stored by setPendingParams and replayed once into whichever page the next tab
     * selection shows; pendingRefresh marks that a set is waiting.
     */
    private String pendingFirst;
    private String pendingSecond;
    private String pendingThird;
    private boolean pendingRefresh = false;

    protected StringBuffer urlBuilder = new StringBuffer();

    /**
     * A call to requestFilterKinds made while a request is in flight sends nothing; both callbacks
     * clear the flag.
     */
    private boolean requesting = false;
    private RepeatLoadingView loadingView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        filterParams = new UrlParamParser();
        dataUri = getIntent().getData();
        filterParams.parseUri(dataUri);

        super.onCreate(savedInstanceState);
        titleView = (TextView) findViewById(R.id.title);
        loadingView = (RepeatLoadingView) findViewById(R.id.loading_view);
        rightIcon.setVisibility(View.GONE);
        rightIcon.setOnClickListener(this);
        tabLayout.addOnTabSelectedListener(this);

        // 显示加载图标
        loadingView.startLoading();

        // 请求接口，获取基础数据初始化Tab
        requestFilterKinds();

        updateTitle();
    }

    private void updateTitle() {
        // A non-empty "title" parameter fixes the screen to one page: the title replaces the tab
        // strip and swiping is disabled, so only the page selected in onKindsLoaded is shown.
        // Without it, the title view is hidden and the tabs stay.
        if (null != filterParams && !TextUtils.isEmpty(filterParams.getParam("title"))) {
            ViewUtils.setGone(false, titleView);
            title = filterParams.getParam("title");
            titleView.setText(title);

            // 顶部分类导航Tab的隐藏
            ViewUtils.setGone(true, tabLayout);

            // 禁用手动切换分页
            viewPager.setNoCanScroll(true);
        }
        else {
            ViewUtils.setGone(true, titleView);
        }
    }

    @Override
    protected void onTabsReady() {
        // The pager keeps every page within two positions of the current one, so with two pages
        // neither is destroyed when switching.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    protected void bindAdapter(ViewPageLiveFragmentAdapter adapter) {
        // Until the kinds request succeeds, secondKinds is null and no pages are added; initTabs
        // is called again from onKindsLoaded.
        if (null == secondKinds || 0 == secondKinds.size()) {
            return;
        }

        FilterKindSecond thisKind;
        // Pages follow the server's list order. Value "1" becomes the single-item page (catalog 1,
        // tag "SINGLE"), and every other value becomes the restaurant page (catalog 2, tag
        // "RESTAURANT").
        for (int i = 0; i < secondKinds.size(); i++) {
            thisKind = secondKinds.get(i);
            if ("1".equals(thisKind.value)) {
                adapter.addPage("SINGLE", FilterSingleFragment.class, createCatalogArgs(1), thisKind.name);
            } else {
                adapter.addPage("RESTAURANT", FilterRestaurantFragment.class, createCatalogArgs(2), thisKind.name);
            }
        }
    }

    /**
     * Each page gets its catalog number and, only when the activity was started with a URI, that
     * URI as a string under "data".
     */
    private Bundle createCatalogArgs(int catalog) {
        Bundle arg = new Bundle();
        if (null != this.dataUri) {
            arg.putString("data", dataUri.toString());
        }
        arg.putInt("BUNDLE_KEY_CATALOG", catalog);
        return arg;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.header_right_icon) {
            StatisticsManager.getInstance().trackEvent(FilterActivity.this, "FILTERPG-search");

            startActivity(new Intent(this, SearchActivity.class));
        }
    }

    /**
     * 获得顶部分类导航Tab所需数据
     */
    public void requestFilterKinds() {
        // 初始化URL
        urlBuilder.setLength(0);

        if (!requesting) {
            requesting = true;

            // The URL is the mobile base URL plus "filter/list-v3.9/" plus the current city id
            // string.
            urlBuilder.append(ServerConfig.getInstance().getMobileUrl()).append("filter/list-v3.9/")
                    .append(CityManager.getInstance().getCurrentCityIdString(FilterActivity.this));

            ApiClient.postOnMainThread(urlBuilder.toString(), null, null, FilterKindFirst.class,
                    new ApiClient.ResultCallback<FilterKindFirst>() {
                        @Override
                        public void onSuccess(FilterKindFirst result) {
                            requesting = false;
                            loadingView.hideLoading();
                            onKindsLoaded(result);
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            requesting = false;
                            // On failure the loading view switches to its not-found state and no
                            // tabs are built; requesting is cleared, so the request can be made
                            // again.
                            loadingView.showNotFound();
                        }
                    });
        }
    }

    private void onKindsLoaded(FilterKindFirst result) {
        // A missing or empty kinds list returns here, before secondKinds is set, so no tabs are
        // built even though the loading view is already hidden.
        if (null == result.urlParamValues || 0 == result.urlParamValues.size()) {
            return;
        }

        secondKinds = result.urlParamValues;
        initTabs();
        // the pages get their filters below, so they are made now rather than at the pager's next layout
        adapter.startUpdate(viewPager);
        for (int i = 0; i < adapter.getCount(); i++) {
            adapter.instantiateItem(viewPager, i);
        }
        adapter.finishUpdate(viewPager);

        // bizType "1" selects position 1; any other value, null included, selects position 0.
        // Positions follow the server list order used in bindAdapter.
        currentKind = filterParams.getBizType();

        if ("1".equals(currentKind)) {
            // 选中单品
            viewPager.setCurrentItem(1);
        } else {
            // 选中餐厅
            viewPager.setCurrentItem(0);
        }

        Fragment fragment;
        FilterManager filterManager;
        String resultKind;

        // Walks the server list again to give each page its filter state. Only values "1" and "2"
        // get a FilterManager; any other value reaches the continue below and is skipped.
        for (int i = 0; i < result.urlParamValues.size(); i++) {
            resultKind = result.urlParamValues.get(i).value;
            filterManager = null;

            if ("1".equals(resultKind)) {
                filterManager = new FilterManager(result, resultKind);
                // The adapter's fragment map is tried first, with the fragment manager's tag
                // lookup as the fallback. The fragment found is also cached for back presses and
                // tab switching.
                fragment = adapter.getFragmentMap().get("SINGLE");
                if (null == fragment) {
                    fragment = getSupportFragmentManager().findFragmentByTag("SINGLE");
                }
                if (null != fragment && fragment instanceof FilterSingleFragment) {
                    singleFragment = (FilterSingleFragment) fragment;
                }
            } else if ("2".equals(resultKind)) {
                filterManager = new FilterManager(result, resultKind);
                fragment = adapter.getFragmentMap().get("RESTAURANT");
                if (null == fragment) {
                    fragment = getSupportFragmentManager().findFragmentByTag("RESTAURANT");
                }
                if (null != fragment && fragment instanceof FilterRestaurantFragment) {
                    restaurantFragment = (FilterRestaurantFragment) fragment;
                }
            } else {
                fragment = null;
            }

            if (null == fragment || null == filterManager) {
                continue;
            }

            // With URI parameters, applyParams turns them into the page's filter map. Without
            // them, the manager resets to defaults and the page receives a null map.
            if (fragment instanceof FilterBaseFragment) {
                Map<String, String> filters = null;
                if (null != filterParams) {
                    filters = filterManager.applyParams(filterParams.getParams());
                } else {
                    filterManager.resetDefaults();
                }
                ((FilterBaseFragment) fragment).onFilterChanged(filterManager, (HashMap<String, String>) filters);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if ("1".equals(currentKind)) {
            popFragment(singleFragment);
        } else {
            popFragment(restaurantFragment);
        }
    }

    private void popFragment(FilterBaseFragment fragment) {
        // An open filter tab strip inside the page is closed and consumes the back press. Only
        // when none is open, or no page is cached yet, does the activity handle back normally.
        if (null != fragment && fragment.isTabShowing()) {
            fragment.hideTabs();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tab position is used directly as the pager index and, as a string, as the tracked
        // position. Position 0 is treated as the restaurant page and any other position as the
        // single-item page.
        int viewId = tab.getPosition();
        viewPager.setCurrentItem(viewId);

        // 统计点击的Tab位置
        StatisticsManager.getInstance().trackEventWithPosition(FilterActivity.this, "FILTERPG-top", viewId + "", 1);

        if (0 == viewId) {
            // 餐厅
            if (null != singleFragment) {
                singleFragment.hideTabs();
            }
            // Pending values are passed in the order cuisine, sort, coupon. For example, after
            // setPendingParams("c1", "k2", "s3"), selecting position 0 calls
            // restaurantFragment.onFilterSelected("k2", "s3", "c1") and clears pendingRefresh. If
            // that fragment is not cached yet, the values stay pending.
            if (null != restaurantFragment && pendingRefresh) {
                pendingRefresh = false;
                restaurantFragment.onFilterSelected(pendingSecond, pendingThird, pendingFirst);
            }
            currentKind = "2";
        } else {
            // 单品
            if (null != restaurantFragment) {
                restaurantFragment.hideTabs();
            }
            if (null != singleFragment && pendingRefresh) {
                pendingRefresh = false;
                singleFragment.onFilterSelected(pendingSecond, pendingThird, pendingFirst);
            }
            currentKind = "1";
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_filter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stores the values for the next tab selection instead of applying them now; a second call
     * before that overwrites them.
     */
    public void setPendingParams(String coupon, String cuisine, String sort) {
        pendingRefresh = true;
        pendingSecond = cuisine;
        pendingFirst = coupon;
        pendingThird = sort;
    }

}
