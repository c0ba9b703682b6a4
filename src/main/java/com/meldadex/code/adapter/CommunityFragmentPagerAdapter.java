/*
 * Builds one page per Interest, using a follow-style fragment for the interest ids "-2" and "-3"
 * and a general interests fragment for any other id, and gives each fragment the Interest it
 * shows. Each fragment that getItem creates is recorded by position, so refreshFragments can ask
 * the live pages to reload. destroyItem drops an entry only while it still points at the fragment
 * being destroyed.
 */
package com.meldadex.code.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.meldadex.code.activity.fragment.CommunityInterestFollowFragment;
import com.meldadex.code.activity.fragment.CommunityInterestsBaseFragment;
import com.meldadex.code.activity.fragment.CommunityInterestsFragment;
import com.meldadex.code.entity.Interest;

import java.util.ArrayList;

public class CommunityFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Interest> interests;
    /**
     * Keyed by page position so refreshFragments can reach each fragment created so far; an entry
     * is replaced whenever getItem recreates that position and removed when the pager destroys it.
     */
    private SparseArray<CommunityInterestsBaseFragment> fragmentCache = new SparseArray<>(10);

    public CommunityFragmentPagerAdapter(FragmentManager fm, ArrayList<Interest> interests) {
        super(fm);
        fragmentCache.clear();
        this.interests = interests;
    }

    public ArrayList<Interest> getInterests() {
        return interests;
    }

    @Override
    public Fragment getItem(int position) {
        Interest interest = interests.get(position);
        // A null id matches neither value, so it falls through to a CommunityInterestsFragment.
        boolean isFollow = TextUtils.equals("-2", interest.id) || TextUtils.equals("-3", interest.id);

        CommunityInterestsBaseFragment fragment;
        if (isFollow) {
            fragment = CommunityInterestFollowFragment.newInstance(interest.id);
        } else {
            fragment = new CommunityInterestsFragment();
        }
        fragment.interest = interest;
        fragmentCache.put(position, fragment);

        return fragment;
    }

    @Override
    public int getCount() {
        return interests == null ? 0 : interests.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting each page as unchanged keeps existing fragments in place after
        // notifyDataSetChanged, so a changed interests list does not rebuild pages that were
        // already created.
        return POSITION_UNCHANGED;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The identity check keeps an entry that getItem has already replaced with a newer
        // fragment for the same position.
        if (fragmentCache.get(position) == object) {
            fragmentCache.remove(position);
        }
        super.destroyItem(container, position, object);
    }

    public void refreshFragments() {
        if (fragmentCache == null) {
            return;
        }

        for (int i = 0; i < fragmentCache.size(); i++) {
            CommunityInterestsBaseFragment fragment = fragmentCache.valueAt(i);

            // 兴趣id为"-2"的页面不刷新
            if (fragment == null
                    || (fragment.interest != null && TextUtils.equals(fragment.interest.id, "-2"))) {
                continue;
            }
            // Only fragments still in the cache, meaning created and not yet destroyed, are
            // reloaded here.
            fragment.loadData(1, false);
        }
    }
}
