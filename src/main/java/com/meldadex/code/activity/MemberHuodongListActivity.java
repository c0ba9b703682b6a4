/*
 * Shows a MemberHuodongListFragment under a back-button header and gives it the current city id as
 * its "curCityId" argument. The header text is the deep link's "title" query parameter.
 */
package com.meldadex.code.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.MemberHuodongListFragment;
import com.meldadex.code.base.BaseFragmentActivity;
import com.meldadex.code.util.image.CityManager;

public class MemberHuodongListActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.back).setOnClickListener(this);
        TextView title_tv = (TextView) findViewById(R.id.title);

        // Without a URI the header keeps the layout's text and title stays unset here.
        Uri data = getIntent().getData();
        if (data != null) {
            title = data.getQueryParameter("title");
            title_tv.setText(title);
        }
    }

    @Override
    public Fragment createFragment() {
        fragment = new MemberHuodongListFragment();
        Bundle args=new Bundle();
        args.putString("curCityId",CityManager.getInstance().getCurrentCityIdString(this));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

}
