/*
 * Hosts a HomeMessageFragment under a title bar whose text comes from the launching Uri's "title"
 * query parameter, or from the challenge string resource when that parameter is absent or empty.
 */
package com.meldadex.code.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.HomeMessageFragment;
import com.meldadex.code.base.BaseFragmentActivity;
import com.meldadex.code.util.StringUtils;

public class NewChallengeActivity extends BaseFragmentActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        TextView titleTv = (TextView) findViewById(R.id.title);
        String title = getString(R.string.challenge);
        // An empty title parameter also falls back to the string resource.
        if (uri != null && !StringUtils.isEmpty(uri.getQueryParameter("title"))) {
            title = uri.getQueryParameter("title");
        }
        titleTv.setText(title);
        // The title is also kept in the inherited field as well as being shown.
        this.title = title;
        // The back view sends its clicks to this activity's onClick.
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public Fragment createFragment() {
        // The fragment is also stored in the inherited field so the base class can reach it.
        fragment = new HomeMessageFragment();
        return fragment;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every click routed here closes the screen after the base handling.
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_challenge;
    }
}
