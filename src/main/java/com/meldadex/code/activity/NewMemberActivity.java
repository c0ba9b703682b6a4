/*
 * Hosts the second-instance form of HomeYPassFragment under a fixed title, passing it the entry
 * code, secondary code and city id read from the launching Uri. The activity registers with
 * EventBus in initViews and unregisters in onDestroy. While registered, it forwards city-change
 * and login-change events to the fragment it finds by the tag "member". Returning from
 * ChooseCityActivity under request code 105 posts a city-change event, which this activity also
 * receives. While the application reports push enabled, back presses become a BackPressEvent
 * instead of the default behaviour.
 */
package com.meldadex.code.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.meldadex.code.R;
import com.meldadex.code.activity.base.CommonActivity;
import com.meldadex.code.activity.fragment.HomeYPassFragment;
import com.meldadex.code.entity.eventbus.BackPressEvent;
import com.meldadex.code.entity.eventbus.CurrentCityChangeEvent;
import com.meldadex.code.entity.eventbus.LoginStatusChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewMemberActivity extends CommonActivity {
    private String entryCode;
    private String secondaryCode;
    private String cityId;

    @Override
    protected String getPageTitle() {
        // Also sets the inherited title field as a side effect of being asked for it.
        title = "会员权益";
        return title;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                // Any parameter missing from the Uri stays null and is passed to the fragment that
                // way.
                entryCode = uri.getQueryParameter("ec");
                secondaryCode = uri.getQueryParameter("seec");
                cityId = uri.getQueryParameter("cityId");
            }
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The tag lookup stops a second fragment from being added when the activity is recreated
        // and the fragment manager has already restored the first one.
        if (getSupportFragmentManager().findFragmentByTag("member") == null) {
            Fragment fragment = HomeYPassFragment.newSecondInstance(entryCode, secondaryCode, cityId);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment, "member")
                    .commit();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_new_member_v6_begin;
    }


    @Override
    public void onBackPressed() {
        MeldaDexApplication application = (MeldaDexApplication) getApplication();
        // While push is enabled the activity does not handle the back press itself; it only posts
        // the event for a subscriber to act on.
        if (application != null && application.isPushEnabled()) {
            EventBus.getDefault().post(new BackPressEvent());
        } else {
            super.onBackPressed();
        }
    }

    public void openCitySelector() {
        // Request code 105 must match the check in onActivityResult.
        startActivityForResult(new Intent(NewMemberActivity.this, ChooseCityActivity.class), 105);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The event is posted whatever the resultCode, so leaving the city picker without choosing
        // also triggers it.
        if (requestCode == 105) {
            EventBus.getDefault().post(new CurrentCityChangeEvent());
        }
    }

    /**
     * 接收修改城市事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetNewCitySelected(CurrentCityChangeEvent initCitiesEvent) {
        // Calls onLogout on the fragment when the city changes; the cast assumes the "member" tag
        // always holds a HomeYPassFragment.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("member");
        if (fragment != null) {
            ((HomeYPassFragment) fragment).onLogout();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStatusChangeEvent(LoginStatusChangeEvent event) {
        // Passes null to onLoginSuccess for every login status change event.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("member");
        if (fragment != null) {
            ((HomeYPassFragment) fragment).onLoginSuccess(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews so no further events are delivered after
        // destruction.
        EventBus.getDefault().unregister(this);
    }
}
