/*
 * Shows a pager of quick-entry configs inside a list row, with up to eight entries on the first
 * page and the rest on a second page. bindConfigs keeps its own copy of the configs and hides the
 * row when there are none. Otherwise it sizes the pager by entry count, sets the indicator and
 * bottom space, and hands the list to the inner adapter. The adapter splits the list into two page
 * lists and pushes them into fragments it has already made. The holder also listens for page
 * changes so it can check the matching indicator button.
 */
package com.meldadex.code.holder;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.QuickEntranceViewFragment;
import com.meldadex.code.entity.live.DiscoveryConfig;

import java.util.ArrayList;

public class CityLifeQuickEntranceHolder extends RecyclerView.ViewHolder implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private RadioGroup indicatorGroup;
    private ArrayList<RadioButton> radioButtons = new ArrayList(5);
    private Space bottomSpace;
    private ViewGroup.LayoutParams bannerLayoutParams;
    private ArrayList<DiscoveryConfig> discoveryConfigs;
    private QuickEntryPagerAdapter pagerAdapter;
    /**
     * Screen density, used to turn the 70 and 128 dp pager heights into pixels.
     */
    private final float density;

    public CityLifeQuickEntranceHolder(View itemView, FragmentManager fragmentManager) {
        super(itemView);
        this.viewPager = (ViewPager) itemView.findViewById(R.id.item_book_view_pager);
        this.pagerAdapter = new QuickEntryPagerAdapter(fragmentManager);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.addOnPageChangeListener(this);

        this.indicatorGroup = (RadioGroup) itemView.findViewById(R.id.item_book_rg_indicator);

        this.radioButtons.add((RadioButton) itemView.findViewById(R.id.item_book_rb_1));
        this.radioButtons.add((RadioButton) itemView.findViewById(R.id.item_book_rb_2));

        this.bottomSpace = (Space) itemView.findViewById(R.id.item_book_bottom_space);

        // The pager's own layout params object is kept so that later height changes edit it in
        // place and reapply it.
        this.bannerLayoutParams = this.viewPager.getLayoutParams();
        this.density = viewPager.getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * A copy of the first non-null list is kept; later changes are copied into that same list with
     * clear and addAll. Passing an equal list returns early and leaves the views as they are.
     */
    public void bindConfigs(ArrayList<DiscoveryConfig> configs) {

        if (discoveryConfigs == null) {
            discoveryConfigs = configs == null ? null : new ArrayList<>(configs);
        } else if (discoveryConfigs.equals(configs)) {
            // unchanged data, no refresh needed
            return;
        } else {
            // A null list clears the stored configs, so the hide branch below runs and the next
            // non-null list is copied.
            if (null == configs) {
                discoveryConfigs = null;
            } else {
                discoveryConfigs.clear();
                discoveryConfigs.addAll(configs);
            }
        }

        // Reached when the stored configs are null, either after a null first call or after a null
        // update.
        if (null == this.discoveryConfigs) {
            if (null != itemView) {
                itemView.setVisibility(View.GONE);
            }
            if (this.pagerAdapter != null) {
                this.pagerAdapter.updateConfigs(null);
                this.pagerAdapter.notifyDataSetChanged();
            }
            return;
        }

        itemView.setVisibility(View.VISIBLE);

        // More than four entries get the taller pager. With density 2.0, six entries give 2.0 ×
        // 128 = 256 px, while four give 140 px.
        int height = (int) (this.density * (configs.size() > 4 ? 128 : 70));
        // adjust height
        if (height != bannerLayoutParams.height) {
            bannerLayoutParams.height = height;
            viewPager.setLayoutParams(bannerLayoutParams);
        }

        // 8个一页  控制下面的指示灯View
        this.indicatorGroup.setVisibility(configs.size() > 8 ? View.VISIBLE : View.INVISIBLE);
        // The indicator shows only when a second page exists, at more than eight entries. The
        // bottom space shows only below eight. Exactly eight hides both, the indicator as
        // INVISIBLE and the space as GONE.
        this.bottomSpace.setVisibility(configs.size() < 8 ? View.VISIBLE : View.GONE);

        this.pagerAdapter.updateConfigs(configs);
        this.pagerAdapter.notifyDataSetChanged();
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // With a single page the indicator is hidden and no button is checked. With two pages the
        // position is 0 or 1, which matches the two buttons.
        if (this.indicatorGroup.getVisibility() != View.VISIBLE) {
            return;
        }
        this.radioButtons.get(position).setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Splits the configs into two page lists and keeps the fragments it creates, keyed by
     * position, so a new config list can be pushed into them without waiting for getItem.
     */
    class QuickEntryPagerAdapter extends FragmentStatePagerAdapter {
        ArrayList<DiscoveryConfig> firstPageConfigs = new ArrayList(10);
        ArrayList<DiscoveryConfig> secondPageConfigs = new ArrayList(10);
        ArrayList<DiscoveryConfig> configs;
        SparseArray<QuickEntranceViewFragment> fragments = new SparseArray<>(3);

        QuickEntryPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * A null list clears both pages and makes getCount return 0. For example, 11 entries put
         * indexes 0 to 7 on the first page and 8 to 10 on the second.
         */
        public void updateConfigs(ArrayList<DiscoveryConfig> configs) {
            this.configs = configs;
            this.firstPageConfigs.clear();
            this.secondPageConfigs.clear();
            if (this.configs != null) {
                for (int i = 0; i < this.configs.size(); i++) {

                    if (i < 8) {
                        this.firstPageConfigs.add(this.configs.get(i));
                    } else {
                        this.secondPageConfigs.add(this.configs.get(i));
                    }
                }
            }

            QuickEntranceViewFragment firstFragment = fragments.get(0);
            if (null != firstFragment) {
                firstFragment.setEntrances(this.firstPageConfigs);
            }
            QuickEntranceViewFragment secondFragment = fragments.get(1);
            // An empty second page list is not pushed, so the second fragment keeps whatever
            // entries it held before.
            if (null != secondFragment && this.secondPageConfigs.size() > 0) {
                secondFragment.setEntrances(this.secondPageConfigs);
            }
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            QuickEntranceViewFragment fragment;
            // With no second page, every position gets the first page list. getCount then reports
            // one page, so only position 0 is asked for.
            if (secondPageConfigs.size() > 0) {
                if (position == 0) {
                    fragment = QuickEntranceViewFragment.newInstance(this.firstPageConfigs);
                } else {
                    fragment = QuickEntranceViewFragment.newInstance(this.secondPageConfigs);
                }
            } else {
                fragment = QuickEntranceViewFragment.newInstance(this.firstPageConfigs);
            }
            // Recording the fragment lets updateConfigs reach it later; a new fragment for the
            // same position replaces the old entry.
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // Up to eight entries give one page and more give two; a null list gives none.
            return configs == null ? 0 : configs.size() > 8 ? 2 : 1;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager treat every existing page as gone on
            // notifyDataSetChanged, so all pages are rebuilt through getItem.
            return POSITION_NONE;
        }
    }

}
