/*
 * Lists topic categories as tabs over a ViewPager. The catalog is fetched from the server, and
 * each entry yields a tab item and a TopicFragment built from the entry's type. The tab indicator
 * and the pager keep each other in step: a tab change moves the pager through onIndexChanged, and
 * a page change moves the indicator through onPageSelected. Selecting a page whose fragment type
 * is 2 opens the login route instead of showing it when the user is not logged in.
 */
package com.meldadex.code.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.TopicFragment;
import com.meldadex.code.adapter.FragmentPagerAdapter;
import com.meldadex.code.callback.IndexChangeCallback;
import com.meldadex.code.entity.NavigationTabItem;
import com.meldadex.code.entity.live.TopicCatalog;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.LoadingView;
import com.meldadex.code.view.ScrollableLabView;
import com.meldadex.router.Router;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TopicListActivity extends BaseActivity implements ViewPager.OnPageChangeListener, IndexChangeCallback {

    ViewPager viewPager;

    ScrollableLabView tabIndicator;

    FragmentPagerAdapter pagerAdapter;

    LoadingView loadingView;

    /**
     * Holds the type of the last shown fragment, not its position.
     */
    public int currentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_topic);
        initViews();
        loadTopicCatalog();
    }

    private void loadTopicCatalog() {
        // Ignores a call while a load is already running, so repeated retry taps send one request.
        if (loadingView.loading) {
            return;
        }
        // With no network it shows the not-found state without a request; tapping the loading view
        // calls this method again.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showNotFound();
            return;
        }
        loadingView.startLoading();
        // The anonymous TypeToken subclass keeps the generic List<TopicCatalog> type, so the
        // response can be parsed as a list.
        Type type = new TypeToken<List<TopicCatalog>>() {
        }.getType();
        ApiClient.postOnMainThread(ServerConfig.getInstance().getSecureApiUrl() + "sns/share/getShareTagConfig", null, null, type, new ApiClient.ResultCallback<List<TopicCatalog>>() {
            @Override
            public void onError(int errorCode, String msg) {
                // Skipped when the activity is finishing, so no toast or view update follows its
                // close.
                if (!isFinishing()) {
                    showToast(msg);
                    loadingView.showNotFound();
                }
            }

            @Override
            public void onSuccess(List<TopicCatalog> catalogs) {
                loadingView.hideLoading();

                // The capacity of 5 is only an initial size; the list grows with the catalog.
                ArrayList<Fragment> fragments = new ArrayList<>(5);
                ArrayList<NavigationTabItem> tabItems = new ArrayList<>();
                int index = 0;
                for (TopicCatalog item : catalogs) {
                    // Tab items get positions 0..n-1 in catalog order, matching the fragment
                    // order, so a tab index is also a pager index.
                    tabItems.add(new NavigationTabItem(index, item.title, item.id));
                    index++;
                    reportPageEvent(item.title);
                    fragments.add(TopicFragment.newInstance(item.type));
                }
                tabIndicator.setTabs(tabItems);
                pagerAdapter.setFragments(fragments);
                // Page 0 is selected by hand, since adding pages does not call onPageSelected.
                // Passing fromInit skips the tab-select statistic. If catalogs is empty,
                // no page is selected.
                if (!fragments.isEmpty()) {
                    selectTab(0, true);
                    tabIndicator.setCurrentTab(0);
                }
            }
        });
    }

    private void initViews() {
        findViewById(R.id.header_left_back).setOnClickListener(this);
        findViewById(R.id.header_right_icon).setOnClickListener(this);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        // Sets the id again so that onClick can match this view in its R.id.loading_view branch.
        loadingView.setId(R.id.loading_view);
        loadingView.setOnClickListener(this);

        tabIndicator = (ScrollableLabView) findViewById(R.id.title_indicator_tabLayout);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Keeps up to four pages on each side of the current one alive instead of recreating them.
        viewPager.setOffscreenPageLimit(4);
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), new ArrayList<Fragment>());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);


        tabIndicator.setTabChangeListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.header_right_icon) {
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("tabType", 2);
            startActivity(intent);
            StatisticsManager.getInstance().trackEvent(this, "sns_channel_search");
        } else if (R.id.loading_view == id) {
            loadTopicCatalog();
        } else {
            super.onClick(v);
        }

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        reportPageEvent("onPageSelected>" + position);
        // Moves the indicator to match a swipe. A change that started from the indicator also
        // passes through here, via onIndexChanged and setCurrentItem.
        tabIndicator.setCurrentTab(position);
        selectTab(position, false);
    }

    /**
     * For a type-2 fragment when the user is not logged in, this opens the login route and leaves
     * currentTab unchanged; otherwise it shows the fragment. This check also runs for page 0
     * during the first load. Only selections with fromInit false are tracked, with the tab's
     * title.
     */
    private void selectTab(int position, boolean fromInit) {
        TopicFragment topicFragment = (TopicFragment) pagerAdapter.getItem(position);
        if (topicFragment.type == 2 && !LoginManager.getInstance().isLoggedIn(getApplicationContext())) {
            Router.getInstance().open(this, "meldadex://login", null);
        } else {
            showFragment(position);
        }

        if (fromInit) {
            return;
        }
        StatisticsManager.getInstance().trackEventWithValue(this, "sns_channel_tabselect", tabIndicator.getTabTitle(position));
    }

    /**
     * Records the fragment's type as the current tab and lets the fragment run any refresh it has
     * pending.
     */
    private void showFragment(int position) {
        TopicFragment fragment = (TopicFragment) pagerAdapter.getItem(position);
        currentTab = fragment.type;
        fragment.refreshIfPending();
    }

    @Override
    public void onIndexChanged(int oldIndex, int newIndex) {
        // Called by the tab indicator; moving the pager then leads to onPageSelected, which
        // selects and tracks the page.
        viewPager.setCurrentItem(newIndex);
    }
}
