/*
 * Hosts the member-chosen merchants list as a single fragment under a titled header.
 */
package com.meldadex.code.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.MemberChosenMerchantsListFragment;
import com.meldadex.code.base.BaseFragmentActivity;

public class MemberChosenMerchantsListActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores the title in the inherited field as well as showing it.
        title = getString(R.string.member_chosen);
        ((TextView) findViewById(R.id.title)).setText(title);
    }

    @Override
    public Fragment createFragment() {
        return new MemberChosenMerchantsListFragment();
    }
}
