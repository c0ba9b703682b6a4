/*
 * Builds tabbed pages from a growing list of ViewPagerInfo entries. The constructor attaches the
 * adapter to the given ViewPager and links the TabLayout to it, while addPage or addPageInfo
 * append an entry and notify the pager. getItem resolves each page's fragment by tag: first from
 * its own map, then from the FragmentManager, and only then by instantiating the entry's class
 * with its arguments. The fragment it finds is kept in the map, so later calls for that tag return
 * the same instance.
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

public class ViewPageFragmentAdapter extends FragmentStatePagerAdapter{

    private Context context;
    private final ArrayList<ViewPagerInfo> pageInfos = new ArrayList<>();
    private final FragmentManager fragmentManager;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Map<String, Fragment> fragmentMap = new ArrayMap<>();

    public ViewPageFragmentAdapter(FragmentManager fm, TabLayout tabLayout,
                                   ViewPager viewPager) {
        super(fm);
        this.fragmentManager = fm;
        // Only the application context is kept, and it is used just to instantiate fragments.
        this.context = viewPager.getContext().getApplicationContext();
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        // The adapter is set before setupWithViewPager so the tabs are built from this adapter's
        // titles.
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

    @Override
    public Fragment getItem(int position) {
        ViewPagerInfo viewPagerInfo = pageInfos.get(position);
        // Tags act as keys, so two pages added with the same tag share one fragment.
        Fragment fragment = fragmentMap.get(viewPagerInfo.tag);
        if(null == fragment){
            // When the manager already holds fragments, the lookup is by tag, which can return
            // null if no fragment has that tag; a new instance is created whenever no fragment is
            // found.
            if(fragmentManager.getFragments()!=null && fragmentManager.getFragments().size()!=0){
                fragment = fragmentManager.findFragmentByTag(viewPagerInfo.tag);
            }
            if(null == fragment){
                fragment = Fragment.instantiate(context, viewPagerInfo.clss.getName(), viewPagerInfo.args);
                fragmentManager.beginTransaction().add(fragment, viewPagerInfo.tag);
            }
            fragmentMap.put(viewPagerInfo.tag, fragment);
        }
        return fragment;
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
