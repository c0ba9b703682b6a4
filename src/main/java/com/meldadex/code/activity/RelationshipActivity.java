/*
 * Shows two RelationshipFragment pages, following and fans, in the base class's view pager for the
 * user given by the "userId" extra. The extras are read before super.onCreate, and afterwards the
 * pager moves to the "flag" index (0 for following, 1 for fans).
 */
package com.meldadex.code.activity;

import android.os.Bundle;

import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.RelationshipFragment;
import com.meldadex.code.adapter.ViewPageLiveFragmentAdapter;
import com.meldadex.code.base.BaseLiveViewPagerActivtiy;

public class RelationshipActivity extends BaseLiveViewPagerActivtiy {
	private int catalogFlag = 0;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		catalogFlag = getIntent().getIntExtra("flag", 0);
		userId = getIntent().getStringExtra("userId");
		super.onCreate(savedInstanceState);
		viewPager.setCurrentItem(catalogFlag);
	}



    @Override
    protected void onTabsReady() {
        // With only two pages, a limit of 2 keeps both fragments alive while switching tabs.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
	protected void bindAdapter(ViewPageLiveFragmentAdapter adapter) {
		String[] titles = new String[] { getString(R.string.following), getString(R.string.fans) };
		adapter.addPage("ATTENTIONS", RelationshipFragment.class,
				buildArgs(0), titles[0]);
		adapter.addPage("FANS", RelationshipFragment.class,
				buildArgs(1), titles[1]);
    }

	/**
	 * Each page gets the same userId plus its catalog index under "BUNDLE_KEY_CATALOG": 0 for
	 * following, 1 for fans.
	 */
	private Bundle buildArgs(int catalog) {
		Bundle args = new Bundle();
		args.putString("userId", userId);
		args.putInt("BUNDLE_KEY_CATALOG", catalog);
		return args;
	}


	@Override
	public int getLayoutId() {
		return R.layout.activity_relationship;
	}
}
