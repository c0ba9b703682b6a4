/*
 * Hosts the fragment returned by createFragment, an empty NewHotelFragment, in
 * BaseFragmentActivity, and sets the header text to "出行特权" (travel privilege) after the base
 * onCreate has set up the views.
 */
package com.meldadex.code.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.NewHotelFragment;
import com.meldadex.code.base.BaseFragmentActivity;

public class TravelPrivilegeActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView)findViewById(R.id.title)).setText("出行特权");
	}
	
	@Override
	public Fragment createFragment() {
		return NewHotelFragment.newEmptyInstance();
	}
	
}
