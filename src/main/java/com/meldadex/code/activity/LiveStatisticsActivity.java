/*
 * Shows two tabs, Log and Analytics, both built from LiveStatisticsFragment. Both receive the same
 * type from the intent and differ only in BUNDLE_KEY_CATALOG, 0 or 1.
 */
package com.meldadex.code.activity;

import android.os.Bundle;

import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.LiveStatisticsFragment;
import com.meldadex.code.adapter.ViewPageLiveFragmentAdapter;
import com.meldadex.code.base.BaseLiveViewPagerActivtiy;

public class LiveStatisticsActivity extends BaseLiveViewPagerActivtiy {

  private int type;

  @Override protected void onCreate(Bundle savedInstanceState) {
    // Read before super.onCreate in case the base class calls bindAdapter there, since createArgs
    // uses type. Defaults to 1.
    type = getIntent().getIntExtra("type", 1);

    super.onCreate(savedInstanceState);

    viewPager.setCurrentItem(0);
  }

  @Override protected void onTabsReady() {
    // With only two pages, a limit of 2 keeps both fragments alive when switching tabs.
    viewPager.setOffscreenPageLimit(2);
  }

  @Override protected void bindAdapter(ViewPageLiveFragmentAdapter adapter) {
    Class fragmentClazz = LiveStatisticsFragment.class;

    final String[] titles = new String[] {
        getString(R.string.live_log),
        getString(R.string.live_analytics)
    };
    adapter.addPage("Log", fragmentClazz, createArgs(0), titles[0]);
    adapter.addPage("Analytics", fragmentClazz, createArgs(1), titles[1]);
  }

  private Bundle createArgs(int catalog) {
    Bundle args = new Bundle();
    args.putInt("type", type);
    args.putInt("BUNDLE_KEY_CATALOG", catalog);
    return args;
  }

}
