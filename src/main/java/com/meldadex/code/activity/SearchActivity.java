/*
 * Search screen with four pager tabs (all, booking, content, user) sharing one search box. Text
 * typed into the box passes through SearchTextWatcher, which stores it in keyword and asks the
 * server for suggestion keys for the current tab. Those suggestions replace the result pager until
 * one is picked or the search action fires. A search hides the suggestions, makes the current
 * tab's fragment search the box text through refreshFragment, and records the keyword in
 * SearchHistory. String and SearchMoreTip events arriving on the main thread can also set the
 * keyword or switch tabs, so onCreate registers with EventBus and onDestroy unregisters.
 */
package com.meldadex.code.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.SearchAllFragment;
import com.meldadex.code.activity.fragment.SearchBaseFragment;
import com.meldadex.code.activity.fragment.SearchBookFragment;
import com.meldadex.code.activity.fragment.SearchContentFragment;
import com.meldadex.code.activity.fragment.SearchUserFragment;
import com.meldadex.code.adapter.SearchKeyAdapter;
import com.meldadex.code.adapter.ViewPageFragmentAdapter;
import com.meldadex.code.callback.SearchKeyCallback;
import com.meldadex.code.callback.ToggleCallback;
import com.meldadex.code.entity.CommunityTopic;
import com.meldadex.code.entity.SearchKey;
import com.meldadex.code.entity.SearchMoreTip;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.SearchHistory;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.router.Router;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索页
 */
