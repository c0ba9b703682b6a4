/*
 * Shows a three-page swipeable guide with one fragment per drawable and a row of radio buttons
 * marking the current page. On each page change the screen swaps between that indicator row and a
 * skip view. Only the last page shows the skip view, and tapping it opens ChooseCityActivity with
 * flag 1 and closes the guide.
 */
package com.meldadex.code.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.NewUserGuideFragment;

import java.util.ArrayList;

public class NewUserGuideActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {
	int guideImages[];
	TextView skipView;
	RadioGroup radioGroup;
	ArrayList<RadioButton> radioButtons = new ArrayList<RadioButton>(10);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_user_guide);
		// The array order is the page order. onPageSelected treats this array's last index as the
		// final page, so adding an image moves the skip view to the new last page.
		guideImages = new int[] { R.drawable.new_user_guide_1,
				R.drawable.new_user_guide_2, R.drawable.new_user_guide_3 };
		ViewPager guidePager = (ViewPager) findViewById(R.id.new_user_guide_pager);
		GuidePagerAdapter adapter = new GuidePagerAdapter(
				getSupportFragmentManager(), guideImages);
		guidePager.setAdapter(adapter);
		skipView=(TextView)findViewById(R.id.new_user_item_skip);
		skipView.setOnClickListener(this);
		guidePager.addOnPageChangeListener(this);
		// Three indicator buttons are added, one per image. The size check in onPageSelected keeps
		// any extra page from indexing past them.
		radioButtons.add((RadioButton) findViewById(R.id.new_user_guide_rb0));
		radioButtons.add((RadioButton) findViewById(R.id.new_user_guide_rb1));
		radioButtons.add((RadioButton) findViewById(R.id.new_user_guide_rb2));
		radioButtons.get(0).setChecked(true);
		radioGroup=(RadioGroup)findViewById(R.id.new_user_guide_rg);
	}

	private class GuidePagerAdapter extends FragmentStatePagerAdapter {
		int resIds[];

		GuidePagerAdapter(FragmentManager fm, int resIds[]) {
			super(fm);
			this.resIds = resIds;
		}

		@Override
		public int getCount() {
			return resIds.length;
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentStatePagerAdapter can destroy and recreate pages, so each fragment receives
			// its drawable id through its arguments under resId.
			Fragment fragment = new NewUserGuideFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("resId", resIds[position]);
			fragment.setArguments(bundle);
			return fragment;
		}

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int index) {
		// With three images, index 2 shows the skip view and hides the indicators. Index 0 or 1
		// does the reverse and checks the matching radio button.
		if(index==guideImages.length-1){
			skipView.setVisibility(View.VISIBLE);
			radioGroup.setVisibility(View.GONE);
		}else{
			skipView.setVisibility(View.GONE);
			radioGroup.setVisibility(View.VISIBLE);
			if(index<radioButtons.size())
				radioButtons.get(index).setChecked(true);
		}
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
		
	}
	
	@Override
	public void onClick(View view) {
		if(view.getId()==R.id.new_user_item_skip){
			Intent intent = new Intent(this, ChooseCityActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("flag", 1);
			intent.putExtras(bundle);
			startActivity(intent);
			// The guide closes after launching city selection, so going back does not return to
			// it.
			finish();
		}
	}

}
