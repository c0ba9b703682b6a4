/*
 * Abstract base for searchable product lists with filter tabs, built on TopListFragment's paging.
 * buildParams rebuilds filterParams from the city, the location, a page size of 10, extra filters,
 * the business type and the search keyword. onFilterSelected records a choice and restarts from
 * page one through initFilter. onSearchResult fills the adapter only for the first page, putting a
 * placeholder item at the top. Subclasses implement onFilterChanged.
 */
package com.meldadex.code.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.meldadex.code.R;
import com.meldadex.code.adapter.FilterRightAdapter;
import com.meldadex.code.adapter.SkuListAdapter;
import com.meldadex.code.base.TopListFragment;
import com.meldadex.code.entity.LocationInfo;
import com.meldadex.code.entity.SearchSku;
import com.meldadex.code.manager.FilterManager;
import com.meldadex.code.manager.UrlParamParser;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.util.image.LocationHelper2;
import com.meldadex.code.view.ExpandCollapseTabView;

import java.util.HashMap;
import java.util.List;

public abstract class FilterBaseFragment extends TopListFragment {

    protected String keyword;
    protected int filterType;
    protected FilterRightAdapter filterAdapter;
    protected UrlParamParser dataManager;
    /**
     * Both maps are created in the constructor and are never null. buildParams clears filterParams
     * but leaves selectedParams alone.
     */
    protected HashMap<String, String> filterParams, selectedParams;

    protected FilterManager filterManager;
    protected Context context;
    protected HashMap<String, String> filterValues;

    protected ExpandCollapseTabView tabView;

    public FilterBaseFragment() {
        super();
        filterParams = new HashMap<>();
        selectedParams = new HashMap<>();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so it is null before the fragment reaches that step.
        dataManager = new UrlParamParser();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getContext();
        // Needs a context, so it is created only once the view exists. It is null before
        // onViewCreated.
        filterAdapter = new FilterRightAdapter(context);
    }

    public void onSearchResult(List<SearchSku> skuList, int displayType) {
        // Only the first page is handled here. Results for later pages are ignored by this method.
        if (page == 1) {
            if (skuList != null && skuList.size() > 0) {
                adapter.clear();
                loadingView.hideLoading();
                SearchSku searchSku = new SearchSku();
                searchSku.productType = 0;
                // Inserts a blank SearchSku with productType 0 at index 0 of the caller's list, so
                // the list passed in grows by one. For example, 5 results become 6 adapter items.
                skuList.add(0, searchSku);
                ((SkuListAdapter) adapter).setMode(displayType);
                adapter.addAll(skuList);
            } else {
                // A null or empty first page shows the no-match state and leaves the adapter's old
                // items in place.
                loadingView.showEmptyState(R.drawable.no_data, R.string.no_match_result);
            }
        }
    }

    public void initFilter() {
        // Restarts paging before loading, so loadData sees page 1, refreshes the adapter and
        // scrolls back to the top.
        resetPage();
        loadData();
        hideTabs();
        loadingView.setBackgroundResource(R.color.transparent);
    }

    public void hideTabs() {
        if (tabView == null) return;
        tabView.dismissPopup();
    }

    public boolean isTabShowing() {
        if (tabView == null) return false;
        return tabView.isPopupShowing();
    }

    public void resetPage() {
        resetPaging();
    }

    /**
     * 初始化参数,城市，经纬度，每页数量，过滤参数，产品类型，查询字段
     */
    public void buildParams(String bizType, HashMap extraParams) {

        filterParams.clear();

        //城市ID
        String cityId = CityManager.getInstance().getCurrentCityIdString(getContext());
        // cityId is only added when the current city id is non-empty.
        if (!StringUtils.isEmpty(cityId)) filterParams.put("cityId", cityId);

        //经纬度
        LocationInfo info = LocationHelper2.getInstance().getLocation();
        StringBuilder posBuilder = new StringBuilder();
        if (info != null) {
            // Written as "longitude,latitude", with coordType 1, and only when a location is
            // known.
            posBuilder.append(info.longitude).append(",").append(info.latitude);
            String pos = posBuilder.toString();
            if (!StringUtils.isEmpty(pos)) {
                filterParams.put("coordType", "1");
                filterParams.put("pos", pos);
            }
        }

        //每页数量
        filterParams.put("pageSize", String.valueOf(10));

        //过滤条件
        if (extraParams != null && extraParams.size() != 0) {
            // Extra filters are added after cityId, pos and pageSize and can overwrite them. For
            // example, an extra "pageSize" of "20" replaces 10. bizType and key are set
            // afterwards, so those two always win over the extras.
            filterParams.putAll(extraParams);
        }

        //产品类型
        filterParams.put("bizType", bizType);

        //用户搜索的词
        if (!TextUtils.isEmpty(keyword)) filterParams.put("key", keyword);
    }

    @Override
    public void loadData() {
        super.loadData();
        // On page 1 the list is refreshed and scrolled to position 0, so a new filter result
        // starts from the top.
        if (page == 1) {
            adapter.notifyDataSetChanged();
            listView.getRefreshableView().setSelection(0);
        }
    }

    public void onFilterSelected(String rightTitle, String value, String leftTitle){
        // If any of the three strings is blank, the selection is ignored entirely.
        if(TextUtils.isEmpty(leftTitle)|| TextUtils.isEmpty(rightTitle) || TextUtils.isEmpty(value)) return;
        selectedParams.put(rightTitle, value);
        // The value is keyed by rightTitle in both maps. A later buildParams clears filterParams,
        // so the choice only survives if it comes back in through extraParams.
        filterParams.put(rightTitle, value);
        tabView.setLastTitle(leftTitle);
        filterAdapter.selectByValue(value);
        // Reloads from page 1 and closes the tab popup.
        initFilter();
    }

    public abstract void onFilterChanged(FilterManager manager, HashMap<String, String> params);
}
