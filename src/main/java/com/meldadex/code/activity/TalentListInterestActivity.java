/*
 * Shows the talent interest categories as tabs over a ViewPager, each page a
 * TalentInterestFragment given its interest id in "InterestId". The tab list comes from a server
 * request at start-up, on retry, and whenever a local user-status broadcast arrives. It can also
 * be replaced by an ArrayList<Interest> posted on EventBus. Every path clears interests, refills
 * it and calls refreshPages, which rebuilds the adapter pages and tab views and then moves to
 * selectedIndex. EventBus and the receiver are registered in onCreate and released in onDestroy.
 */
package com.meldadex.code.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.TalentInterestFragment;
import com.meldadex.code.adapter.ViewPageLiveFragmentAdapter;
import com.meldadex.code.cache.AppConfigStore;
import com.meldadex.code.entity.Interest;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.view.RepeatLoadingView;
import com.meldadex.router.Router;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TalentListInterestActivity extends BaseActivity implements TabLayout.OnTabSelectedListener, View.OnClickListener {

    /**
     * ViewPager切换Tab
     */
    protected ViewPager viewPager;
    /**
     * 标题Tab标签的Layout
     */
    protected TabLayout tabLayout;

    /**
     * Set to this activity in onCreate.
     */
    protected Context context;
    //页面适配器
    protected ViewPageLiveFragmentAdapter pagerAdapter;

    //第一个标签
    private Interest defaultInterest;

    //Tab所有标签列表。
    private List<Interest> interests = new ArrayList<>();

    /**
     * Tab to show after pages are rebuilt; it keeps its previous value when a pull load finds no
     * matching id.
     */
    private int selectedIndex = 0;
    /**
     * The interest to preselect, taken once at creation; switching tabs does not change it.
     */
    private String  interestId;
    private TextView applyTextView;
    /**
     * Filled from app config on the first apply click while empty, then reused.
     */
    private String  applyUrl;
    private RepeatLoadingView loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talent_list);

        // Both registrations are paired with unregister calls in onDestroy.
        EventBus.getDefault().register(this);
        registerStatusReceiver();

        context = this;
        viewPager = (ViewPager) findViewById(R.id.live_viewpager);
        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);

        title = getString(R.string.activity_title_talent);
        ((TextView) findViewById(R.id.header_txt_title)).setText(title);
        applyTextView = (TextView) findViewById(R.id.header_right_txt);
        applyTextView.setText(R.string.apply);
        findViewById(R.id.header_left_back).setOnClickListener(this);
        loadingView = (RepeatLoadingView) findViewById(R.id.loading_view);

        tabLayout.setOnTabSelectedListener(this);

        applyTextView.setOnClickListener(this);
        loadingView.setOnFailedClickListener(this);
        // The adapter is bound to both tabLayout and viewPager; populateTabs adds pages through
        // it, which is what creates the tabs read there.
        pagerAdapter = new ViewPageLiveFragmentAdapter(getSupportFragmentManager(), tabLayout, viewPager);

        // Precedence for the preselected interest: saved state, then the last path segment of a
        // deep-link Uri, then the "InterestId" extra.
        if (savedInstanceState != null) {
            interestId = savedInstanceState.getString("InterestId");
        } else {
            Uri data = getIntent().getData();
            if (data != null) {
                interestId = data.getLastPathSegment();
            } else {
                interestId = getIntent().getStringExtra("InterestId");
            }
        }

        // Loading is shown until loadInterests answers: it is hidden on success and switched to
        // not-found on error, where a tap retries.
        loadingView.startLoading();

        loadInterests(true);
    }

    /**
     * 填充页面Tab
     */
    protected void populateTabs() {
        // With an empty list, no pages are added and refreshPages leaves the adapter empty.
        if (interests == null || interests.size() == 0) {
            return;
        }
        // Keeps every page alive off screen: with 4 interests the limit is 3, so no fragment is
        // destroyed when switching tabs.
        viewPager.setOffscreenPageLimit(interests.size() - 1);
        for (int i = 0; i < interests.size(); i++) {
            pagerAdapter.addPage(interests.get(i).title, TalentInterestFragment.class, buildInterestArgs(interests.get(i).id),
                    interests.get(i).title);
        }
        // Each tab gets the custom tab_layout view, inflated without attaching because
        // setCustomView attaches it.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            RelativeLayout tabLayout;
            tabLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_layout, this.tabLayout, false);
            TextView tvTab = (TextView) tabLayout.findViewById(R.id.tab_title);
            TextView tabIndicator = (TextView) tabLayout.findViewById(R.id.tabIndicator);
            tvTab.setText(tab.getText());
            tab.setCustomView(tabLayout);
            // Selecting each tab in turn moves the pager through onTabSelected and leaves the last
            // tab selected, so refreshPages sets the wanted position afterwards.
            tab.select();
            Paint paint = tvTab.getPaint();
            Rect boundsLeft = new Rect();
            // Title and indicator get the measured text width plus 10 px, so the indicator is as
            // wide as the title text; a 60 px title gives 70 px for both.
            int lenLeft = tab.getText().length();
            paint.getTextBounds("" + tab.getText(), 0, lenLeft, boundsLeft);
            tvTab.setWidth(boundsLeft.width() + 10);
            tabIndicator.setWidth(boundsLeft.width() + 10);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int index = tab.getPosition();
        // Keeps the pager page in step with the tab, since the adapter only supplies the pages.
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_left_back:
                finish();
                break;
            case R.id.header_right_txt:
                // Reads the config key only while applyUrl is empty, so an empty config value is
                // looked up again on the next click.
                if (StringUtils.isEmpty(applyUrl)) {
                    AppConfigStore appConfig = AppConfigStore.getInstance(this);
                    applyUrl = appConfig.getString("userTalentApply");
                }
                Router.getInstance().open(TalentListInterestActivity.this, applyUrl, null);
                break;
            // Failed-state tap: the loader is shown again on a transparent background and the
            // request retried with the saved interestId.
            case R.id.loading_view:
                loadingView.showWithBackground(R.color.transparent);
                loadInterests(true);
                break;
        }
    }

    /**
     * 创建content Args
     */
    private Bundle buildInterestArgs(String param) {
        Bundle args = new Bundle();
        args.putString("InterestId", param);
        return args;
    }

    /**
     * 收到新的标签列表后重建Tab
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ArrayList<Interest> event) {
        // An event list replaces the tabs with defaultInterest pinned at index 0; defaultInterest
        // is still null if no load has succeeded yet, and then nothing is pinned.
        if (event != null && event.size() != 0) {
            // The selection always returns to the first tab, which is defaultInterest when one is
            // set; event [x, y] with defaultInterest d gives tabs [d, x, y] and selects d.
            selectedIndex = 0;
            viewPager.setCurrentItem(selectedIndex);
            interests.clear();
            interests.addAll(event);
            if (defaultInterest != null) {
                interests.add(0, defaultInterest);
            }
            refreshPages(selectedIndex);
        }
    }

    //用以监听用户状态。
    private UserStatusReceiver statusReceiver;

    @Override
    protected void onDestroy() {
        // Unregistering before destruction stops EventBus events and status broadcasts from
        // reaching this finished activity.
        EventBus.getDefault().unregister(this);
        if (statusReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
            statusReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Only interestId is saved, so a restored activity reselects the originally requested
        // interest, not the tab last viewed.
        if (savedInstanceState == null || interests == null) {
            return;
        }
        savedInstanceState.putString("InterestId", interestId);
    }

    /**
     * 获取Tab标签数据,参数为true时按interestId恢复选中项,为false时(登录状态改变)选中第一项
     */
    private void loadInterests(final boolean isPull) {
        ApiClient.postOnMainThread(ServerConfig.getInstance().getSnsUrl() + "user/getInterestTypeListByUserId", null, null,
                new TypeToken<List<Interest>>() {
                }.getType(), new ApiClient.ResultCallback<List<Interest>>() {
                    @Override
                    public void onError(int code, String errMsg) {
                        loadingView.showNotFound();
                        showToast("" + errMsg);
                    }

                    @Override
                    public void onSuccess(List<Interest> interestList) {
                        loadingView.hideLoading();
                        // Empty results leave the current tabs untouched, and replies that arrive
                        // after the activity is finishing or destroyed are dropped.
                        if (interestList == null || interestList.size() == 0 || isFinishing() || isDestroyed()) {
                            return;
                        }
                        // The first server item is remembered so later EventBus lists keep it as
                        // their first tab.
                        defaultInterest = interestList.get(0);
                        if (!isPull) {
                            selectedIndex = 0;
                        } else {
                            // A pull load selects the item whose id equals interestId, and the
                            // last match wins: ids [a, b, c] with interestId "c" give
                            // selectedIndex 2.
                            if (interestList != null) {
                                for (int i = 0; i < interestList.size(); i++) {
                                    if(interestId != null && interestId.equals(interestList.get(i).id)){
                                        selectedIndex = i;
                                    }
                                }
                            }
                        }
                        // This position is set before the pages are rebuilt; refreshPages applies
                        // it again once the tabs exist.
                        viewPager.setCurrentItem(selectedIndex);
                        interests.clear();
                        interests.addAll(interestList);
                        refreshPages(selectedIndex);
                    }
                });
    }

    private void refreshPages(int position) {
        // The adapter is emptied first so the new interests do not add duplicate tabs after the
        // old ones.
        pagerAdapter.reset();
        populateTabs();
        viewPager.setCurrentItem(position);
    }

    private void registerStatusReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.meldadex.user.status.change");
        statusReceiver = new UserStatusReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, filter);
    }

    /**
     * 接收用户状态改变通知，并重新加载标签
     */
    class UserStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the user status action is handled; destroyed activities skip the reload.
            if ("com.meldadex.user.status.change".equals(intent.getAction())) {
                if(isDestroyed()){
                    return;
                }
                // False makes loadInterests select the first tab instead of restoring interestId.
                loadInterests(false);
            }
        }
    }

}