public class SearchActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    /**
     * Latest box text as seen by the watcher, or the key from the launch or restored state;
     * onTabSelected records it in history.
     */
    private String keyword;
    private EditText searchEdit;
    private ImageView clearButton;
    private TextView filterButton;
    private ViewPageFragmentAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Selected tab index, 0 to 3; refreshFragment, the filter button, trackTabSwitch and
     * onActivityResult read it to pick the fragment.
     */
    private int currentTab;
    private int tabType;
    private Intent intent;
    private ListView tipList;
    private ImageView backButton;
    private SearchHistory searchHistory;
    private CommunityTopic topic;
    private SearchTextWatcher textWatcher;
    private SearchKeyAdapter tipAdapter;
    private LinearLayout contentLayout;
    /**
     * Set by the booking fragment's ToggleCallback; the filter button opens the booking filter
     * only while this is true.
     */
    private boolean bookListReady;
    /**
     * Prefix of the statistics label built by buildTabLabel.
     */
    private String channelName;

    /**
     * Starts the screen on tab bizType, with a topic whose title can serve as the content tab's
     * hint.
     */
    public static void launch(Context context, CommunityTopic channel, int bizType) {
        Intent intent = new Intent(context, SearchActivity.class);
        // 0为全部,1为预订,2为内容,3为用户
        intent.putExtra("tabType", bizType);
        intent.putExtra("searchTopic", channel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_search);
        EventBus.getDefault().register(this);
        intent = getIntent();
        Uri uri = intent.getData();
        // A launch with a data URI reads only its key parameter, so tabType stays 0 and topic
        // stays null.
        if (uri != null) {
            keyword = uri.getQueryParameter("key");
        } else {
            // A launch from SearchAndFilterActivity passes key and type but no tabType, so it
            // opens on tab 0.
            tabType = intent.getIntExtra("tabType", 0);
            keyword = intent.getStringExtra("key");
            topic = intent.getParcelableExtra("searchTopic");
        }
        filterButton = (TextView) findViewById(R.id.filter_btn);
        clearButton = (ImageView) findViewById(R.id.clear_search_img);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = searchEdit.getText().toString();
                    String hint = searchEdit.getHint().toString();
                    // Pressing search with an empty box while the hint shows the topic title opens
                    // the topic's scheme URL instead of searching.
                    if (StringUtils.isEmpty(keyword) && !TextUtils.isEmpty(hint) && topic != null && hint.equals(topic.title)) {
                        // 使用搜索框的提示语搜索
                        Router.getInstance().open(SearchActivity.this, topic.schemeUrl, null);
                    } else {
                        setResultVisible(false);
                        //关键字修改,刷新当前fragment
                        refreshFragment(-1, true);
                        // 搜索
                        searchKeyword(keyword);
                    }
                    StatisticsManager.getInstance().trackEvent(SearchActivity.this, "search_search_btn_cli");
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        viewPager = (ViewPager) findViewById(R.id.live_viewpager);
        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        tipList = (ListView) findViewById(R.id.tip_list);
        backButton = (ImageView) findViewById(R.id.left_img);
        tipAdapter = new SearchKeyAdapter(this);
        tipList.setAdapter(tipAdapter);
        pagerAdapter = new ViewPageFragmentAdapter(getSupportFragmentManager(), tabLayout, viewPager);
        pagerAdapter.addPage("ALL", SearchAllFragment.class, buildTabArgs(0), getString(R.string.total));
        pagerAdapter.addPage("BOOK", SearchBookFragment.class, buildTabArgs(1), getString(R.string.search_book_new));
        pagerAdapter.addPage("CONTENT", SearchContentFragment.class, buildTabArgs(2), getString(R.string.raiders_content));
        pagerAdapter.addPage("USER", SearchUserFragment.class, buildTabArgs(3), getString(R.string.search_user));
        // One Rect is shared by all tabs and is measured only for the first tab's title, so every
        // tab's indicator gets that width plus 10.
        Rect bounds = new Rect();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            RelativeLayout tabView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_layout, tabLayout, false);
            TextView tabTitle = (TextView) tabView.findViewById(R.id.tab_title);
            TextView tabIndicator = (TextView) tabView.findViewById(R.id.tabIndicator);
            tabTitle.setText(tabAt.getText());
            tabAt.setCustomView(tabView);
            // This activity's onTabSelected is not called by these selections because it is added
            // as a listener only after the loop.
            tabAt.select();
            Paint titlePaint = tabTitle.getPaint();
            if (i == 0) {
                int len = (tabAt.getText()).length();
                titlePaint.getTextBounds("" + tabAt.getText(), 0, len, bounds);
            }
            tabIndicator.setWidth(bounds.width() + 10);
        } 
        textWatcher = new SearchTextWatcher();
        searchEdit.addTextChangedListener(textWatcher);
        // The watcher is already attached and enabled, so a non-empty launch key requests
        // suggestions here, for tab 0, because currentTab is still at its default.
        searchEdit.setText(keyword);
        tabLayout.addOnTabSelectedListener(this);
        clearButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // With four pages, a limit of 3 keeps every page alive, so a fragment stays attached after
        // the user swipes away from it.
        viewPager.setOffscreenPageLimit(3);
        if (tabType == 1) {
            // 预订
            channelName = "预订";
        } else {
            // 社区和其他
            channelName = "社区";
        }
        // The pager, currentTab and the hint all start on the launch tab.
        viewPager.setCurrentItem(tabType);
        currentTab = tabType;
        updateHint(tabType);
        searchHistory = new SearchHistory(this);
        // Page 1 is the booking tab; its callback reports whether its list can be filtered.
        Fragment fragment = pagerAdapter.getItem(1);
        if (fragment != null && fragment instanceof SearchBookFragment) {
            ((SearchBookFragment) fragment).setCallback(new ToggleCallback() {
                @Override
                public void onStateChanged(boolean toggleable) {
                    bookListReady = toggleable;
                }
            });
        }
        tipAdapter.setListener(new SearchKeyCallback() {
            @Override
            public void onSearchKeySelected(SearchKey key) {
                setResultVisible(false);
                // Type 1 marks the fallback entry that fetchAssociate adds when no suggestion
                // comes back, so the raw box text is searched instead.
                if (key.type == 1) {
                    // 手动输入
                    refreshFragment(-1, true);
                    searchKeyword(searchEdit.getText().toString());
                } else {
                    // 联想词
                    textWatcher.setEnabled(false);
                    searchEdit.setText(key.key);
                    textWatcher.setEnabled(true);
                    refreshFragment(key.keyType, true);
                    searchKeyword(key.key);
                }
            }
        });
    }

    //0为全部,1为预订,2为内容,3为用户
    private String buildTabLabel(int tabIndex) {
        switch (tabIndex) {
            case 1:
                return channelName + ",预订";
            case 3:
                return channelName + ",用户";
            case 2:
                return channelName + ",内容";
            case 0:
                return channelName + ",全部";
        }
        return null;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The key is absent, and keyword becomes null, when the saved keyword was empty.
        keyword = savedInstanceState.getString("key");
    }

    /**
     * 指定tabType和关键字
     * @param tabPosition tabIndex
     * @return 参数
     */
    private Bundle buildTabArgs(int tabPosition) {
        // Every page receives the same arguments: the launch tab type and the launch keyword as
        // they stand when onCreate builds the pages.
        Bundle args = new Bundle();
        args.putInt("tabType", tabType);
        args.putString("key", keyword);
        return args;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filter_btn:
                // 筛选条件,如果当前位置为预订,弹出预订筛选
                String keyword = searchEdit.getText().toString();
                // The booking filter opens only on the booking tab, after that fragment reported
                // ready, and with a non-empty box; its result returns through onActivityResult
                // with request code 1.
                if (currentTab == 1 && bookListReady && !TextUtils.isEmpty(keyword)) {
                    Intent intent = new Intent(this, SearchAndFilterActivity.class);
                    // SearchAndFilterActivity.resolveBizType maps -1 to bizType 2, so that screen
                    // uses FilterRestaurantFragment.
                    intent.putExtra("type", "-1");
                    intent.putExtra("key", keyword);
                    startActivityForResult(intent, 1);
                } else {
                    StatisticsManager.getInstance().trackEvent(this, "city_more_filtrate_click");
                    startActivity(new Intent(this, FilterActivity.class));
                }
                break;
            case R.id.clear_search_img:
                // 清空搜索
                searchEdit.setText("");
                refreshFragment(-1, false);
                setResultVisible(false);
                // The keyboard is brought back after clearing so the user can type a new key
                // straight away.
                StringUtils.showKeyboard(this, searchEdit);
                break;
            case R.id.cancel_btn:
                // 取消搜索
                StatisticsManager.getInstance().trackEvent(this, "search_cancel");
                finish();
                break;
            case R.id.left_img:
                finish();
                break;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Syncs the pager and currentTab, reruns the search on the new tab, and records the
        // keyword unless it equals the topic title.
        currentTab = tab.getPosition();
        viewPager.setCurrentItem(currentTab);
        refreshFragment(-1, true);
        updateHint(currentTab);
        trackTabSwitch();
        if (topic == null || topic.title == null
                || !topic.title.equals(keyword)) {
            searchKeyword(keyword);
        }
        StatisticsManager.getInstance().trackEventWithValue(this, "global_search_tab_selected", buildTabLabel(currentTab));
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String keyword) {
        textWatcher.setEnabled(false);
        searchEdit.setText(keyword);
        textWatcher.setEnabled(true);
        refreshFragment(-1, true);
        if (keyword != null && keyword.length() != 0) {
            searchEdit.setSelection(keyword.length());
        }
        if (currentTab == 0 || currentTab == 1) {
            searchKeyword(keyword);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SearchMoreTip moreTip) {
        switch (moreTip.productType) {
            case 1:
                viewPager.setCurrentItem(3);
                break;
            case 2:
                viewPager.setCurrentItem(1);
                break;
            case 3:
                viewPager.setCurrentItem(2);
                break;
        }
    }
    
    /**
     * Makes the current tab's fragment search the box text and passes bookType through unchanged;
     * callers pass -1 except a suggestion, which passes its keyType. isSearch only decides whether
     * the keyboard is hidden.
     */
    private void refreshFragment(int bookType, boolean isSearch) {
        if (isSearch) {
            StringUtils.hideKeyboard(this, searchEdit);
        }
        Fragment frag = pagerAdapter.getItem(currentTab);
        if (frag != null) {
            // Flushing pending fragment transactions lets isAdded reflect a page the pager has
            // just attached; a page that is still not added is skipped, and no statistics are
            // sent.
            getSupportFragmentManager().executePendingTransactions();
            if (frag.isAdded()) {
                String key = searchEdit.getText().toString();
                // Every page other than the content page is cast to SearchBaseFragment, so each of
                // those page classes must extend it.
                if (frag instanceof SearchContentFragment) {
                    ((SearchContentFragment) frag).search(key, bookType);
                } else {
                    ((SearchBaseFragment) frag).search(key, bookType);
                }
                String cityId = CityManager.getInstance().getCurrentCityIdString(this);
                StatisticsManager.getInstance().trackEventWithValue(this, "RESERVE_search", key + "," + cityId);
            }
        }
    }

    /**
     * 搜索埋点--切换tab时
     */
    private void trackTabSwitch() {
        // Sends a tab-switch event only for the booking and content pages; the all and user pages
        // send nothing.
        Fragment frag = pagerAdapter.getItem(currentTab);
        if (frag instanceof SearchBookFragment) {
            StatisticsManager.getInstance().trackEventWithPosition(this, "SNS-search-switch", "用户", 1);
        } else if (frag instanceof SearchContentFragment) {
            StatisticsManager.getInstance().trackEventWithPosition(this, "SNS-search-switch", "话题", 1);
        } else if (frag instanceof SearchUserFragment) {

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // An empty keyword is left out, so a restore then sets keyword to null.
        if (!TextUtils.isEmpty(keyword)) {
            outState.putString("key", keyword);
        }
    }

    /**
     * Keeps keyword in step with the box. The enabled flag gates only the suggestion request;
     * clearing the box still resets the page while the watcher is off.
     */
    class SearchTextWatcher implements TextWatcher {

        private boolean enabled = true;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null) {
                keyword = s.toString();
                // Empty text hides the clear button, refreshes the current tab with an empty key
                // without touching the keyboard, and shows the pager instead of suggestions.
                if (TextUtils.isEmpty(keyword)) {
                    clearButton.setVisibility(View.GONE);
                    refreshFragment(-1, false);
                    setResultVisible(false);
                } else {
                    if (enabled) {
                        fetchAssociate(keyword, currentTab);
                    }
                    clearButton.setVisibility(View.VISIBLE);
                }
            } else {
                clearButton.setVisibility(View.GONE);
                refreshFragment(-1, false);
                setResultVisible(false);
            }
        }

        public void setEnabled(boolean enable) {
            this.enabled = enable;
        }
    }

    private void updateHint(int position) {
        switch (position) {
            case 0:
                searchEdit.setHint(R.string.search_hint_all);
                break;
            case 1:
                searchEdit.setHint(R.string.search_hint_book);
                break;
            case 2:
                // When a topic exists, the content hint is its title; the editor action compares
                // the hint with that title to decide whether to open the topic link.
                if (topic != null) {
                    searchEdit.setHint(topic.title);
                } else {
                    searchEdit.setHint(R.string.search_hint_content_test);
                }
                break;
            case 3:
                searchEdit.setHint(R.string.search_hint_user);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 comes from SearchAndFilterActivity.submitSearch along with the key and
        // type; only the booking fragment consumes it.
        if (resultCode == 1 && data != null) {
            Fragment frag = pagerAdapter.getItem(currentTab);
            if (frag instanceof SearchBookFragment) {
                ((SearchBookFragment) frag).handleIntent(data);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The key is URL-encoded into the URL; type is the current tab index.
     */
    private void fetchAssociate(String key, int type) {
        String cityId = CityManager.getInstance().getCurrentCityIdString(this);
        String url = ServerConfig.getInstance().getMobileUrl() + "search/associate?cityId=" + cityId;
        url += "&key=" + Uri.encode(key);
        url += "&type=" + type;
        // On success the server list replaces the suggestions and is shown in place of the pager;
        // errors are ignored, and the list stays as it was.
        ApiClient.ResultCallback<List<SearchKey>> tokenListener = new ApiClient.ResultCallback<List<SearchKey>>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
            }

            @Override
            public void onSuccess(List<SearchKey> list) {
                setResultVisible(true);
                tipAdapter.clear();
                // The box text is read when the response arrives, not when the request was made,
                // both for the statistics and for the fallback entry.
                String keyword = searchEdit.getText().toString();
                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                params.put("key_words", keyword);
                params.put("city", cityId);
                // With no suggestions, a single type 1 entry is shown with the search_find text
                // formatted with the box text, and statistics get if_data 0; otherwise they get
                // if_data 1.
                if (list == null || list.size() == 0) {
                    list = new ArrayList<>();
                    SearchKey noResultKey = new SearchKey();
                    //图标
                    noResultKey.icon = "";
                    noResultKey.key = String.format(getString(R.string.search_find), keyword);
                    noResultKey.type = 1;
                    list.add(noResultKey);
                    //统计
                    params.put("if_data", 0);
                } else {
                    params.put("if_data", 1);
                }
                StatisticsManager.getInstance().trackEventWithParams(SearchActivity.this, "search_result_cli", params);
                tipAdapter.addAll(list);
            }

        };
        ApiClient.postOnMainThread(url, null, null, new TypeToken<List<SearchKey>>() {
        }.getType(), tokenListener);
    }

    /**
     * 结果页面展现形式,如果为联想结果,则隐藏内容,否则隐藏联想结果
     */
    private void setResultVisible(boolean visible) {
        if (visible) {
            tipList.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            tipList.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 保存历史记录
     */
    public void searchKeyword(String key) {
        // Empty keys are never stored; searchHistory is null until onCreate creates it.
        if (!TextUtils.isEmpty(key) && searchHistory != null) {
            searchHistory.addItem(key);
        }
    }
}
