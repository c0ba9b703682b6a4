/*
 * Shows a coupon center that loads every ticket activity in one request and builds one tab plus
 * one TicketListFragment page for each activity that has coupons. It also lets the user turn a
 * reminder on or off with the header's right-hand text. initViews creates the two presenters, and
 * initData finds the views, attaches the pager adapter and sends the first load. The load result
 * sets notificationOpened, a successful reminder request flips it, and a header click reads it to
 * choose the request parameter. A tap on the loading view retries the load through onClick.
 */
package com.meldadex.code.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.base.CommonActivity;
import com.meldadex.code.activity.fragment.TicketListFragment;
import com.meldadex.code.adapter.pager.TicketCenterViewPagerStateAdapter;
import com.meldadex.code.entity.bengbeng.BengBengCouponEntity;
import com.meldadex.code.entity.bengbeng.TicketCenterTabEntity;
import com.meldadex.code.entity.bengbeng.TicketCenterWholeEntity;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.retrofitok.ApiException;
import com.meldadex.code.retrofitok.api.ApiService;
import com.meldadex.code.retrofitok.presenter.MainDirectPresenter;
import com.meldadex.code.retrofitok.presenter.MainPresenter;
import com.meldadex.code.retrofitok.presenter.PresenterCallbacks;
import com.meldadex.code.retrofitok.responseEntity.base.ApiResponseEntity;
import com.meldadex.code.retrofitok.responseEntity.base.HttpResult;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ToastUtil;
import com.meldadex.code.view.RepeatLoadingView;
import com.meldadex.code.widget.CustomTabLayout.TicketCenterTabLayout;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class TicketCenterActivity extends CommonActivity {
    /**
     * Loads the whole ticket center; it takes no parameter, so its type argument is Void.
     */
    private MainPresenter<TicketCenterWholeEntity, Void> wholeRequest;
    /**
     * Sends the reminder switch; the String parameter is "0" to close the reminder or "1" to open
     * it.
     */
    private MainDirectPresenter<ApiResponseEntity, String> remindRequest;
    private TicketCenterTabLayout tabLayout;
    private TextView remindView;
    private RepeatLoadingView loadingView;
    private TicketCenterViewPagerStateAdapter pagerAdapter;
    /**
     * Local copy of the reminder state. It is seeded from the load result and flipped only after
     * the server confirms a change, so a failed request leaves it and the button text as they
     * were.
     */
    private boolean notificationOpened;

    @Override
    protected void initViews() {
        // This only builds the presenter that loads the page; the request itself
        // is sent from initData.
        setupWholeRequest();

        setupRemindRequest();
    }

    /**
     * Builds the reminder presenter. Its callbacks re-enable remindView in every outcome, which
     * undoes the setEnabled(false) done in onClick, so only one switch request runs at a time.
     */
    private void setupRemindRequest() {
        remindRequest = new MainDirectPresenter<ApiResponseEntity, String>() {
            @Override
            protected Observable<ApiResponseEntity> fetch(ApiService service, String param) {
                return service.setNotification(param);
            }
        };

        remindRequest.setCallback(new PresenterCallbacks.Callback<ApiResponseEntity, String>() {
            @Override
            public void onSuccess(ApiResponseEntity result, String param) {
                if (result != null) {
                    // Only code "0" counts as success. Any other code keeps the old state, but the
                    // server message is still shown.
                    if ("0".equals(result.code)) {
                        notificationOpened = !notificationOpened;
                        updateRemindView();
                    }
                    if (!StringUtils.isEmpty(result.message)) {
                        ToastUtil.showShort(TicketCenterActivity.this, result.message);
                    }
                }
                remindView.setEnabled(true);
            }

            @Override
            public void onError(@NonNull ApiException e, String param) {
                remindView.setEnabled(true);
                if (!StringUtils.isEmpty(e.getMessage())) {
                    ToastUtil.showShort(TicketCenterActivity.this, e.getMessage());
                }
            }
        });
    }

    private void setupWholeRequest() {
        wholeRequest = new MainPresenter<TicketCenterWholeEntity, Void>() {
            @Override
            protected Observable<HttpResult<TicketCenterWholeEntity>> fetch(ApiService service, Void param) {
                return service.getTicketCenter();
            }
        };

        wholeRequest.setCallback(new PresenterCallbacks.Callback<TicketCenterWholeEntity, Void>() {
            @Override
            public void onSuccess(TicketCenterWholeEntity result, Void param) {
                loadingView.hideLoading();
                // A null or empty result shows the no-match state, and remindView stays GONE as
                // set in initData.
                if (result == null || result.isEmpty()) {
                    loadingView.showNoMatchResult();
                } else {
                    // The reminder button is revealed only on a non-empty result, after its state
                    // is known.
                    notificationOpened = result.hasOpenedNotification();
                    remindView.setVisibility(View.VISIBLE);
                    updateRemindView();
                    // 添加tab
                    setupTabs(result.getActivities());
                }
            }

            @Override
            public void onError(@NonNull ApiException e, Void param) {
                // Any load error shows the not-found state; tapping the loading view then retries
                // through onClick.
                loadingView.showNotFound();
            }
        });
    }

    /**
     * The text names the action the next tap performs: when the reminder is open the button reads
     * "关闭提醒" (close reminder) on the main-color background, otherwise "打开提醒" (open reminder) on
     * the light background.
     */
    private void updateRemindView() {
        if (notificationOpened) {
            remindView.setText("关闭提醒");
            remindView.setTextColor(ContextCompat.getColor(this, R.color.white));
            remindView.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_main_color_bg_r15));
        } else {
            remindView.setText("打开提醒");
            remindView.setTextColor(ContextCompat.getColor(this, R.color.common_text));
            remindView.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_com_light_color_bg_r15));
        }
    }

    /**
     * Activities whose coupon list is null or empty are skipped, so tabList and couponLists grow
     * together and stay index-aligned. The selected tab is the last kept activity with status "1".
     * For example, for statuses [1 with no coupons, 1, 1], the first entry is skipped, the second
     * sets selectedTab to 0, the third sets it to 1, and tab 1 is selected. If no kept activity
     * has status "1", tab 0 is used.
     */
    private void setupTabs(@NonNull List<TicketCenterTabEntity> dataList) {
        List<TicketCenterTabLayout.TicketItem> tabList = new ArrayList<>();
        List<List<BengBengCouponEntity>> couponLists = new ArrayList<>();
        int selectedTab = 0;
        for (int i = 0; i < dataList.size(); i++) {
            TicketCenterTabEntity data = dataList.get(i);
            List<BengBengCouponEntity> coupons = data.getCoupons();
            if (coupons != null && coupons.size() > 0) {
                // bundle info
                for (BengBengCouponEntity coupon : coupons) {
                    // Writes the parent activity id into each coupon entity in place, so each
                    // coupon carries its activity when handed to the fragment.
                    coupon.setActivityId(data.getActivityId());
                }
                couponLists.add(coupons);
                if ("1".equals(data.getStatus())) {
                    // Read before the add below, so the value is the index the new tab is about to
                    // take.
                    selectedTab = tabList.size();
                }
                tabList.add(new TicketCenterTabLayout.TicketItem(data.getDateDesc(), data.getTimeDesc(), data.getStatusName()));
            }
        }
        // Every activity was skipped, so the page shows no-match instead of an empty pager.
        if (couponLists.isEmpty()) {
            loadingView.showNoMatchResult();
        } else {
            for (TicketCenterTabLayout.TicketItem ticketItem : tabList) {
                tabLayout.addTicketItem(ticketItem);
            }

            List<Fragment> fragments = new ArrayList<>();
            for (List<BengBengCouponEntity> couponList : couponLists) {
                // the fragment only accepts an ArrayList
                if (couponList instanceof ArrayList) {
                    fragments.add(TicketListFragment.newInstance((ArrayList<BengBengCouponEntity>) couponList));
                }
            }

            pagerAdapter.setFragments(fragments);

            // getTabAt returns null for an index with no tab, hence the check before select().
            TabLayout.Tab tab = tabLayout.getTabAt(selectedTab);
            if (tab != null) {
                tab.select();
            }
        }
    }

    @Override
    protected void initData(Bundle bundle) {
        // Sets the header title to "领券中心" (coupon center).
        title = "领券中心";
        tabLayout = (TicketCenterTabLayout) findViewById(R.id.tb);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(createTabSelectedListener());

        // The adapter starts with no fragments; setupTabs fills it after the load succeeds.
        pagerAdapter = new TicketCenterViewPagerStateAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        loadingView = (RepeatLoadingView) findViewById(R.id.loading_view);
        loadingView.startLoading();
        // The activity is the failure-click listener; the click arrives in onClick under
        // R.id.loading_view and repeats the load.
        loadingView.setOnFailedClickListener(this);
        remindView = (TextView) findViewById(R.id.header_right_txt);
        remindView.setOnClickListener(this);
        // Hidden until the load result says whether the reminder is open.
        remindView.setVisibility(View.GONE);
        findViewById(R.id.header_left_back).setOnClickListener(this);
        requestTickets();
    }

    private TabLayout.OnTabSelectedListener createTabSelectedListener() {
        return new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // report
                Object tag = tab.getTag();
                // Only tabs whose tag is a TicketItem are reported; the event value is the tab's
                // date.
                if (tag instanceof TicketCenterTabLayout.TicketItem) {
                    StatisticsManager.getInstance().trackEventWithValue(TicketCenterActivity.this, "couponcenter_tab_cli", ((TicketCenterTabLayout.TicketItem) tag).getDate());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
    }

    private void requestTickets() {
        if (wholeRequest != null) {
            wholeRequest.request();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Retry after a failure: it restarts the loading animation and repeats the same load.
            case R.id.loading_view: {
                if (wholeRequest != null) {
                    loadingView.playAnimation();
                    wholeRequest.request();
                }
                break;
            }
            case R.id.header_right_txt: {
                // 打开、关闭提醒
                if (remindRequest != null) {
                    // Blocks further taps until one of the reminder callbacks re-enables the view.
                    remindView.setEnabled(false);
                    // The request parameter and the tracked value are the target state, the
                    // opposite of notificationOpened: "0" turns an open reminder off and "1" turns
                    // a closed one on.
                    if (notificationOpened) {
                        StatisticsManager.getInstance().trackEventWithValue(this, "couponcenter_remind_cli", "0");
                        remindRequest.requestWith("0");
                    } else {
                        StatisticsManager.getInstance().trackEventWithValue(this, "couponcenter_remind_cli", "1");
                        remindRequest.requestWith("1");
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wholeRequest != null) {
            wholeRequest.detach();
        }
        if (remindRequest != null) {
            remindRequest.detach();
        }
        if (loadingView != null) {
            loadingView.hideLoadingDelayed();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ticket_center;
    }
}
