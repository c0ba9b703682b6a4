/*
 * Holds pages with no titles, taking the count from the fragment list, so pages are set through
 * setFragments instead of setPages.
 */
package com.meldadex.code.adapter.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class TicketCenterViewPagerStateAdapter extends CommonViewPagerStateAdapter {

    public TicketCenterViewPagerStateAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Leaves the inherited titles untouched, because getCount here reads only the fragments.
     */
    public void setFragments(List<Fragment> fragments) {
        this.fragments.clear();
        this.fragments.addAll(fragments);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every page title is null.
        return null;
    }
}
