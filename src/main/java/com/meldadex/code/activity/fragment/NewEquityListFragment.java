/*
 * Shows a paged, filterable list of equity items with an auto-playing banner header, driven by two
 * network requests in sequence. The sub-tab request for the current cityId and ec runs first, and
 * its answer decides how the filter UI is built: no filter, a TabLayout of third-level tabs, or a
 * DropDownMenu. Building that UI then starts the list request, either directly through resetTabs
 * or through onTabSelected when a tab is selected. The currentPage field (1 idle, 2 refreshing, 3
 * loading more) is shared by the refresh, load-more and response callbacks, and every response
 * callback resets it to 1. The seEc value can come from the fragment arguments or from a
 * BroughtSEcEvent, and it is used up once to preselect a tab or menu entry.
 */
package com.meldadex.code.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.base.BaseListAdapter;
import com.meldadex.code.adapter.recycler.decor.ListDividerDecoration;
import com.meldadex.code.adapter.recycler.member.NewEquityAdapter;
import com.meldadex.code.base.fragment.BaseListFragment;
import com.meldadex.code.entity.FilterKindFive;
import com.meldadex.code.entity.FilterKindFour;
import com.meldadex.code.entity.FilterKindThird;
import com.meldadex.code.entity.eventbus.BroughtSEcEvent;
import com.meldadex.code.entity.viewModel.NewMemberEquityViewModelV2;
import com.meldadex.code.entity.viewModel.NewMemberHuodongViewModel;
import com.meldadex.code.entity.viewModel.multiType.NewEquityViewModel;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.retrofitok.api.ApiService;
import com.meldadex.code.retrofitok.ApiException;
import com.meldadex.code.retrofitok.presenter.BasePresenter;
import com.meldadex.code.retrofitok.presenter.MainDirectPresenter;
import com.meldadex.code.retrofitok.presenter.MainPresenter;
import com.meldadex.code.retrofitok.responseEntity.BannerEntity;
import com.meldadex.code.retrofitok.responseEntity.EquityEntity;
import com.meldadex.code.retrofitok.responseEntity.EquityListEntity;
import com.meldadex.code.retrofitok.responseEntity.base.FilterEntity;
import com.meldadex.code.retrofitok.responseEntity.base.HttpResult;
import com.meldadex.code.retrofitok.search.KeyValuePair;
import com.meldadex.code.retrofitok.search.SearchListUrl;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.widget.autoBanner.Banner;
import com.meldadex.code.widget.autoBanner.listener.BannerClickListener;
import com.meldadex.code.widget.autoBanner.loader.BannerImageLoader;
import com.meldadex.code.widget.filter.model.FilterItem;
import com.meldadex.code.widget.filter.v2.DropDownMenu;
import com.meldadex.code.widget.filter.v2.FilterMenuAdapter;
import com.meldadex.code.widget.filter.v2.FilterMenuListener;
import com.meldadex.router.Router;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements the tab listener and the banner click listener itself, so tab and banner clicks are
 * handled in this class and use its shared state.
 */
