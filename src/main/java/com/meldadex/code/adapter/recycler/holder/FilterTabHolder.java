/*
 * Turns a list of third-level filter kinds into FilterTab entries and hands them to the
 * FilterTabView found in the item view. bindFilters maps each kind's urlParam, and for some kinds
 * its urlParamValues, to a numeric tab type. It then configures the view with the source given at
 * construction and the new tab list, with expanding off and notification on. A null or empty list
 * returns early and leaves the view as it was.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meldadex.code.R;
import com.meldadex.code.entity.FilterKindFour;
import com.meldadex.code.entity.FilterKindThird;
import com.meldadex.code.widget.filter.FilterTabView;
import com.meldadex.code.widget.filter.model.FilterTab;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选tab
 *
 */
public class FilterTabHolder extends RecyclerView.ViewHolder {
    private FilterTabView filterTabView;
    private final int source;

    public FilterTabHolder(View itemView, int source) {
        super(itemView);
        filterTabView = (FilterTabView) itemView.findViewById(R.id.member_restaurant_filter_tab_view);
        this.source = source;
    }

    /**
     * Tab types assigned: 3 for a catalog whose only value is cityId, 2 for sort, and 0 or 1 for
     * filter; any other case leaves the type as a new FilterTab holds it.
     */
    public void bindFilters(ArrayList<FilterKindThird> filterKindThirds, int selectPosition) {
        if (filterKindThirds != null && filterKindThirds.size() != 0) {
            ArrayList<FilterTab> tabList = new ArrayList<>();
            if (filterKindThirds != null && filterKindThirds.size() != 0) {
                for (FilterKindThird filterKindThird : filterKindThirds) {
                    FilterTab tab = new FilterTab();
                    tab.name = filterKindThird.name;
                    switch (filterKindThird.urlParam) {
                        case "catalog":
                            if (filterKindThird != null) {
                                List<FilterKindFour> urlParamValues = filterKindThird.urlParamValues;
                                // Only a catalog with exactly one value whose urlParam is cityId
                                // becomes the city tab; a catalog with zero or several values
                                // keeps the default type.
                                if (urlParamValues != null && urlParamValues.size() == 1 && "cityId".equals
                                        (urlParamValues.get(0).urlParam)) {// 城市
                                    tab.type = 3;
                                }
                            }
                            break;
                        case "sort"://排序
                            tab.type = 2;
                            break;
                        case "filter"://筛选
                            if (filterKindThird != null) {
                                List<FilterKindFour> urlParamValues = filterKindThird.urlParamValues;
                                // A filter with one value is type 0 if that value is mc and 1
                                // otherwise; with several values it is always type 0, e.g. two
                                // values give 0 whatever they are.
                                if (urlParamValues != null && urlParamValues.size() != 0) {
                                    if (urlParamValues.size() == 1) {
                                        if ("mc".equals(urlParamValues.get(0).urlParam)) {
                                            tab.type = 0;
                                        } else {
                                            tab.type = 1;
                                        }
                                    } else {
                                        tab.type = 0;
                                    }
                                }
                            }
                            break;
                    }
                    tabList.add(tab);
                }
            }
            filterTabView.setSource(source);
            filterTabView.setTabs(tabList);
            filterTabView.setCanExpand(false);
            filterTabView.setNeedNotify(true);
        } else {
            return;
        }
    }
}
