/*
 * Shows a paged search list with a catalog tab, a middle filter tab and a sort tab. Its flow is
 * close to the restaurant filter fragment. onCreate reads the "key", "isNew" and "data" arguments
 * into the inherited dataManager. onViewCreated sets the adapter to mode 1 and picks the search
 * endpoint. onFilterChanged builds filterParams with the selected catalog, rebuilds the three tabs
 * and loads the first page; each loadData also sends a tracking event with the full parameter map.
 * Confirming the left or middle tab rebuilds filterParams from buildParams and re-adds saved
 * choices; choosing a sort updates only its key.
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

public class FilterSingleFragment extends FilterBaseFragment {


    /**
     * One view per tab, in the same order as the tab titles; cleared on every onFilterChanged.
     */
    private ArrayList<View> filterViews = new ArrayList<>();
    private FilterLeftView leftFilterView;
    private FilterMiddleView middleFilterView;
    /**
     * Left-tab parameters, merged back into filterParams when the middle tab is confirmed.
     */
    HashMap<String, String> leftParams = new HashMap<>();
    /**
     * Last confirmed middle choices; cleared when the left tab is confirmed or the middle tab is
     * confirmed with non-null params.
     */
    HashMap<String, String> middleParams = new HashMap<>();

    private String pid;
    /**
     * Receives the "key" argument into its own field rather than the inherited keyword.
     */
    private String keyword2;

    private String catalog;
    private int sortIndex = -1;
    /**
     * Passed to every buildParams call in this class and never reassigned here.
     */
    private String sortType = "1";//默认

    /**
     * Set in onViewCreated, which must run before loadData posts to it.
     */
    private String searchUrl;
    private boolean isNew=false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle=getArguments();
        if(bundle!=null){
            keyword2=bundle.getString("key");
            isNew = bundle.getBoolean("isNew");
            String data=bundle.getString("data");
            // Parses into the inherited dataManager; unlike the restaurant fragment, this class
            // does not assign a new parser first.
            dataManager.parseUrl(data);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // tabView is assigned before super.onViewCreated, so it is already set for any base-class
        // code that reads it during that call.
        tabView = (ExpandCollapseTabView) view.findViewById(R.id.tab_view);
        super.onViewCreated(view, savedInstanceState);
        adapter=new SkuListAdapter(getContext());
        ((SkuListAdapter)adapter).setMode(1);
        listView.setAdapter(adapter);

        // The restaurant fragment sets 2 here; this class sets 1.
        filterType = 1;
        if(isNew){
            searchUrl=ServerConfig.getInstance().getMobileUrl()+"search-v4.2";
        }else{
            searchUrl=ServerConfig.getInstance().getMobileUrl()+"search-v3.9";
        }

    }

    @Override
    public void loadData(){
        super.loadData();
        // Sends the current page. A non-empty response then replaces page with nextPage, so
        // repeated calls walk the pages forward.
        filterParams.put("page", "" + page);
        // A tracking event goes out with the whole parameter map on every load, including
        // page-only loads.
        StatisticsManager.getInstance().trackEventWithPosition(getContext(), "FILTERRES-filter", StringUtils.mapToString(filterParams), 1);
        ApiClient.postOnMainThread(searchUrl, StringUtils.toRequestParams(filterParams), null, new TypeToken<SearchBook>(){}.getType(), new ApiClient.ResultCallback<SearchBook>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                finishLoading();
                // Existing rows are kept and a toast is shown; with no rows the loading view shows
                // its failed state.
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
                loadingView.hideLoading();
                try {
                    AbstractList hotelList = bookingList.searchData;
                    List<SearchSku> mRecommendHotelBeans = bookingList.recommendData;
                    // An empty result shows recommendations with code 5 and does not clear the
                    // list, so an empty first page leaves earlier rows in place.
                    if (hotelList == null || hotelList.doc == null || hotelList.doc.size() == 0) {
                        onSearchResult(mRecommendHotelBeans, 5);
                    } else {
                        // The list is cleared only when a first page actually has results, just
                        // before those results are appended.
                        if (page == 1) {
                            adapter.clear();
                        }
                        adapter.addAll(hotelList.doc);
                        // endReached, page and pid from the response control the next request.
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
        this.filterManager = filterManager;
        this.filterValues=filterValues;

        // The catalog is read before buildParams and then written into filterParams under
        // "catalog".
        catalog = filterManager.getSelectedCatalog();
        buildParams(sortType, filterValues);

        filterParams.put("catalog", catalog);

        // Titles are added in the order left, middle, sort, matching the views appended to
        // filterViews.
        ArrayList<String> allFilterTabNameList = new ArrayList<>();
        filterViews.clear();

        addLeftFilter(filterManager.getCatalogKind(),allFilterTabNameList);
        addMiddleFilter(filterManager.getFilterKind(),allFilterTabNameList);
        addSortFilter(filterManager.getSortKind(),allFilterTabNameList);

        tabView.setTabs(allFilterTabNameList, filterViews);

        // Here the first page is requested before the tab listener is set; the restaurant fragment
        // sets the listener first.
        loadingView.showLoading();
        loadData();

        tabView.setListener(new ChildClickCallback() {
            @Override
            public void onChildClick(View view, int position) {
                // Position 1 is the middle tab, refreshed with the values for the current catalog
                // each time it is clicked.
                if (position == 1) {
                    middleFilterView.setData(FilterSingleFragment.this.filterManager.getValues(catalog));
                }
            }
        });
    }

    /**
     * 左侧筛选
     */
    public void addLeftFilter(FilterKindThird catalogKind,ArrayList<String> allFilterTabNameList){

        final List<FilterKindFour> contentList = catalogKind.urlParamValues;
        leftFilterView = new FilterLeftView(context);
        leftFilterView.setData(contentList);
        // The left view's default parameters are merged into leftParams, keeping keys from earlier
        // calls.
        leftParams.putAll(leftFilterView.getParamsAll());

        allFilterTabNameList.add(leftFilterView.getTabName());

        leftFilterView.setOnClickRightListener(new FilterLeftView.OnClickRightListener() {
            @Override
            public void onRightClick(String catalogId, String catalogName, HashMap<String, String> params) {
                // The new catalog only updates this field. The "catalog" key is not set here, so
                // filterParams carries only what buildParams and params supply.
                catalog=catalogId;
                tabView.setFirstTitle(catalogName);
                leftParams = params;
                // Base params, then left choices, then the sort choice; later putAll calls
                // overwrite earlier keys. Middle choices are cleared and not re-added.
                buildParams(sortType,filterValues);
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
                // Parameters are rebuilt even when params is null, so hiding the tabs also drops
                // previously applied middle choices from filterParams, although middleParams keeps
                // them.
                buildParams(sortType,filterValues);
                filterParams.putAll(leftParams);
                filterParams.putAll(selectedParams);
                if (params == null) {
                    hideTabs();
                } else {
                    // Tracking happens only for a non-null confirmation and merges the rebuilt
                    // parameters with the new choices.
                    String statisticsParam= StringUtils.mergeParamsToString(filterParams,params);
                    //统计筛选
                    StatisticsManager.getInstance().trackEventWithPosition(getContext(), "FILTERSKU-filter", statisticsParam, 1);
                    middleParams.clear();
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
        // With a non-empty list, the adapter's current selection becomes the tab title and the
        // sort value in both parameter maps.
        if(values!=null&&values.size()!=0) {
            FilterKindFour defaultFilterKind = filterAdapter.getSelected();
            allFilterTabNameList.add(defaultFilterKind.name);
            selectedParams.put(urlParam, defaultFilterKind.value);
            filterParams.put(urlParam, defaultFilterKind.value);
        }
        filterAdapter.setListener(new ChildClickCallback() {

            @Override
            public void onChildClick(View view, int position) {
                // Clicks do nothing when the sort list is null or empty.
                if(values==null||values.size()==0){
                    return;
                }
                // The position indexes values directly, matching the adapter filled from the same
                // list.
                String paramV = values.get(position).value;
                String paramName= values.get(position).name;
                selectedParams.put(urlParam, paramV);
                filterParams.put(urlParam, paramV);
                tabView.setLastTitle(paramName);
                FragmentActivity activity = getActivity();
                // The new sort is passed on only when the host is a FilterActivity.
                if(activity != null && activity instanceof FilterActivity) {
                    ((FilterActivity)getActivity()).setPendingParams(paramName, urlParam, paramV);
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
        // Releases the tab view's popup when detaching.
        tabView.releasePopup();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_filter_two;
    }

}
