/*
 * Shows a paged, pull-to-refresh list of Restaurant rows in one of two modes picked by the "type"
 * argument. Type 0 loads recommended and nearby places for the current city. Type 1 runs a keyword
 * search and turns the event results into Restaurant rows. Both loaders build a URL from nextPage,
 * keyword, cityId and pageId, then post it through ApiClient with a main-thread callback. The
 * reply updates nextPage, pageId and isEnd, which drive the next pull. isLoading is set in
 * loadData and cleared through stopRefresh in each callback.
 */
package com.meldadex.code.activity.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.adapter.RestaurantAdapter;
import com.meldadex.code.entity.AbstractList;
import com.meldadex.code.entity.BaseLists;
import com.meldadex.code.entity.LocationInfo;
import com.meldadex.code.entity.SearchBook;
import com.meldadex.code.entity.SearchSku;
import com.meldadex.code.entity.SearchSkuEvent;
import com.meldadex.code.entity.live.Restaurant;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.util.image.LocationHelper2;
import com.meldadex.code.view.RepeatLoadingView;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshBase;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class HostAndEventFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private int type; // 用来区分是搜索餐厅fragment还是搜索活动fragment
    private String contentId;
    public PullToRefreshListView pullRefreshListView;
    private RestaurantAdapter adapter;
    /**
     * Page token (pid) from the last reply, sent back only when requesting pages after the first.
     */
    private String pageId;
    /**
     * Becomes 1 once a reply says the last page was reached; pull-up then only stops the
     * animation, and pull-down resets it to 0.
     */
    protected int isEnd = 0;
    /**
     * Page to request next; while it is 1 the callbacks treat the reply as a fresh list, clearing
     * the adapter on success or showing an empty or not-found state.
     */
    public int nextPage = 1;
    protected boolean isLoading = false;
    private String keyword = "";
    private RepeatLoadingView loadingView;
    /**
     * Accumulates every recommend page since the last restart; search results do not go here.
     */
    private ArrayList<Restaurant> restaurants = new ArrayList<>();
    /**
     * Holds only the rows converted from the latest search page, because earlier pages are already
     * in the adapter.
     */
    private ArrayList<Restaurant> events = new ArrayList<>();

    /**
     * Arguments are read back in onCreate; a type other than 0 or 1 makes loadData call neither
     * loader.
     */
    public static HostAndEventFragment newInstance(int type, String id) {
        HostAndEventFragment fragment = new HostAndEventFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced without a null check, so the fragment must be created
        // through newInstance.
        type = getArguments().getInt("type");
        contentId = getArguments().getString("id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_host_and_event, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        pullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_listview);
        // BOTH routes pull-down to onPullDownToRefresh (restart from page 1) and pull-up to
        // onPullUpToRefresh (next page).
        pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullRefreshListView.setOnRefreshListener(this);
        adapter = new RestaurantAdapter(getActivity());
        adapter.setSelectedPosition(type);
        adapter.setSelectedId(contentId);
        pullRefreshListView.setAdapter(adapter);
        loadingView = (RepeatLoadingView) view.findViewById(R.id.loading_view);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("HostAndEventFragment", "onResume ");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here, after onCreateView has run initViews, so adapter and loadingView
        // are already set when the callbacks use them.
        loadData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down during a request only ends the animation; the running request still delivers
        // its rows.
        if (isLoading) {
            refreshHandler.sendEmptyMessage(0);
            return;
        }
        // With nextPage back at 1 the next success clears the adapter first, and the pid parameter
        // is left out.
        isEnd = 0;
        nextPage = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // At the end the footer is refreshed only when rows exist, and no request is sent.
        if (isEnd == 1) {
            if (adapter.getCount() > 0) {
                updateFooter();
            }
            //停止刷新
            refreshHandler.sendEmptyMessage(0);
            return;
        }
        // No message is sent here; the animation ends when the in-flight request calls
        // stopRefresh.
        if (isLoading) {
            return;
        }
        loadData();
    }

    /**
     * Handles only message 0, ending the pull-to-refresh animation; both pull callbacks and
     * stopRefresh post it rather than calling the list directly.
     */
    protected Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                pullRefreshListView.onRefreshComplete();
            }
        }
    };

    protected void stopRefresh() {
        isLoading = false;
        refreshHandler.sendEmptyMessage(0);
    }

    protected void updateFooter() {
        // isEnd 1 switches the footer on with setmFooterLayout; any other value hides it.
        if (isEnd == 1) {
            pullRefreshListView.setmFooterLayout();
        } else {
            pullRefreshListView.setmFooterLayoutInVisible();
        }
    }


    public void loadData() {
        // Set before dispatch so pulls arriving during the request are ignored or only stop the
        // animation.
        isLoading = true;
        if (type == 0) {
            loadRecommendList();
        } else if (type == 1) {
            loadSearchList();
        }
    }

    /**
     * Only stores the keyword for the next request built; it neither resets nextPage nor starts a
     * load.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void loadRecommendList() {
        final int cityId = CityManager.getInstance().getCurrentCityId(getActivity());
        // With no city id (-1) on the first page and no fine-location permission, no request is
        // sent; the loading view shows a settings button and an empty state.
        if (cityId == -1 && nextPage == 1 && !StringUtils.hasPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION")) {
            loadingView.showSettingsButton();
            loadingView.showEmptyState(R.drawable.no_data, R.string.no_gps);
            stopRefresh();
            return;
        }
        // Page size is fixed at 10; cityId is appended as is, even -1 once permission is granted
        // or on later pages.
        String url = ServerConfig.getInstance().getHost() + "search/recommendAndNearPoiList?pageSize=10&page=" + nextPage;
        url += "&cityId=" + cityId;

        // Tracked on every recommend load, including later pages and an empty keyword.
        StatisticsManager.getInstance().trackEventWithValue(getActivity(), "sns_pic_search_host_words", keyword);
        if (!StringUtils.isEmpty(keyword)) {
            url += "&key=" + Uri.encode(keyword);
        }
        if (nextPage != 1 && !TextUtils.isEmpty(this.pageId)) {
            url += "&pid=" + pageId;
        }

        // The TypeToken keeps the generic AbstractList<Restaurant> type so the response can be
        // parsed into it.
        ApiClient.postOnMainThread(url, null, null, new TypeToken<AbstractList<Restaurant>>() {
        }.getType(), new ApiClient.ResultCallback<AbstractList<Restaurant>>() {

            @Override
            public void onError(int errorCode, String message) {
                stopRefresh();
                // A failed first page shows the not-found state; on later pages the loaded rows
                // stay and the message is toasted only while attached.
                if (nextPage == 1) {
                    loadingView.showNotFound();
                } else {
                    loadingView.hideLoading();
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).showToast(message);
                    }
                }
            }

            @Override
            public void onSuccess(AbstractList<Restaurant> abstractList) {
                stopRefresh();
                loadingView.hideLoading();

                // An empty doc leaves the rows unchanged but still updates the paging state from
                // the reply.
                if (abstractList != null) {
                    if (abstractList.doc != null && abstractList.doc.size() != 0) {
                        // nextPage still holds the page just requested here, because it is
                        // overwritten only afterwards.
                        if (nextPage == 1) {
                            restaurants.clear();
                            adapter.clear();
                        }

                        restaurants.addAll(abstractList.doc);
                        adapter.addAll(abstractList.doc);
                    }

                    // Example: a reply with nextPage 3, isEnd 0 and pid "p" makes the next pull-up
                    // request page=3&pid=p.
                    nextPage = abstractList.nextPage;
                    pageId = abstractList.pid;
                    isEnd = abstractList.isEnd;

                    updateFooter();
                } else if (nextPage == 1) {
                    loadingView.setGoRecommend(null);
                    loadingView.showEmptyState(R.drawable.search_restaurant, R.string.find_restaurant);
                }
            }
        });
    }

    public void loadSearchList() {
        final int cityId = CityManager.getInstance().getCurrentCityId(getActivity());
        // The key parameter is always present, empty when there is no keyword; cityId is formatted
        // through %s.
        String url = String.format(
                ServerConfig.getInstance().getHost() + "search-v4.2?cityId=%s&catalog=1&page=%d&key=%s&pageSize=10",
                cityId, nextPage, Uri.encode(keyword));
        // With no keyword the request carries an extra sort parameter.
        if (TextUtils.isEmpty(keyword)) {
            url += "&sort=" + 2;
        }
        LocationInfo locationInfo = LocationHelper2.getInstance().getLocation();
        if (locationInfo != null) {
            // Position is sent as longitude first, then latitude.
            url += "&pos=" + locationInfo.longitude + "," + locationInfo.latitude;
        }
        if (!TextUtils.isEmpty(pageId) && nextPage != 1) {
            url += "&pid=" + pageId;
        }
        ApiClient.postOnMainThread(url, null, null, SearchBook.class, new ApiClient.ResultCallback<SearchBook>() {
            @Override
            public void onError(int errorCode, String message) {
                stopRefresh();
                if (nextPage == 1) {
                    loadingView.showNotFound();
                } else {
                    loadingView.hideLoading();
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).showToast(message);
                    }
                }
            }

            @Override
            public void onSuccess(SearchBook searchBook) {
                stopRefresh();
                // A missing level or an empty doc counts as no result; on later pages nothing
                // changes, so nextPage stays and the next pull-up asks for the same page again.
                if (searchBook == null || searchBook.searchData == null || searchBook.searchData.doc == null
                        || searchBook.searchData.doc.size() == 0) {
                    if (nextPage == 1) {
                        loadingView.setGoRecommend(null);
                        loadingView.showEmptyState(R.drawable.search_restaurant, R.string.find_event);
                    }
                } else {
                    loadingView.hideLoading();
                    AbstractList searchSkuAbstractList = searchBook.searchData;
                    ArrayList<SearchSku> searchSkus = searchSkuAbstractList.doc;
                    // Cleared on each page because only this page's rows are added to the adapter
                    // below.
                    events.clear();
                    if (nextPage == 1) {
                        adapter.clear();
                    }
                    for (int i = 0; i < searchSkus.size(); i++) {
                        SearchSku searchSku = searchSkus.get(i);
                        BaseLists productInfo = searchSku.productInfo;
                        // Only SearchSkuEvent products become rows, so a page of 10 results can
                        // add fewer rows or none; the host name goes into eventName.
                        if (productInfo instanceof SearchSkuEvent) {
                            SearchSkuEvent event = (SearchSkuEvent) productInfo;
                            Restaurant restaurant = new Restaurant();
                            restaurant.eventId = event.id;
                            restaurant.eventHostId = event.hostId;
                            restaurant.eventName = event.hostName;
                            restaurant.address = event.address;
                            restaurant.title = event.title;
                            events.add(restaurant);
                        }
                    }
                    adapter.addAll(events);

                    pageId = searchSkuAbstractList.pid;
                    nextPage = searchSkuAbstractList.nextPage;
                    isEnd = searchSkuAbstractList.isEnd;
                    updateFooter();
                }
            }
        });
    }
}
