/*
 * Hosts two HostAndEventFragment pages in a view pager under a tab bar, with one search box shared
 * by both. Page 0 is created with hostId and page 1 with eventId, both read from the intent in
 * onCreate before the pager is built. Each edit of the search box sets the keyword on both
 * fragments but reloads only the current tab's fragment, after resetting its nextPage to 1. Page 0
 * reloads through loadRecommendList and page 1 through loadSearchList. currentTab is kept in step
 * by the tab listener, which also swaps the search hint.
 */
package com.meldadex.code.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.HostAndEventFragment;
import com.meldadex.code.adapter.CommViewPagerAdapter;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.view.ScrollViewPager;

import java.util.ArrayList;

public class HostAndEventActivity extends BaseActivity {


    public EditText searchEdit;

    /**
     * The text watcher and tab logic use these references directly, so they must be the same
     * instances that are handed to the pager adapter.
     */
    HostAndEventFragment hostFragment;
    HostAndEventFragment eventFragment;

    private ScrollViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Starts at 0, matching the first page shown. It is updated only by the tab listener.
     */
    private int currentTab;
    private String hostId = "";
    private String eventId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_and_event);
        // getStringExtra returns null when the extra is absent, which replaces the "" defaults
        // above.
        hostId = getIntent().getStringExtra("hostId");
        eventId = getIntent().getStringExtra("eventId");
        // initViews must run first, because initPager uses viewPager, tabLayout and searchEdit.
        initViews();
        initPager();
    }

    protected void initViews() {
        ImageView backImage = (ImageView) findViewById(R.id.left_img);
        backImage.setVisibility(View.VISIBLE);
        backImage.setImageResource(R.drawable.common_icon_back);
        backImage.setOnClickListener(this);

        searchEdit = (EditText) findViewById(R.id.search_edit);
        searchEdit.setHint(R.string.publish_restaurant);
        viewPager = (ScrollViewPager) findViewById(R.id.live_viewpager);
        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        // The cancel button in the search header is hidden on this screen.
        ViewUtils.setGone(true, findViewById(R.id.cancel_btn));
    }

    private void initPager() {
        ArrayList<Fragment> fragmentList = new ArrayList<>(2);
        // Index 0 is the host list and index 1 the event list. The tab titles and the currentTab
        // checks below depend on this order.
        hostFragment = HostAndEventFragment.newInstance(0, hostId);
        eventFragment = HostAndEventFragment.newInstance(1, eventId);
        fragmentList.add(hostFragment);
        fragmentList.add(eventFragment);
        String[] tabTitle = new String[]{"拔草的店", "玩乐活动"};
        CommViewPagerAdapter homeViewPagerAdapter = new CommViewPagerAdapter(getSupportFragmentManager(), fragmentList, tabTitle);
        viewPager.setAdapter(homeViewPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // With only two pages, a limit of 1 keeps both fragments alive, so switching tabs does not
        // recreate them and lose their keyword.
        viewPager.setOffscreenPageLimit(1);
        // setupWithViewPager creates the tabs from the adapter's titles, so the custom tab views
        // can only be applied after it.
        setupTabs();
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both fragments get the keyword so the other tab holds it too, but that tab is
                // not reloaded here.
                hostFragment.setKeyword(s.toString());
                eventFragment.setKeyword(s.toString());
                // Resetting nextPage to 1 makes the reload start from the first page of results
                // for the new keyword.
                if(currentTab == 0){
                    hostFragment.nextPage = 1;
                    hostFragment.loadRecommendList();
                }else if(currentTab == 1){
                    eventFragment.nextPage = 1;
                    eventFragment.loadSearchList();
                }
            }
        });
        // This listener is added after setupTabs, so the tab.select() calls made there do not
        // reach it and currentTab stays 0.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTab = tab.getPosition();
                if (currentTab == 0){
                    searchEdit.setHint(R.string.publish_restaurant);
                }else{
                    searchEdit.setHint(R.string.search_event);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                currentTab = tab.getPosition();
            }
        });

    }

    private void setupTabs() {
        // Each tab gets a custom view with a bold copy of its title and a 26dp indicator, then is
        // selected as it is set up. setCurrentItem(0) afterwards returns the pager to the first
        // page.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View tabView = getLayoutInflater().inflate(getTabLayoutId(), tabLayout, false);
            TextView titleText = (TextView) tabView.findViewById(R.id.tab_title);
            TextView indicator = (TextView) tabView.findViewById(R.id.tabIndicator);
            titleText.setText(tab.getText());
            titleText.setTypeface(titleText.getTypeface(), Typeface.BOLD);
            indicator.setWidth(StringUtils.dpToPx(this, 26.0F));
            tab.setCustomView(tabView);
            tab.select();
        }
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.left_img) {
            finish();
            // The keyboard is hidden with searchEdit as the focus target, right after finish() is
            // requested.
            StringUtils.hideKeyboard(this, searchEdit);
        }
    }

    /**
     * Supplies the layout inflated for every tab view in setupTabs.
     */
    protected int getTabLayoutId() {
        return R.layout.tab_new_layout;
    }
}
