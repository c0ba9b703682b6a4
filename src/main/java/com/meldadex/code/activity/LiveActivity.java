/*
 * Shows the live-broadcast list as a LiveListFragment returned by createFragment, placed by the
 * fragment-hosting base class. onCreate sets the title and wires the back control. onClick acts
 * only on the back id, by finishing the activity.
 */
package com.meldadex.code.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.LiveListFragment;
import com.meldadex.code.base.BaseFragmentActivity;

public class LiveActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getString(R.string.liveBroadcast);
        TextView titleText = (TextView) findViewById(R.id.title);
        titleText.setText(title);
        findViewById(R.id.back).setOnClickListener(this);
    }


    @Override
    public Fragment createFragment() {
        return  new LiveListFragment();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }
}
