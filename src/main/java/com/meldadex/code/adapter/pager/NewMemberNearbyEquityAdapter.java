/*
 * Pages through a list of ready-made views, wrapping around when there is more than one by
 * reporting a large count and mapping each position back into the list.
 */
package com.meldadex.code.adapter.pager;

import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.adapter.pager.base.BaseViewPagerAdapter;

public class NewMemberNearbyEquityAdapter extends BaseViewPagerAdapter<View> {
    @Override
    public int getCount() {
        // more than one page: report a large count so paging wraps around
        return items.size() > 1 ? 32767 : items.size();
    }

    public NewMemberNearbyEquityAdapter() {
        super(null);
    }

    @Override
    protected Object createPage(ViewGroup container, int position) {
        // Maps the large position into the list; with 3 views, position 7 shows index 1.
        position = position % items.size();
        // The stored View itself is added to the container and removed again in destroyPage.
        View view = items.get(position);
        container.addView(view);
        return view;
    }

    @Override
    protected void destroyPage(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