public class NewEquityListFragment extends BaseListFragment<NewEquityViewModel, RecyclerView.ViewHolder>
        implements TabLayout.OnTabSelectedListener, BannerClickListener {

    private TabLayout tabLayout;
    private DropDownMenu dropDownMenu;
    private View fakeTabs;
    private FilterMenuListener filterListener;

    /**
     * Extra query string of "&key=value" pairs built from drop-down conditions; it starts empty,
     * so the first list request carries no extra filter.
     */
    private String filterParams = "";
    /**
     * Stays true after the first successful sub-tab response, so later refreshes go straight to
     * the list request; onFilterFailed clears it so the next requestData retries the filter.
     */
    private boolean filterLoaded = false;

    private Banner banner;
    private String ec;
    private String cityId;
    /**
     * seec is the sub-tag sent with every list request, while seEc is a pending preselection that
     * is cleared once it has been applied.
     */
    private String seec;
    private String seEc;
    /**
     * Starts at 10 and is replaced by the page size the server returns with each non-empty page.
     */
    private int pageSize = 10;

    /**
     * Updated from setUserVisibleHint and read only to decide whether a tab selection counts for
     * analytics.
     */
    private boolean visibleToUser = true;
    /**
     * True until the first tab selection, which is the automatic one made after tabs are built;
     * that selection skips the loading reset and the click event.
     */
    private boolean firstTabSelected = true;

    private static final String key_ec = "key_ec";
    private static final String key_se_ec = "key_se_ec";
    private static final String key_cur_city_id = "key_cur_city_id";

    /**
     * Holds the banners from the latest non-empty list response; onBannerClick indexes into this
     * list.
     */
    private List<BannerEntity> bannerEntities;

    // currentPage: 1列表状态 2下拉刷新 3上拉加载更多
    private boolean hasThirdTabs;           // 是否存在三级标签
    private boolean tabMode = false;        // 当前是否为tab模式
    private boolean pendingTabMode = false; // 当前是否为下拉菜单模式
    private boolean hasEquityData;
    private boolean huodongMode; // ec 为 8 时的活动模式
    /**
     * Two presenters, one per request: sub-tab filter data keyed by (cityId, ec), and list pages
     * described by a SearchListUrl.
     */
    private MainDirectPresenter<FilterEntity, KeyValuePair> filterRequest;
    private MainPresenter<EquityListEntity, SearchListUrl> equityRequest;

    /**
     * Stores ec, city id and preselected sub-tag in the arguments bundle; initData reads them back
     * under the same keys.
     */
    public static NewEquityListFragment newInstance(final String ec, final String curCityId, final String seEc) {
        final NewEquityListFragment fragment = new NewEquityListFragment();
        final Bundle args = new Bundle();
        args.putString(key_ec, ec);
        args.putString(key_cur_city_id, curCityId);
        args.putString(key_se_ec, seEc);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the arguments and creates both presenters before any request can run; if there is no
     * bundle, ec and cityId stay null.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            ec = bundle.getString(key_ec);
            String curCityId = bundle.getString(key_cur_city_id);
            seEc = bundle.getString(key_se_ec);
            // A null city id argument falls back to the city currently held by CityManager.
            cityId = (curCityId == null ? CityManager.getInstance().getCurrentCityIdString(getContext()) : curCityId);
            huodongMode = "8".equals(ec);
        }

        initFilterRequest();
        initEquityRequest();

        // Registers for BroughtSEcEvent; onDestroy unregisters, so the two calls must stay paired.
        EventBus.getDefault().register(this);
    }

    /**
     * Builds the list presenter; the request URL is built entirely by SearchListUrl from the
     * current cityId, ec, seec, filterParams and paging values.
     */
    private void initEquityRequest() {
        equityRequest = new MainPresenter<EquityListEntity, SearchListUrl>() {
            @Override
            protected Observable<HttpResult<EquityListEntity>> fetch(ApiService apiService, SearchListUrl param) {
                return apiService.getEquityListByUrl(param.buildUrl());
            }
        };

        equityRequest.setCallback(new BasePresenter.Callback2<EquityListEntity, SearchListUrl>() {
            @Override
            public void onSuccess(EquityListEntity equityListEntity, final SearchListUrl param) {
                // A page counts as data only when its list is non-empty; the paging fields are
                // then taken from the response so the next load-more continues from it.
                if (equityListEntity != null && equityListEntity.getList() != null && equityListEntity.getList().size() != 0) {
                    hasEquityData = true;
                    // offset receives the end flag that onLoadMore checks, and firstPage and
                    // lastKey receive the next-page and pid cursor values passed into the next
                    // SearchListUrl.
                    offset = equityListEntity.getIsEnd();
                    firstPage = equityListEntity.getNextPage();
                    pageSize = equityListEntity.getPageSize();
                    lastKey = equityListEntity.getPid();

                    List<EquityEntity> list = equityListEntity.getList();
                    bannerEntities = equityListEntity.getBanner();
                    // Only a load-more (state 3) appends; any other state replaces the adapter
                    // items.
                    boolean lastPage = currentPage == 3;
                    bindEquityData(list, bannerEntities, lastPage);
                    loadingView.hideLoading();
                } else if (currentPage == 3) {
                    offset = 1;
                } else {
                    hasEquityData = false;

                    loadingView.showEmpty();
                }

                boolean lastPage = currentPage == 3;

                // Ends the spinner that matches the request kind; a plain first load (state 2 from
                // fetchData) uses refreshComplete too.
                if (currentPage == 2) {
                    recyclerView.refreshComplete();
                } else if (lastPage) {
                    if (offset == 1) {
                        recyclerView.setNoMore(true);
                    } else {
                        recyclerView.loadMoreComplete();
                    }
                }
                // Back to idle so onLoadMore and onRefresh accept new requests.
                currentPage = 1;
            }

            @Override
            public void onApiError(@NonNull ApiException e, final SearchListUrl param) {
                if (currentPage == 2) {
                    recyclerView.refreshComplete();
                    loadingView.showFailed();
                } else if (currentPage == 3) {
                    recyclerView.loadMoreComplete();
                }

                // Always resets to idle, so a failed page can be retried by pulling or scrolling
                // again.
                currentPage = 1;
            }
        });
    }

    /**
     * showTabs, showMenu and hideAll keep at most one of tabLayout and dropDownMenu visible, with
     * fakeTabs shown whenever either is; the null checks let them run before initView has found
     * the views.
     */
    private void showTabs() {
        if (fakeTabs != null) {
            fakeTabs.setVisibility(View.VISIBLE);
        }
        if (tabLayout != null) {
            tabLayout.setVisibility(View.VISIBLE);
        }
        if (dropDownMenu != null) {
            dropDownMenu.setVisibility(View.GONE);
        }
    }

    private void showMenu() {
        if (fakeTabs != null) {
            fakeTabs.setVisibility(View.VISIBLE);
        }
        if (tabLayout != null) {
            tabLayout.setVisibility(View.GONE);
        }
        if (dropDownMenu != null) {
            dropDownMenu.setVisibility(View.VISIBLE);
        }
    }

    private void hideAll() {
        if (fakeTabs != null) {
            fakeTabs.setVisibility(View.GONE);
        }
        if (tabLayout != null) {
            tabLayout.setVisibility(View.GONE);
        }
        if (dropDownMenu != null) {
            dropDownMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Turns one response page into view models, reports an exposure event for it, then rebuilds
     * the banner header from bannerList.
     */
    private void bindEquityData(List<EquityEntity> equityList, List<BannerEntity> bannerList, boolean loadMore) {

        if (equityList != null) {
            List<NewEquityViewModel> viewModels = new ArrayList<>();
            // Collects item ids for the analytics event as a comma-joined string with a trailing
            // comma, e.g. ids 5 and 9 give "5,9,".
            StringBuilder ids = new StringBuilder();

            // In huodong mode items are wrapped as activity rows and identified by getId;
            // otherwise as common rows identified by getObjectId.
            if (huodongMode) {
                for (EquityEntity equityEntity : equityList) {
                    ids.append(equityEntity.getId());
                    ids.append(",");

                    equityEntity.setContentType("list");
                    equityEntity.setSeec(seec);
                    viewModels.add(NewEquityViewModel.getTypeHuodong(new NewMemberHuodongViewModel(equityEntity)));
                }
            } else {
                for (EquityEntity equityEntity : equityList) {
                    ids.append(equityEntity.getObjectId());
                    ids.append(",");

                    equityEntity.setContentType("list");
                    equityEntity.setSeec(seec);
                    viewModels.add(NewEquityViewModel.getTypeCommon(new NewMemberEquityViewModelV2(equityEntity)));
                }
            }

            // One exposure event is sent per bound page, including load-more pages, with the VIP
            // flag, the current seec and that page's ids.
            final StatisticsManager statistics = StatisticsManager.getInstance();
            final LinkedHashMap<String, Object> additions = new LinkedHashMap<>();
            additions.put("if_vip", statistics.getVipFlag());
            additions.put("tab_name", seec);
            additions.put("id_list", ids.toString());

            statistics.trackEventWithParams(getContext(), "square_equity_tab_show", additions);

            if (loadMore) {
                adapter.addItems(viewModels);
            } else {
                adapter.setItems(viewModels);
            }
        }

        // The banner is rebuilt on every bound page, so a later page with no banners hides a
        // banner shown earlier.
        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) banner.getLayoutParams();

        if (bannerList != null && bannerList.size() > 0) {
            banner.setVisibility(View.VISIBLE);
            try {
                String[] picInfo = bannerList.get(0).getPic().split("@")[1].split("\\.")[0].split("_");
                String hwidth = picInfo[1];
                int length = hwidth.length();
                String infact = hwidth.substring(0, length - 1);
                int widthOff = Integer.parseInt(infact);

                String hheight = picInfo[2];
                length = hheight.length();
                infact = hheight.substring(0, length - 1);
                int heightOff = Integer.parseInt(infact);

                // The height keeps the image ratio over the screen width minus 30dp; with width
                // 690, height 200 and 1050px available that is 1050 * 200 / 690 = 304px.
                lp.height = (getResources().getDisplayMetrics().widthPixels - StringUtils.dpToPx(getContext(), 30.0F)) * heightOff / widthOff;
                banner.setLayoutParams(lp);
            } catch (Exception e) {
                e.printStackTrace();

                // Any parse failure, such as a name without "@" or too few "_" parts, falls back
                // to a fixed 20:69 ratio.
                lp.height = (getResources().getDisplayMetrics().widthPixels - StringUtils.dpToPx(getContext(), 30.0F)) * 20 / 69;
                banner.setLayoutParams(lp);
            }

            List<String> bannerUrls = new ArrayList<>();
            for (BannerEntity bannerEntity : bannerList) {
                bannerUrls.add(bannerEntity.getPic());
            }

            banner.setImages(bannerUrls)
                    .setImageLoader(new BannerImageLoader() {
                        @Override
                        public void displayImage(Context context, Object path, ImageView imageView) {
                            Glide.with(context)
                                    .load((String) path)
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .placeholder(R.drawable.bg_information_default0036)
                                    .error(R.drawable.bg_information_default0036)
                                    .into(imageView);
                        }
                    }, 0)
                    .setOnBannerClickListener(this)
                    .start()
                    .startAutoPlay();
        } else {
            // With no banners the header collapses to zero height, and starting with an empty
            // image list clears images from an earlier page.
            lp.height = 0;
            banner.setLayoutParams(lp);
            banner.setVisibility(View.GONE);
            banner.setImages(new ArrayList<String>()).start();
        }
    }

    /**
     * Builds the sub-tab presenter; the KeyValuePair carries cityId as key and ec as value, as
     * requestFilter creates it.
     */
    private void initFilterRequest() {
        filterRequest = new MainDirectPresenter<FilterEntity, KeyValuePair>() {
            @Override
            protected Observable<FilterEntity> fetch(ApiService apiService, KeyValuePair keyValuePair) {
                return apiService.getSubTabs(keyValuePair.getKey(), keyValuePair.getValue());
            }
        };

        filterRequest.setCallback(new BasePresenter.Callback2<FilterEntity, KeyValuePair>() {
            @Override
            public void onSuccess(FilterEntity filterEntity, KeyValuePair param) {
                // Cleared before binding because addTabItems sets it only when it finds
                // third-level entries.
                hasThirdTabs = false;

                if (filterEntity != null && filterEntity.getData() != null) {
                    bindFilterTabs(filterEntity.getData());
                } else {
                    // A missing payload is handled like an empty one: no filter UI, and the list
                    // is requested directly.
                    bindFilterTabs((List<FilterKindThird>) null);
                }
            }

            @Override
            public void onApiError(@NonNull ApiException e, KeyValuePair param) {
                onFilterFailed();
            }
        });
    }

    /**
     * Chooses the filter UI and always starts a list request, either directly through resetTabs
     * or, in tab mode, through tab selection.
     */
    private void bindFilterTabs(@Nullable List<FilterKindThird> filterKinds) {
        filterLoaded = true;

        boolean onlyOneTab = false;

        // Without filter kinds both controls are hidden and resetTabs loads the list with seec
        // taken from seEc, or "0" if there is none.
        if (filterKinds == null || filterKinds.size() == 0) {
            hideAll();
            resetTabs();
            tabMode = false;
            pendingTabMode = false;
            return;
        } else {

            // Tab mode applies only when the single kind returned has the value "999"; any other
            // single kind, or several kinds, uses the drop-down menu.
            if (filterKinds.size() == 1) {
                FilterKindThird filterKindThird = filterKinds.get(0);
                if (filterKindThird != null && "999".equals(filterKindThird.value)) {
                    onlyOneTab = true;
                }
            }
        }

        if (onlyOneTab) {
            pendingTabMode = false;
            addTabItems(filterKinds.get(0));

            // Tabs are shown only if that kind has third-level entries; otherwise the list loads
            // unfiltered through resetTabs.
            if (hasThirdTabs) {
                tabMode = true;
                showTabs();
            } else {
                tabMode = false;
                hideAll();
                resetTabs();
            }
        } else {
            // When no sub-tag was requested, the preselection defaults to the first level-five
            // value under the "999" kind, if that kind and its nested lists exist.
            tabMode = false;
            pendingTabMode = true;

            if (seEc == null) {
                for (FilterKindThird filterKindThird : filterKinds) {
                    if (filterKindThird != null && "999".equals(filterKindThird.value)) {
                        if (filterKindThird.urlParamValues != null && filterKindThird.urlParamValues.size() > 0) {
                            FilterKindFour level4 = filterKindThird.urlParamValues.get(0);
                            if (level4 != null && level4.urlParamValues != null && level4.urlParamValues.size() > 0) {
                                FilterKindFive level5 = level4.urlParamValues.get(0);
                                if (level5 != null) {
                                    seEc = level5.value;
                                }
                            }
                        }
                        break;
                    }
                }
            }

            // resetTabs runs before seEc is cleared, so the first list request uses the
            // preselected sub-tag as seec.
            resetTabs();
            FilterMenuAdapter adapter = new FilterMenuAdapter(dropDownMenu, getContext(), filterKinds, getFilterListener(), seEc);
            // The adapter has received seEc for its initial selection, so it is cleared here to be
            // applied only once.
            seEc = null;
            dropDownMenu.setMenuAdapter(adapter);

            // Copies the adapter's preselected label onto the menu tab title.
            if (adapter.hasSelection()) {
                dropDownMenu.setTabText(adapter.getSelectedPosition(), adapter.getSelectedText());
            }

            showMenu();
        }
    }

    /**
     * Created lazily and then reused, so each menu adapter built by bindFilterTabs reports to the
     * same listener.
     */
    private FilterMenuListener getFilterListener() {
        if (filterListener == null) {
            filterListener = new FilterMenuListener() {
                @Override
                public void onFilterSelected(final int position, @NonNull List<FilterItem> conditions, final String text, boolean commonFilter) {
                    // Only common filters rename their menu tab; the list reloads for any
                    // non-empty condition list.
                    if (commonFilter) {
                        dropDownMenu.setTabText(position, text);
                    }

                    // cityId and seec conditions replace the matching fields instead of going into
                    // the query string, e.g. [cityId=12, seec=3, sort=1] sets cityId "12", seec
                    // "3" and filterParams "&sort=1".
                    if (conditions.size() > 0) {
                        StringBuilder stringBuilder = new StringBuilder();
                        String regex = null;
                        String seec = null;
                        for (FilterItem condition : conditions) {
                            // Conditions with a null or empty key are skipped completely.
                            if (condition != null && !StringUtils.isEmpty(condition.key)) {
                                if ("cityId".equals(condition.key)) {
                                    regex = condition.value;
                                } else if ("seec".equals(condition.key)) {
                                    seec = condition.value;
                                } else {
                                    stringBuilder.append("&");
                                    stringBuilder.append(condition.key);
                                    stringBuilder.append("=");
                                    stringBuilder.append(condition.value);
                                }
                            }
                        }

                        if (regex != null) {
                            cityId = regex;
                        }

                        if (seec != null) {
                            NewEquityListFragment.this.seec = seec;
                        }

                        // Replaces earlier drop-down parameters instead of adding to them, then
                        // reloads from the first page.
                        filterParams = stringBuilder.toString();
                        reloadList();
                    }
                }
            };
        }

        return filterListener;
    }

    /**
     * Restarts the list from the first page as a refresh (state 2); requestData fetches the filter
     * first if it has not loaded yet.
     */
    private void refreshData(boolean isFirstTabSelect) {
        // The automatic first tab selection keeps the current loading view, so there is no second
        // reset during the initial load.
        if (!isFirstTabSelect) {
            loadingView.resetToLoading();
        }
        resetLoadState();
        currentPage = 2;
        requestData();
    }

    @Override
    protected BaseListAdapter<NewEquityViewModel, RecyclerView.ViewHolder> createAdapter() {
        return new NewEquityAdapter(getContext());
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        tabLayout = (TabLayout) findView(R.id.tabLayout);
        tabLayout.addOnTabSelectedListener(this);
        recyclerView.addItemDecoration(new ListDividerDecoration(getContext()));
        dropDownMenu = (DropDownMenu) findView(R.id.dropDownMenu);
        fakeTabs = findView(R.id.view_fakeTabs);

        final View header = getLayoutInflater().inflate(R.layout.view_recyclerview_header, null, false);
        banner = (Banner) header.findViewById(R.id.banner);
        banner.setDelayTime(5000);
        recyclerView.addHeaderView(header);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_equity_list;
    }

    /**
     * Initial load: shows loading, marks a refresh and asks for the filter, whose success then
     * starts the list request.
     */
    @Override
    protected void fetchData() {
        loadingView.showLoading();
        currentPage = 2;
        resetLoadState();
        requestFilter();
    }

    @Override
    protected void requestData() {
        if (!filterLoaded) {
            requestFilter();
        } else {
            requestEquityList();
        }
    }

    /**
     * A null presenter means initData has not run yet, so the call does nothing.
     */
    private void requestFilter() {
        if (filterRequest != null) {
            filterRequest.requestWith(new KeyValuePair(cityId, ec));
        }
    }

    /**
     * Records visibility before passing it to the superclass, for the analytics check in
     * onTabSelected.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        visibleToUser = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Sends all current state: city, ec, selected seec, drop-down params and the paging cursor
     * from the last response.
     */
    private void requestEquityList() {
        if (equityRequest != null) {
            equityRequest.requestWith(new SearchListUrl(cityId, ec, seec, filterParams, firstPage, lastKey, pageSize));
        }
    }

    private void reloadList() {
        refreshData(false);
    }

    /**
     * Despite its name, this also requests the list with seec set to the pending seEc or to "0";
     * every path into it relies on that request.
     */
    private void resetTabs() {
        tabLayout.setVisibility(View.GONE);
        if (seEc != null) {
            seec = seEc;
        } else {
            seec = "0";
        }
        requestEquityList();
    }

    /**
     * Rebuilds the tabs from the first level-four entry of the given kind and selects one, which
     * fires onTabSelected and loads that tab's list.
     */
    private void addTabItems(FilterKindThird tabs) {
        List<FilterKindFour> filterKindFourList = tabs.urlParamValues;
        if (filterKindFourList != null && filterKindFourList.size() > 0) {
            FilterKindFour level4 = filterKindFourList.get(0);
            if (level4 == null) {
                return;
            }

            List<FilterKindFive> kinds = level4.urlParamValues;
            if (kinds == null) {
                return;
            }

            // Set only when level-five entries exist; bindFilterTabs reads it right after this
            // returns to choose tab mode.
            if (kinds.size() > 0) {
                hasThirdTabs = true;
            }

            // Removing all tabs leaves no tab selected, so the select() below always fires
            // onTabSelected, even for the same position.
            tabLayout.removeAllTabs();

            int selectIndex = 0;
            boolean hasMatchSeEc = false;
            for (int i = 0; i < kinds.size(); i++) {
                FilterKindFive filterKindFive = kinds.get(i);
                if (filterKindFive == null) {
                    continue;
                }

                // Each tab's tag is its level-five value; a tab matching the pending seEc becomes
                // the selection target and the pending value is used up.
                String seEc = filterKindFive.value;
                if (seEc != null && this.seEc != null && seEc.equals(this.seEc)) {
                    this.seEc = null;
                    hasMatchSeEc = true;
                    selectIndex = i;
                }

                // Tabs are added unselected so no refresh happens while the list is still being
                // filled.
                tabLayout.addTab(tabLayout.newTab()
                        .setText(filterKindFive.name)
                        .setTag((Object) seEc), false);
            }

            int count = tabLayout.getTabCount();
            if (count > 0) {
                int selectPosition = 0;
                // Without a match the first tab is selected.
                if (hasMatchSeEc && selectIndex >= 0 && selectIndex < count) {
                    selectPosition = selectIndex;
                }

                TabLayout.Tab tab = tabLayout.getTabAt(selectPosition);
                if (tab != null) {
                    tab.select();
                }
            }
        }
    }

    /**
     * Returns to idle with the failure view, so onRefresh can retry through requestData.
     */
    private void onFilterFailed() {
        filterLoaded = false;
        currentPage = 1;
        loadingView.showFailed();
    }

    /**
     * Tabs without a tag are ignored; otherwise the selected tag becomes seec and the list
     * restarts from the first page.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (tab != null) {
            String tabEc = (String) tab.getTag();
            if (tabEc != null) {
                seec = tabEc;
                refreshData(firstTabSelected);

                CharSequence cs = tab.getText();
                if (cs != null && ec != null) {
                    // The first selection is the automatic one after tabs are built, so it only
                    // clears the flag and sends no click event.
                    if (firstTabSelected) {
                        firstTabSelected = false;
                    } else if (visibleToUser) {
                        // 排除静默切换 Tab,fragment 没有显示的时候切换 tab 不算做有效点击
                        LinkedHashMap<String, Object> additions = new LinkedHashMap<>();
                        additions.put("sec_tag_name", cs.toString());
                        additions.put("ec_code", ec);
                        StatisticsManager.getInstance().trackEventWithParams(getContext(), "square_sec_subtag_cli", additions);
                    }
                }
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Removes the tab listener, detaches both presenters and unregisters from EventBus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        tabLayout.removeOnTabSelectedListener(this);

        if (equityRequest != null) {
            equityRequest.detach();
        }

        if (filterRequest != null) {
            filterRequest.detach();
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * Pull-to-refresh restarts paging; requestData uses the filter request instead when the filter
     * has not loaded.
     */
    @Override
    public void onRefresh() {
        if (currentPage != 2) {        // 正在下拉刷新时不重复执行；正在加载更多时先取消加载更多
            if (currentPage == 3) {
                // Cancels a pending load-more so its response cannot append to the list after the
                // refresh.
                equityRequest.cancel();
            }
            resetLoadState();
            currentPage = 2;
            requestData();
        }
    }

    private void resetLoadState() {
        resetPaging();
    }

    /**
     * Starts a load-more only when idle and the last page was not marked as the end.
     */
    @Override
    public void onLoadMore() {
        if (currentPage == 1) {
            if (offset == 0) {  // 0:还有下一页 1:最后一页
                currentPage = 3;
                requestData();
            } else {
                recyclerView.setNoMore(true);
            }
        }
    }

    /**
     * Reacts only to events for this fragment's ec; the new seEc is always stored.
     */
    @Subscribe
    public void onGetSeEcEvent(BroughtSEcEvent eventBus) {
        if (ec.equals(eventBus.getEc())) {
            seEc = eventBus.getSeEc();
            // In tab mode the matching tab is selected at once, which reloads through
            // onTabSelected; if no tab matches, seEc stays pending.
            if (tabMode) {
                if (tabLayout != null) {
                    int count = tabLayout.getTabCount();
                    for (int i = 0; i < count; i++) {
                        TabLayout.Tab tab = tabLayout.getTabAt(i);
                        if (tab != null) {
                            String tabEc = (String) tab.getTag();
                            if (tabEc != null && tabEc.equals(seEc)) {
                                tab.select();
                                break;
                            }
                        }
                    }
                }
            } else if (pendingTabMode) {
                // 二级标签，向服务器请求三级标签完成后，初始化三级标签时候会用到此 seEc
            }
        }
    }

    /**
     * Opens the scheme of the banner at that position through Router, using the banner list from
     * the latest non-empty response.
     */
    @Override
    public void onBannerClick(int position) {
        BannerEntity fuliBannerListEntity = bannerEntities.get(position);
        String jumpUrl = fuliBannerListEntity.getScheme();
        Router.getInstance().open(getActivity(), jumpUrl, null);
    }
}
