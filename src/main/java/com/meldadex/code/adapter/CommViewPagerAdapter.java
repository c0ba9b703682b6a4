/*
 * Pages a fixed list of fragments through the base FragmentPagerAdapter and adds a tab title for
 * each position from a parallel array.
 */
package com.meldadex.code.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * Description:带标题viewpage适配器
 */

public class CommViewPagerAdapter extends FragmentPagerAdapter {

    private String[] titles;

    public CommViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] titles) {
        super(fm, fragments);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // An empty title is returned when no titles were given; otherwise the array must be at
        // least as long as the fragment list.
        return titles==null || titles.length==0?"":titles[position];
    }
}
