/*
 * Shows a paged feed of Raiders posts under a two-level category bar, with ads mixed into the
 * unfiltered feed. Setup either loads posts for a categoryId taken from the launch URI or, through
 * refresh, loads the category list first and then the posts. loadRaiders requests one page at a
 * time behind the isRequesting guard. For category "0" on page 1 it also starts a launch-ad
 * request, whose result arrives on messageHandler. Posts and ads can arrive in either order, so
 * posts wait in pendingItems until the ads are known, and both paths merge into feedItems before
 * the adapter is refilled. Category taps change categoryId, reset paging and reload.
 */
package com.meldadex.code.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.callback.ViewsCallback;
import com.meldadex.code.adapter.RaidersAdapter;
import com.meldadex.code.adapter.RaidersFirstCategoryAdapter;
import com.meldadex.code.adapter.RaidersSecondCategoryAdapter;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.task.AdsColumnLoader;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.entity.AbstractList;
import com.meldadex.code.entity.AdsColumn;
import com.meldadex.code.entity.BaseLists;
import com.meldadex.code.entity.Raiders;
import com.meldadex.code.entity.RaidersCategory;
import com.meldadex.code.entity.eventbus.SnsEvent;
import com.meldadex.code.entity.live.AdLive;
import com.meldadex.code.view.RepeatLoadingView;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshBase;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RaidersActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Holds the server's isEnd flag; 1 means no more pages, which stops pull-up loading and shows
     * the end footer.
     */
    private int isLastPage = 0;
    /**
     * Page to request next; it starts at 1 and is replaced by the server's nextPage after each
     * success.
     */
    private int pageNumber = 1;
    /**
     * True while a post request is in flight; loadRaiders and the pull handlers start nothing new
     * until finishRequest clears it.
     */
    private boolean isRequesting;
    private HashMap<String, String> queryParams = new HashMap<>();
    private PullToRefreshListView listView;
    private RaidersAdapter raidersAdapter;
    private RepeatLoadingView loadingView;
    /**
     * Server cursor from the last page, sent as pid on pages after the first.
     */
    private String pageCursor;
    /**
     * "0" selects the unfiltered feed, the only one that gets ads; category taps and the launch
     * URI overwrite it.
     */
    private String categoryId = "0";

    private RecyclerView firstCategoryView;
    private RecyclerView secondCategoryView;
    private RaidersFirstCategoryAdapter firstCategoryAdapter;
    private RaidersSecondCategoryAdapter secondCategoryAdapter;

    /**
     * After loadCategories this list has a null at index 0 and at the end, so the real categories
     * sit at 1..size-2.
     */
    private List<RaidersCategory> categories = new ArrayList<>();
    private String firstCategoryId;
    private String secondCategoryId;
    /**
     * Starts at 1, the first real category once the null padding is added.
     */
    private int selectedFirstIndex = 1;
    /**
     * -1 means no second-level category is selected.
     */
    private int selectedSecondIndex = 0;
    private View dividerView;
    private TextView titleView;
    /**
     * Stays -1 until the category list has loaded; refresh uses it to choose between loading
     * categories and reloading posts.
     */
    private int categoriesState = -1;

    /**
     * Posts and ads of category "0" gathered across pages; the adapter is refilled from it in full
     * after each merge.
     */
    private ArrayList<BaseLists> feedItems = new ArrayList<>();
    /**
     * Posts of category "0" that arrived while the launch ad was still loading; messageHandler
     * merges them once the ad result arrives.
     */
    private ArrayList<Raiders> pendingItems;
    /**
     * Ads for the feed, sorted by ascending position when they arrive.
     */
    private List<AdLive> adLives;
    /**
     * True from loadLaunchAd until message 2 or 3 reaches messageHandler.
     */
    private boolean isAdLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raiders);
        initViews();
        setupViews();
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.raiders_pull_refresh_list_view);
        firstCategoryView = (RecyclerView) findViewById(R.id.raiders_first_category_rv);
        secondCategoryView = (RecyclerView) findViewById(R.id.raiders_second_category_rv);
        loadingView = (RepeatLoadingView) findViewById(R.id.loading_view);
        dividerView = findViewById(R.id.raiders_divider_line);
        titleView = (TextView) findViewById(R.id.raiders_head__title);
    }

    private void setupViews() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        firstCategoryView.setLayoutManager(manager);

        LinearLayoutManager secondCategoryManager = new LinearLayoutManager(this);
        secondCategoryManager.setOrientation(RecyclerView.HORIZONTAL);
        secondCategoryView.setLayoutManager(secondCategoryManager);

        // BOTH lets a pull-down reload page 1 and a pull-up load the next page through the
        // OnRefreshListener2 callbacks below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        raidersAdapter = new RaidersAdapter(this, 13);

        listView.setAdapter(raidersAdapter);
        loadingView.startLoading();

        findViewById(R.id.raiders_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        firstCategoryAdapter = new RaidersFirstCategoryAdapter(this);
        secondCategoryAdapter = new RaidersSecondCategoryAdapter(this);
        firstCategoryView.setAdapter(firstCategoryAdapter);
        secondCategoryView.setAdapter(secondCategoryAdapter);
        Uri uri = getIntent().getData();

        // A launch URI with a categoryId loads that category's posts directly and never loads the
        // category bar; otherwise refresh loads the categories first.
        if (uri != null && !StringUtils.isEmpty(uri.getQueryParameter("categoryId"))) {
            categoryId = uri.getQueryParameter("categoryId");
            loadRaiders();
        } else {
            refresh();
        }
        firstCategoryAdapter.setListener(new ViewsCallback() {
            @Override
            public void onViewsUpdated(int position, View... views) {
                // Positions 0 and size-1 are the null padding entries and cannot be selected.
                if (position == 0 || position == categories.size() - 1) {
                    return;
                }
                if (categories.size() > 0 && selectedFirstIndex != position) {
                    // Switching the first-level category drops any second-level selection.
                    selectedSecondIndex = -1;
                    categoryId = firstCategoryId = categories.get(position).id;
                    if (categories.get(position).subList == null || categories.get(position).subList.size() == 0) {
                        secondCategoryAdapter.clearItems();
                        ViewUtils.setGone(true, dividerView);
                    } else {
                        ViewUtils.setGone(false, dividerView);
                        secondCategoryAdapter.setItems(categories.get(position).subList);
                    }
                    resetPaging();
                    // The tapped item is marked and the old one unmarked, then both rows are
                    // redrawn.
                    firstCategoryAdapter.items.get(position).isSelected = true;
                    firstCategoryAdapter.items.get(selectedFirstIndex).isSelected = false;
                    firstCategoryAdapter.notifyItemChanged(position);
                    firstCategoryAdapter.notifyItemChanged(selectedFirstIndex);
                    // A category visited before (isChecked) restores its selected sub-category, if
                    // any, and loads posts directly; the loop keeps the last selected one it
                    // finds. A first visit goes through refresh instead.
                    if (categories.get(position).isChecked) {
                        if (categories.get(position).subList != null && categories.get(position).subList.size() > 0) {
                            for (int i = 0; i < categories.get(position).subList.size(); i++) {
                                if (categories.get(position).subList.get(i).isSelected) {
                                    categoryId = secondCategoryId = categories.get(position).subList.get(i).id;
                                }
                            }
                        }
                        loadRaiders();
                    } else {
                        refresh();
                    }
                    categories.get(position).isChecked = true;
                    StatisticsManager.getInstance().trackEventWithValue(RaidersActivity.this, "sns_hot_cource_firstclassification", categories.get(position).name);
                }

                // Tapping the current category again reaches only this line, so nothing reloads.
                selectedFirstIndex = position;
            }
        });

        secondCategoryAdapter.setListener(new ViewsCallback() {
            @Override
            public void onViewsUpdated(int position, View... views) {
                // Taps are ignored when the current first-level category has no sub-categories.
                if (categories.get(selectedFirstIndex).subList == null || categories.get(selectedFirstIndex).subList.size() <= 0) {
                    return;
                }
                categories.get(selectedFirstIndex).subList.get(position).isChecked = true;
                // Tapping the selected sub-category again deselects it and reloads page 1 of the
                // parent category directly, without going through refresh.
                if (selectedSecondIndex == position) {
                    categoryId = firstCategoryId;
                    secondCategoryAdapter.items.get(selectedSecondIndex).isSelected = false;
                    secondCategoryAdapter.notifyItemChanged(selectedSecondIndex);
                    selectedSecondIndex = -1;
                    pageNumber = 1;
                    isLastPage = 0;
                    loadRaiders();
                } else {
                    // Otherwise the marks on the parent's sub-categories are cleared before the
                    // tapped one is marked in the adapter.
                    clearSecondSelection();
                    secondCategoryAdapter.items.get(position).isSelected = true;
                    secondCategoryAdapter.notifyItemChanged(position);
                    secondCategoryAdapter.notifyDataSetChanged();
                    categoryId = secondCategoryId = secondCategoryAdapter.items.get(position).id;
                    selectedSecondIndex = position;
                    StatisticsManager.getInstance().trackEventWithValue(RaidersActivity.this, "sns_hot_cource_secondclassification", categories.get(selectedFirstIndex).name + "," + categories.get(selectedFirstIndex).subList.get(position).name);
                    refresh();
                }
            }
        });
    }

    /**
     * Restarts paging at page 1 and clears isSelected on the real first-level categories, skipping
     * the null padding at both ends.
     */
    private void resetPaging() {
        pageNumber = 1;
        isLastPage = 0;
        if (categories != null && categories.size() > 0) {
            for (int i = 1; i < categories.size() - 1; i++) {
                categories.get(i).isSelected = false;
            }
        }
    }

    private void clearSecondSelection() {
        if (categories.get(selectedFirstIndex).subList != null && categories.get(selectedFirstIndex).subList.size() > 0) {
            for (int i = 0; i < categories.get(selectedFirstIndex).subList.size(); i++) {
                categories.get(selectedFirstIndex).subList.get(i).isSelected = false;
            }
        }
    }

    /**
     * Before categories exist this loads them, and loadCategories then loads the first page;
     * afterwards the reload goes through the list's own refreshing state.
     */
    public void refresh() {
        if (categoriesState == -1) {
            loadCategories();
        } else {
            listView.setCurrentMode();
            listView.setRefreshing();
        }
    }

    private void loadRaiders() {
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        String url = ServerConfig.getInstance().getSnsUrl() + "share/getShareGuideListByCategoryId";

        // Only the first page of the unfiltered feed requests the launch ad, and that request runs
        // alongside the post request.
        boolean isLaunchAdNeeded = "0".equals(categoryId) && pageNumber == 1;
        if (isLaunchAdNeeded) {
            loadLaunchAd();
        }
        FormParams params = new FormParams();
        params.put("categoryId", categoryId);
        params.put("pageSize", "10");
        params.put("page", "" + pageNumber);
        // Pages after the first send the cursor and track the page just finished; requesting page
        // 3 records 2.
        if (pageNumber != 1 && !StringUtils.isEmpty(pageCursor)) {
            params.put("pid", pageCursor);
            StatisticsManager.getInstance().trackEventWithValue(this, "sns_hot_upglide", "" + (pageNumber - 1));
        }

        ApiClient.postOnMainThread(url, params, null, new TypeToken<AbstractList<Raiders>>() {
        }.getType(), new ApiClient.ResultCallback<AbstractList<Raiders>>() {
            @Override
            public void onError(int statusCode, String result) {
                loadingView.hideLoading();
                finishRequest();
                isRequesting = false;
                // A failed first page empties the list; a failed later page keeps what is shown.
                if (pageNumber == 1) {
                    raidersAdapter.clear();
                }
            }

            @Override
            public void onSuccess(AbstractList<Raiders> result) {
                loadingView.hideLoading();
                finishRequest();
                final ArrayList<Raiders> doc = result.doc;
                if (doc != null && doc.size() > 0) {
                    // For category "0" the adapter is rebuilt from feedItems, which grows page by
                    // page, so ads inserted into earlier pages keep their places.
                    if ("0".equals(categoryId)) {
                        if (pageNumber == 1) {
                            showCategoryTitle(doc.get(0).categoryList);
                            feedItems.clear();
                        }
                        raidersAdapter.clear();
                        // finishRequest has already cleared isRequesting here, so this turns on
                        // isAdLoading: while the ad request is pending, the page waits in
                        // pendingItems and only the earlier feedItems are shown.
                        if (isRequesting || isAdLoading) {
                            pendingItems = doc;
                        } else {
                            // insertAds reads pageNumber, which still holds the page just received
                            // because it is updated only further down.
                            feedItems.addAll(insertAds(doc));
                        }
                        raidersAdapter.addAll(feedItems);
                    } else {
                        // Other categories get no ads; page 1 replaces the list and later pages
                        // append.
                        if (pageNumber == 1) {
                            showCategoryTitle(doc.get(0).categoryList);
                            raidersAdapter.clear();
                        }
                        raidersAdapter.addAll(doc);
                    }

                } else {
                    if (pageNumber == 1) {
                        raidersAdapter.clear();
                    }
                }

                // The server supplies the next page number, the pid cursor and the end flag, and
                // the next loadRaiders call sends them back.
                isLastPage = result.isEnd;
                pageNumber = result.nextPage;
                pageCursor = result.pid;
                updateFooter();
            }
        });
    }

    /**
     * pageNumber is still the page being added here. Ads whose position is in (p-1)*10+1..p*10 go
     * in at position%10-1. On page 2, position 13 goes to index 2. Positions that are multiples of
     * 10 give -1 and are skipped. Walking positions from high to low, an insert never shifts a
     * smaller target index. A position past a short page goes at its end.
     */
    private ArrayList<BaseLists> insertAds(ArrayList<Raiders> items) {
        // The posts are copied into a list of the shared base type so ads can be placed among
        // them; with no ads the page comes back as is.
        ArrayList<BaseLists> result = new ArrayList<>(items);
        if (adLives == null) {
            return result;
        }
        for (int i = adLives.size() - 1; i > -1; i--) {
            AdLive adLive = adLives.get(i);
            // For pageNumber 1 the accepted positions are 1..10; position 10 passes this test but
            // gives index -1 below.
            if (adLive.position < pageNumber * 10 + 1 && adLive.position > (pageNumber - 1) * 10) {
                int index = adLive.position % 10 - 1;
                if (index > -1) {
                    result.add(Math.min(index, result.size()), adLive);
                }
            }
        }
        return result;
    }

    public void loadLaunchAd() {
        if (pageNumber != 1) {
            return;
        }
        isAdLoading = true;
        String url = ServerConfig.getInstance().getApiUrl() + "rocket/launch?cityId=" + CityManager.getInstance().getCurrentCityIdString(this) + "&siteId=-2&type=105";
        // Results come back through messageHandler, where messages 2 and 3 clear isAdLoading.
        AdsColumnLoader homeHotLoader = new AdsColumnLoader(messageHandler, this);
        homeHotLoader.loadAds(url);
    }

    /**
     * Message 0 ends the pull-to-refresh animation; messages 2 and 3 finish the launch-ad request
     * and merge any waiting posts into feedItems.
     */
    protected Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    listView.onRefreshComplete();
                    break;
                case 2:
                    isAdLoading = false;
                    AdsColumn column = (AdsColumn) msg.obj;
                    adLives = column.snsGuideFlow;
                    if (adLives != null) {
                        // Sorting by ascending position lets insertAds, which walks from the end,
                        // visit high positions first.
                        Collections.sort(adLives, new Comparator() {
                            @Override
                            public int compare(Object o1, Object o2) {
                                return comparePosition((AdLive) o1, (AdLive) o2);
                            }

                            public int comparePosition(AdLive ad1, AdLive ad2) {
                                return ad1.position - ad2.position;
                            }
                        });
                    }
                    // With no ads, the waiting posts are appended unchanged.
                    if (adLives == null || adLives.size() == 0) {
                        if (pendingItems != null) {
                            feedItems.addAll(pendingItems);
                            pendingItems.clear();
                        }
                        raidersAdapter.clear();
                        raidersAdapter.addAll(feedItems);
                    } else if (!isRequesting) {
                        int nextPage = pageNumber;
                        pageNumber = 1;
                        feedItems.addAll(insertAds(pendingItems));
                        pageNumber = nextPage;
                        raidersAdapter.clear();
                        raidersAdapter.addAll(feedItems);
                        pendingItems.clear();
                    }
                    break;
                case 3:
                    // Message 3 merges the waiting posts without ads.
                    isAdLoading = false;
                    if (pendingItems != null && pendingItems.size() > 0) {
                        feedItems.addAll(pendingItems);
                        pendingItems.clear();
                        raidersAdapter.clear();
                        raidersAdapter.addAll(feedItems);
                    }

                    // The adapter is refilled again whenever page 1 is current, no post request is
                    // pending and feedItems has rows.
                    if (!isRequesting && pageNumber == 1 && feedItems != null && feedItems.size() != 0) {
                        raidersAdapter.clear();
                        raidersAdapter.addAll(feedItems);
                    }
                    break;
            }
        }
    };

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull while a request is in flight only stops the pull animation.
        if (isRequesting) {
            messageHandler.sendEmptyMessage(0);
            return;
        }
        isLastPage = 0;
        pageNumber = 1;
        loadRaiders();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // At the end of the feed a pull-up loads nothing: it refreshes the footer when rows exist
        // and stops the animation.
        if (isLastPage == 1) {
            if (raidersAdapter.getCount() > 0) {
                updateFooter();
            }
            messageHandler.sendEmptyMessage(0);
            return;
        }
        if (isRequesting) {
            return;
        }
        loadRaiders();
    }

    /**
     * Called from both post callbacks: clears the request guard and posts message 0 so the pull
     * animation ends.
     */
    protected void finishRequest() {
        isRequesting = false;
        messageHandler.sendEmptyMessage(0);
    }

    private void updateFooter() {
        if (isLastPage == 1) {
            listView.setmFooterLayout();
        } else {
            listView.setmFooterLayoutInVisible();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SnsEvent event) {
        // Type 13 matches the value RaidersAdapter was built with in setupViews; the event's
        // position and data update a follow state in the list.
        switch (event.type) {
            case 13:
                raidersAdapter.updateFollow(event.position, event.data);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Queued handler messages are dropped, and the EventBus registration from onCreate is
        // released.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
    }

    private void loadCategories() {
        String url = ServerConfig.getInstance().getSnsUrl() + "share/getShareGuideCategoryList";
        ApiClient.postOnMainThread(url, null, null, new TypeToken<List<RaidersCategory>>() {
        }.getType(), new ApiClient.ResultCallback<List<RaidersCategory>>() {
            @Override
            public void onError(int statusCode, String errorString) {
                // A failed category load only hides the spinner; categoriesState stays -1, so the
                // next refresh tries again.
                loadingView.hideLoading();
            }

            @Override
            public void onSuccess(List<RaidersCategory> result) {
                // The server list is wrapped with a null at each end, and the first real category
                // is marked selected and visited; its index 0 before padding becomes 1, which
                // matches selectedFirstIndex. An empty result leaves categoriesState at -1 and
                // loads no posts.
                categories.addAll(result);
                if (categories != null && categories.size() > 0) {
                    categoriesState = 0;
                    categories.get(0).isSelected = true;
                    categories.get(0).isChecked = true;
                    categories.add(0, null);
                    categories.add(null);
                    firstCategoryAdapter.setItems(categories);
                    loadRaiders();
                }
            }
        });
    }

    private void showCategoryTitle(ArrayList<RaidersCategory> categoryList) {
        // The title is set at most once, and only while the category bar is empty, as on the
        // launch-URI path; it takes the name of the entry in the post's category list whose id
        // matches categoryId.
        if (!StringUtils.isEmpty(titleView.getText().toString())) {
            return;
        }
        if (firstCategoryAdapter.items == null || firstCategoryAdapter.items.size() == 0) {
            for (int i = 0; i < categoryList.size(); i++) {
                if (categoryList.get(i).id.equals(categoryId)) {
                    title = categoryList.get(i).name;
                    titleView.setText(title);
                    break;
                }
            }
        }
    }
}
