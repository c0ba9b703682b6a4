/*
 * Serves a fixed list of fragments with titles to a ViewPager, replacing them together in
 * setPages. The page count comes from the titles, so both lists must be the same length.
 */
package com.meldadex.code.adapter.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommonViewPagerStateAdapter extends FragmentStatePagerAdapter {
    private List<String> titles = new ArrayList<>();
    protected List<Fragment> fragments = new ArrayList<>();

    public CommonViewPagerStateAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Both lists are replaced before notifying, so the count and the pages change at once.
     */
    public void setPages(List<Fragment> fragments, List<String> titles) {
        this.fragments.clear();
        this.titles.clear();
        this.fragments.addAll(fragments);
        this.titles.addAll(titles);
        notifyDataSetChanged();
    }

    /**
     * Empties both lists without notifying, so the pager is told of the change only when the
     * caller notifies.
     */
    public void clear() {
        this.fragments.clear();
        this.titles.clear();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // Uses the titles, so a fragment list longer than its titles shows only as many pages as
        // there are titles.
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every notifyDataSetChanged rebuild all pages instead of keeping old
        // fragments.
        return POSITION_NONE;
    }
}
