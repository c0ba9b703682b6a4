/*
 * Shows a paged list of search results under three filter tabs (catalog on the left, filter
 * options in the middle, sort on the right), hosted in an ExpandCollapseTabView. onCreate reads
 * the keyword and flags from the arguments and parses the "data" string. onViewCreated builds a
 * list adapter whose rows are checkable when isInvite is set, and picks the search endpoint from
 * isNew. onFilterChanged rebuilds the tabs from the FilterManager and starts loadData, which posts
 * filterParams and appends each returned page. The left and middle tab callbacks rebuild
 * filterParams through buildParams and re-add the saved choices of the other tabs; the sort
 * callback only updates its one key.
 */
package com.meldadex.code.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.activity.FilterActivity;
import com.meldadex.code.adapter.SkuListAdapter;
import com.meldadex.code.callback.ChildClickCallback;
import com.meldadex.code.entity.AbstractList;
import com.meldadex.code.entity.FilterKindFour;
import com.meldadex.code.entity.FilterKindThird;
import com.meldadex.code.entity.SearchBook;
import com.meldadex.code.entity.SearchSku;
import com.meldadex.code.manager.FilterManager;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.manager.UrlParamParser;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.view.CxListView;
import com.meldadex.code.view.ExpandCollapseTabView;
import com.meldadex.code.view.FilterLeftView;
import com.meldadex.code.view.FilterMiddleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterRestaurantFragment extends FilterBaseFragment {


    /**
     * Read from the "isInvite" argument; it turns on checkable rows in the list adapter.
     */
    private boolean isInvite;
    /**
     * Holds one view per tab, in the same order as the tab names given to tabView.setTabs; it is
     * cleared and refilled on every onFilterChanged.
     */
    private ArrayList<View> filterViews = new ArrayList<>();
    private FilterLeftView leftFilterView;
    private FilterMiddleView middleFilterView;
    /**
     * Last confirmed middle-tab choices; cleared whenever the left or middle tab is confirmed.
     */
    HashMap<String, String> middleParams = new HashMap<>();
    /**
     * Left-tab parameters, merged back into filterParams after buildParams when the middle tab is
     * confirmed; the left callback replaces this map outright.
     */
    HashMap<String, String> leftParams = new HashMap<>();
    /**
     * Taken from each successful, non-empty result page.
     */
    private String pid;

    private String catalog;
    /**
     * Passed as the first argument to every buildParams call in this class and never reassigned
     * here.
     */
    private String sortType = "2";//默认

    /**
     * Set in onViewCreated, so loadData relies on the view having been created first.
     */
    private String searchUrl;
    /**
     * Chooses between the "search-v4.2" and "search-v3.9" endpoints.
     */
    private boolean isNew=false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A new parser is assigned before the arguments are parsed, so the "data" string is parsed
        // into this instance.
        dataManager=new UrlParamParser();

        // With no arguments, keyword keeps its current value, both flags stay false and no URL is
        // parsed.
        Bundle bundle=getArguments();
        if(bundle!=null){
            keyword=bundle.getString("key");
            // getBoolean returns false when the key is absent, so both "isNew" and "isInvite"
            // default to false.
            isNew = bundle.getBoolean("isNew");
            isInvite = bundle.getBoolean("isInvite",false);
            String data=bundle.getString("data");
            // Receives null when the bundle has no "data" entry.
            dataManager.parseUrl(data);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // tabView is assigned before super.onViewCreated runs, so it is already set for any
        // base-class code that reads it during that call.
        tabView = (ExpandCollapseTabView) view.findViewById(R.id.tab_view);
        super.onViewCreated(view, savedInstanceState);
        // The adapter is created after super.onViewCreated, so listView is already available for
        // setAdapter below.
        adapter=new SkuListAdapter(getContext());
        ((SkuListAdapter)adapter).setCheckable(isInvite);

        listView.setAdapter(adapter);

        // FilterSingleFragment sets 1 here; this class sets 2.
        filterType = 2;
        if(isNew){
            searchUrl=ServerConfig.getInstance().getMobileUrl()+"search-v4.2";
        }else{
            searchUrl=ServerConfig.getInstance().getMobileUrl()+"search-v3.9";
        }
    }

    @Override
    public void loadData(){
        super.loadData();
        // The current page goes into the request; after a non-empty response, page becomes the
        // server's nextPage. For example, page 1 returns nextPage 2, and the next loadData sends
        // "2".
        filterParams.put("page", "" + page);

        ApiClient.postOnMainThread(searchUrl, StringUtils.toRequestParams(filterParams), null, new TypeToken<SearchBook>(){}.getType(), new ApiClient.ResultCallback<SearchBook>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                // If rows are already shown, the list is kept and only a toast reports the error;
                // an empty list switches the loading view to its failed state.
                finishLoading();
                if (adapter.getCount() != 0) {
                    loadingView.hideLoading();
                    showToast("" + errorMsg);
                } else {
                    loadingView.showFailed();
                }
            }

            @Override
            public void onSuccess(SearchBook bookingList) {
                finishLoading();
                try {
                    loadingView.hideLoading();
                    AbstractList hotelList = bookingList.searchData;
                    List<SearchSku> mRecommendHotelBeans = bookingList.recommendData;
                    // On the first page the list is cleared before the result is checked, so an
                    // empty first page leaves an empty list and shows the recommendations instead.
                    if (page == 1) {
                        adapter.clear();
                    }
                    // A null or empty result goes to onSearchResult with the recommendation list
                    // and code 6; page, endReached and pid stay unchanged.
                    if (hotelList == null || hotelList.doc == null || hotelList.doc.size() == 0) {
                        onSearchResult(mRecommendHotelBeans, 6);
                    } else {
                        adapter.addAll(hotelList.doc);
                        // endReached, page and pid from the response control the next loadData
                        // request.
                        endReached = hotelList.isEnd;
                        page = hotelList.nextPage;
                        pid = hotelList.pid;
                        updateFooter();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onFilterChanged(FilterManager filterManager, HashMap<String, String> filterValues) {
        // Stored so that the tab callbacks can call buildParams with the same filterValues and
        // read the catalog values later.
        this.filterManager = filterManager;
        this.filterValues = filterValues;
        // filterParams are built from sortType and filterValues first, so the default sort key
        // added by addSortFilter lands on top of them.
        buildParams(sortType, filterValues);

        catalog = filterManager.getSelectedCatalog();

        // Tab titles are collected in the order left, middle, sort, which matches the order the
        // three add methods append to filterViews.
        ArrayList<String> types = new ArrayList<>();
        filterViews.clear();

        addLeftFilter(filterManager.getCatalogKind(),types);
        addMiddleFilter(filterManager.getFilterKind(),types);
        addSortFilter(filterManager.getSortKind(),types);
        tabView.setTabs(types, filterViews);

        tabView.setListener(new ChildClickCallback() {
            @Override
            public void onChildClick(View view, int position) {
                // Position 1 is the middle tab. Its options are reloaded for the current catalog
                // on each click, so a catalog picked in the left tab changes what the middle tab
                // lists.
                if (position == 1) {
                    middleFilterView.setData(FilterRestaurantFragment.this.filterManager.getValues(catalog));
                }
            }
        });

        // Loading starts only after all three tabs and the listener are in place.
        loadingView.showLoading();
        loadData();
    }

    /**
     * 左侧筛选
     */
    public void addLeftFilter(FilterKindThird catalogKind,ArrayList<String> allFilterTabNameList){

        final List<FilterKindFour> contentList = catalogKind.urlParamValues;
        leftFilterView = new FilterLeftView(context);
        leftFilterView.setData(contentList);
        // putAll merges the left view's default parameters into leftParams, so keys from earlier
        // calls are kept unless overwritten.
        leftParams.putAll(leftFilterView.getParamsAll());

        allFilterTabNameList.add(leftFilterView.getTabName());

        //右侧view点击确定时
        leftFilterView.setOnClickRightListener(new FilterLeftView.OnClickRightListener() {
            @Override
            public void onRightClick(String catalogId, String catalogName, HashMap<String, String> params) {
                // Confirming the left tab replaces catalog, the first tab title and leftParams
                // with the chosen values.
                catalog = catalogId;
                tabView.setFirstTitle(catalogName);
                leftParams = params;
                // Order matters here: base params, then the left choices, then the sort choice, so
                // on a key clash the sort value wins. Middle choices are cleared and not re-added,
                // so changing the catalog drops them.
                buildParams(sortType, filterValues);
                filterParams.putAll(params);
                filterParams.putAll(selectedParams);
                middleParams.clear();
                initFilter();
            }

        });

        filterViews.add(leftFilterView);
    }

    /**
     * 筛选的过滤
     */
    public void addMiddleFilter(FilterKindThird filterKind,ArrayList<String> allFilterTabNameList){
        middleFilterView = new FilterMiddleView(context);
        allFilterTabNameList.add(filterKind.name);
        middleFilterView.setOnClickOkListener(new FilterMiddleView.OnClickOkListener() {
            @Override
            public void onConfirm(HashMap<String, String> params) {
                // Built from filterParams before they are rebuilt, so the tracked string combines
                // the previous request parameters with the new middle choices.
                String statisticsParam= StringUtils.mergeParamsToString(filterParams,params);
                //统计筛选
                StatisticsManager.getInstance().trackEventWithPosition(getContext(), "FILTERRES-filter", statisticsParam, 1);
                buildParams(sortType, filterValues);
                filterParams.putAll(leftParams);
                filterParams.putAll(selectedParams);
                middleParams.clear();
                // A null confirmation hides the tabs without reloading, but filterParams have
                // already been rebuilt without any middle choices.
                if (params == null) {
                    hideTabs();
                } else {
                    middleParams.putAll(params);
                    filterParams.putAll(params);
                    initFilter();
                }
            }
        });
        filterViews.add(middleFilterView);

    }

    /**
     * 排序
     */
    public void addSortFilter(FilterKindThird sortKind, ArrayList<String> allFilterTabNameList) {
        final List<FilterKindFour> values = sortKind.urlParamValues;
        final String urlParam = sortKind.urlParam;

        CxListView sortListView = new CxListView(context);
        sortListView.setAdapter(filterAdapter);
        filterAdapter.clear();
        filterAdapter.addAll(values);
        // Only a non-empty sort list gets a tab title and a default value. That default comes from
        // the adapter's current selection and is written into both selectedParams and
        // filterParams.
        if(values!=null&&values.size()!=0) {
            FilterKindFour defaultFilterKind = filterAdapter.getSelected();
            allFilterTabNameList.add(defaultFilterKind.name);
            // selectedParams keeps the sort choice so that the left and middle callbacks can
            // reapply it after buildParams.
            selectedParams.put(urlParam, defaultFilterKind.value);
            filterParams.put(urlParam, defaultFilterKind.value);
        }
        filterAdapter.setListener(new ChildClickCallback() {

            @Override
            public void onChildClick(View view, int position) {
                if(values==null||values.size()==0){
                    return;
                }

                // The click position indexes values directly; this matches the adapter because the
                // adapter was filled from the same list.
                String paramV = values.get(position).value;
                String paramName= values.get(position).name;
                selectedParams.put(urlParam, paramV);
                filterParams.put(urlParam, paramV);
                tabView.setLastTitle(paramName);
                FragmentActivity activity = getActivity();
                // The host activity is told about the new sort only when it is a FilterActivity.
                if(activity != null && activity instanceof FilterActivity) {
                    ((FilterActivity) activity).setPendingParams(paramName, urlParam, paramV);
                }

                StatisticsManager.getInstance().trackEventWithPosition(context, "FILTERSKU-sort", paramName, 1);
                initFilter();
            }
        });

        filterViews.add(sortListView);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the tab view's popup when the fragment leaves its activity.
        tabView.releasePopup();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_filter_two;
    }


    /**
     * A non-empty keyword is stored under "key" and paging restarts at 1. An empty one leaves the
     * old keyword and page, but the list is still reloaded.
     */
    public void setKeyword(String keyword) {
        if (!StringUtils.isEmpty(keyword)) {
            this.keyword = keyword;
            filterParams.put("key", keyword);
            page = 1;
        }
        loadingView.showLoadingWithBackground(R.color.transparent);
        loadData();
    }

    /**
     * Updates or removes the "key" parameter without reloading; an empty keyword removes it.
     */
    public void updateKeyword(String keyword) {
        if  (!StringUtils.isEmpty(keyword)) {
            this.keyword = keyword;
            filterParams.put("key", keyword);
        } else {
            this.keyword = null;
            if(filterParams!=null&&filterParams.containsKey("key")){
                filterParams.remove("key");
            }
        }
    }
    /**
     * Does the same as updateKeyword with an empty keyword, also without a reload.
     */
    public void clearKeyword(){
        this.keyword = null;
        if(filterParams!=null&&filterParams.containsKey("key")){
            filterParams.remove("key");
        }
    }


}
