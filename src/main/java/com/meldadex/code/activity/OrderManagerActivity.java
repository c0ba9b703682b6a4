/*
 * Shows the user's orders as four OrderListFragment pages, catalogs 0 to 3, inside the pager and
 * tab layout of the base class, with titles from the BookTab array. A logged-out user is passed to
 * LoginGatedStarter and this page finishes. Picking a tab moves the pager and logs a statistics
 * event. Any String posted on the default EventBus makes every page reload.
 */
package com.meldadex.code.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.OrderListFragment;
import com.meldadex.code.adapter.ViewPageLiveFragmentAdapter;
import com.meldadex.code.base.BaseViewPagerActivtiy;
import com.meldadex.code.manager.LoginGatedStarter;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.image.LoginManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

/**
 * Description: 我的订单管理界面
 * <p/>
 */
public class OrderManagerActivity extends BaseViewPagerActivtiy implements TabLayout.OnTabSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the login check, so the unregister in onDestroy also matches
        // the early-finish path.
        EventBus.getDefault().register(this);
        if (!LoginManager.getInstance().isLoggedIn(this)) {
            new LoginGatedStarter(this, OrderManagerActivity.class).startActivityOrLogin();
            finish();
            return;
        }
        title = getString(R.string.my_order);
        TextView tv_title = (TextView) findViewById(R.id.header_txt_title);
        tv_title.setText(title);
        findViewById(R.id.header_right_icon).setVisibility(View.GONE);
        viewPager.setCurrentItem(0);
        tabLayout.setOnTabSelectedListener(this);
    }

    @Override
    protected void initContent() {
    }

    @Override
    protected void setupViewPager() {
        // A limit of 4 keeps all four pages alive, so the reload loop reaches every fragment.
        viewPager.setOffscreenPageLimit(4);
    }

    @Override
    protected void bindAdapter(ViewPageLiveFragmentAdapter adapter) {
        // The catalog number matches the index into BookTab, so page n shows title n.
        adapter.addPage("All", OrderListFragment.class, createCatalogArgs(0), getResources().getStringArray(R.array.BookTab)[0]);
        adapter.addPage("Sucess", OrderListFragment.class, createCatalogArgs(1), getResources().getStringArray(R.array.BookTab)[1]);
        adapter.addPage("NoPay", OrderListFragment.class, createCatalogArgs(2), getResources().getStringArray(R.array.BookTab)[2]);
        adapter.addPage("Invalid", OrderListFragment.class, createCatalogArgs(3), getResources().getStringArray(R.array.BookTab)[3]);
    }

    private Bundle createCatalogArgs(int catatiog) {
        Bundle args = new Bundle();
        args.putInt("BUNDLE_KEY_CATALOG", catatiog);
        return args;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (tab == null) {
            return;
        }
        int position = tab.getPosition();
        viewPager.setCurrentItem(position);
        // Uses the same BookTab array as the page titles; position 2 logs the third entry.
        String category = getResources().getStringArray(R.array.BookTab)[position];
        StatisticsManager.getInstance().trackEventWithValue(this, "my_order_tab_change", category);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }



    /**
     * Any String posted on the default bus triggers this, whatever its text. Errors from the cast
     * or the adapter are caught and printed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        try {
            int size = adapter.getFragmentMap().size();
            for (int i = 0; i < size; i++) {
                ((OrderListFragment) adapter.getItem(i)).reload();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_manager;
    }
}
