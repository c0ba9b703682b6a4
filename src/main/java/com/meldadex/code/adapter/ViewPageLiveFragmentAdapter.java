/*
 * Builds tabbed pages from a list of ViewPagerInfo entries, attaching itself to the given
 * ViewPager and linking the TabLayout in the constructor. Fragments are made by instantiating each
 * entry's class with its arguments and are cached by tag in a map that getFragmentMap exposes, so
 * callers can reach pages that have already been created. reset empties the pages, the cache and
 * the tabs so a new set of pages can be added.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;

import com.meldadex.code.entity.ViewPagerInfo;

import java.util.ArrayList;
import java.util.Map;

public class ViewPageLiveFragmentAdapter extends FragmentStatePagerAdapter{

    private Context context;
    private final ArrayList<ViewPagerInfo> pageInfos = new ArrayList<ViewPagerInfo>();
    private final FragmentManager fragmentManager;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Map<String, Fragment> fragmentMap = new ArrayMap<>();

    public ViewPageLiveFragmentAdapter(FragmentManager fm, TabLayout tabLayout,
                                       ViewPager viewPager) {
        super(fm);
        this.fragmentManager = fm;
        this.context = viewPager.getContext().getApplicationContext();
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.viewPager.setAdapter(this);
        this.tabLayout.setupWithViewPager(this.viewPager);
    }

    public void addPage(String title, Class<?> clss, Bundle args, String tag) {
        addPageInfo(new ViewPagerInfo(title, clss, args, tag));
    }

    public void addPageInfo(ViewPagerInfo pageInfo) {
        if (pageInfo == null)
            return;
        pageInfos.add(pageInfo);
        notifyDataSetChanged();
    }
    /**
     * Detaching the adapter first makes the pager destroy its current pages before the lists are
     * cleared; reattaching then starts from zero pages.
     */
    public void reset() {
        viewPager.setAdapter(null);
        fragmentMap.clear();
        tabLayout.removeAllTabs();
        pageInfos.clear();
        viewPager.setAdapter(this);
        notifyDataSetChanged();
    }
    @Override
    public Fragment getItem(int position) {
        ViewPagerInfo viewPagerInfo = pageInfos.get(position);
        Fragment fragment = fragmentMap.get(viewPagerInfo.tag);
        // Unlike ViewPageFragmentAdapter, this does no FragmentManager lookup, so a tag that is
        // not cached always gets a new instance.
        if(null == fragment){
            fragment = Fragment.instantiate(context, viewPagerInfo.clss.getName(), viewPagerInfo.args);
            fragmentMap.put(viewPagerInfo.tag, fragment);
            fragmentManager.beginTransaction().add(fragment, viewPagerInfo.tag);
        }
        return fragment;
    }

    /**
     * Returns the live map, not a copy, keyed by the tags passed to addPage.
     */
    public Map<String, Fragment> getFragmentMap(){
        return fragmentMap;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageInfos.get(position).title;
    }

    @Override
    public int getCount() {
        return pageInfos.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
