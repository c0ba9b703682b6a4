/*
 * Runs the booking search tab: a paged list of SearchSku results that shares its recommendation
 * panel, hot keywords (kind 1) and search history behavior with the all-categories tab. loadData
 * asks for ten items per page. From the second page on it sends the pid that the server returned,
 * and it appends each page to SearchSkuAdapter. An optional ToggleCallback is told after each
 * response whether direct matches were found. handleIntent, history taps and hot-word taps pass
 * keywords on as String events on EventBus, and an Integer event of 0 hides the history block.
 */
package com.meldadex.code.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.adapter.SearchHistoryAdapter;
import com.meldadex.code.adapter.SearchSkuAdapter;
import com.meldadex.code.callback.ToggleCallback;
import com.meldadex.code.entity.AbstractList;
import com.meldadex.code.entity.SearchBook;
import com.meldadex.code.entity.SearchSku;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.SearchHistory;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.util.image.LocationHelper2;
import com.meldadex.code.view.HotSearchView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchBookFragment extends SearchBaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private LinearLayout historyLayout;
    private ListView historyList;
    private TextView clearHistoryButton;
    private TextView refreshText;
    private View subRecommendLayout;
    private SearchSkuAdapter bookAdapter;
    private SearchHistoryAdapter historyAdapter;
    private SearchHistory historyManager;
    private ArrayList<String> historyWords;
    /**
     * A value of -1 leaves keyType out of the request. Like the keyword, it is stored even when
     * search() returns early for a repeated keyword.
     */
    private int searchType;
    /**
     * Optional; every use checks for null. It receives true only for a response with direct
     * matches, and false for errors, null responses and empty matches.
     */
    private ToggleCallback callback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragent_search_book;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "keyWord" and read back in onActivityCreated, so the restored keyword wins
        // over the "key" argument.
        outState.putString("keyWord", keyword);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            keyword = savedInstanceState.getString("keyWord");
        }

        // Loading is shown first; loadData, setRecommendVisible(false, ...) or the kind-1 hot-key
        // callbacks hide it.
        loadingView.showLoading();

        if (!StringUtils.isEmpty(keyword)) {
            loadData();
            setRecommendVisible(true, 1);
        }

        // Hot keys for kind 1 are always requested, so the panel has content once the keyword is
        // cleared.
        loadHotKeys(1);
    }

    @Override
    public void search(String keyWord, int searchType) {
        this.searchType = searchType;
        if (keyWord != null && !TextUtils.isEmpty(keyWord.trim())) {
            // A repeated keyword only updates searchType and does not reload. For example,
            // search("spa", 3) while keyword is "spa" stores 3 and returns.
            if (keyWord.equals(keyword)) {
                return;
            }
            this.keyword = keyWord;
            // The null check covers search() calls that arrive before onViewCreated has created
            // the adapter.
            if (bookAdapter != null) bookAdapter.setKeyword(keyword);
            resetPaging();
            loadData();
            setRecommendVisible(true, 1);
        } else {
            // Storing the blank value makes later loadData calls return early, and kind 1 brings
            // the recommendation panel and history back.
            this.keyword = keyWord;
            setRecommendVisible(false, 1);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recommendLayout = view.findViewById(R.id.search_recommend_layout);
        hotSearchView = (HotSearchView) view.findViewById(R.id.hot_search_view);
        historyLayout = (LinearLayout) view.findViewById(R.id.history_layout);
        historyList = (ListView) view.findViewById(R.id.search_history_list);
        clearHistoryButton = (TextView) view.findViewById(R.id.clear_history_btn);
        refreshText = (TextView) view.findViewById(R.id.refresh_tv);
        subRecommendLayout = view.findViewById(R.id.sub_recommend_layout);

        bookAdapter = new SearchSkuAdapter(context);
        listView.setAdapter(bookAdapter);

        historyAdapter = new SearchHistoryAdapter(context);
        historyList.setAdapter(historyAdapter);

        historyManager = new SearchHistory(context);
        historyWords = historyManager.loadAll();
        historyList.setOnItemClickListener(this);

        refreshText.setOnClickListener(this);
        clearHistoryButton.setOnClickListener(this);

        // With missing or empty history the block stays hidden until refreshHistory finds entries.
        if (historyWords != null && historyWords.size() != 0) {
            historyAdapter.addAll(historyWords);
        } else {
            historyLayout.setVisibility(View.GONE);
        }

        // On first creation onCreate has already registered, so this only registers again when the
        // view is rebuilt after onDestroyView unregistered it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void loadData() {
        super.loadData();

        if (loading) return;

        // Without a usable keyword nothing is requested, and the loading state is closed.
        if (keyword == null || TextUtils.isEmpty(keyword.trim())) {
            finishLoading();
            loadingView.hideLoading();
            return;
        }

        // The page size is fixed at 10 on every request.
        String url = ServerConfig.getInstance().getMobileUrl() + "search-v4.2?cityId="
                + CityManager.getInstance().getCurrentCityIdString(getActivity()) + "&pageSize=10";

        // 分页 不同
        String curP = url + "&page=" + page;
        // Page 1 is sent without a pid. Later pages add the pid the server returned; for example,
        // after a reply with pid "p7" and nextPage 2, the next URL carries &page=2&pid=p7.
        if (page != 1) {
            curP += ("&pid=" + query);
        }
        if (-1 != searchType) curP += ("&keyType=" + searchType);

        String encode = null;
        try {
            // If encoding throws, encode stays null and the key parameter is left out.
            encode = URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(encode)) curP += ("&key=" + encode);
        curP += LocationHelper2.getInstance().getPosParam((String) null);

        ApiClient.postOnMainThread(
                curP,
                null,
                null,
                new TypeToken<SearchBook>() {
                }.getType(),
                new ApiClient.ResultCallback<SearchBook>() {
                    @Override
                    public void onError(int errorCode, String msg) {
                        // An error reports false to the callback. Rows are cleared only for the
                        // first page, so a failed later page keeps the rows already loaded.
                        if (callback != null)
                            callback.onStateChanged(false);
                        if (page == 1)
                            bookAdapter.clear();
                        finishLoading();
                        showError(errorCode, msg);
                    }

                    @Override
                    public void onSuccess(SearchBook result) {
                        // A response that arrives after the fragment is detached is ignored before
                        // any view is touched.
                        if (!isAdded()) return;

                        finishLoading();
                        // Only a first-page response replaces the list; later pages append to it.
                        if (page == 1)
                            bookAdapter.clear();
                        // A null body counts as no match and stops before the loading view is
                        // hidden, so the empty state stays visible.
                        if (result == null) {
                            if (callback != null)
                                callback.onStateChanged(false);
                            loadingView.showEmptyState(R.drawable.no_data, R.string.no_match_result);
                            return;
                        }

                        loadingView.hideLoading();
                        try {
                            AbstractList searchList = result.searchData;
                            List<SearchSku> recommendList = result.recommendData;

                            // When there are no direct matches, recommendData is shown with the
                            // adapter's header turned on and endReached set to 1. If both lists
                            // are empty, only the empty state is shown and endReached is left as
                            // it was.
                            if (searchList == null || searchList.doc == null || searchList.doc.size() == 0) {
                                if (callback != null)
                                    callback.onStateChanged(false);
                                if (recommendList != null && recommendList.size() != 0) {
                                    bookAdapter.setHasHeader(true);
                                    bookAdapter.addAll(recommendList);
                                    endReached = 1;
                                } else {
                                    loadingView.showEmptyState(R.drawable.no_data, R.string.no_match_result);
                                }
                            } else {
                                if (callback != null)
                                    callback.onStateChanged(true);
                                bookAdapter.addAll(searchList.doc);
                                // set pid
                                endReached = searchList.isEnd;
                                query = searchList.pid;
                                page = searchList.nextPage;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // The footer is refreshed in finally, so it is updated even if filling
                            // the adapter throws.
                            updateFooter();
                        }

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_history_btn:
                // Clears the stored history as well as the rows on screen.
                historyManager.clearAll();
                historyAdapter.clear();
                historyLayout.setVisibility(View.GONE);
                break;
            case R.id.refresh_tv:
                // Requests kind-1 hot keys again, sending the pid kept from the last non-empty
                // response.
                loadHotKeys(1);
                StatisticsManager.getInstance().trackEvent(getContext(), "search_shop_filter_cli");
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped word is posted as a String event, the same channel that hot-word taps and
        // handleIntent use.
        String message = historyWords.get(position).toString();
        EventBus.getDefault().post(message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Integer type) {
        // Only the value 0 hides history; other Integer events are ignored.
        if (type == 0) {
            historyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void handleIntent(Intent intent) {
        // A missing "type" extra defaults to 2.
        int mType = intent.getIntExtra("type", 2);
        String mKey = intent.getStringExtra("key");

        // An intent with the same keyword and type as the current search is ignored. Otherwise
        // only type is stored here; keyword is not changed, and the key is posted as a String
        // event.
        if (keyword != null && type == mType && keyword.equals(mKey)) {
            return;
        }

        type = mType;
        EventBus.getDefault().post(mKey);
    }

    public void setCallback(ToggleCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void refreshHistory() {
        // Reloads from storage and replaces historyWords and the adapter contents together, so row
        // positions still match the list.
        historyWords = historyManager.loadAll();
        historyAdapter.clear();
        if (historyWords != null && historyWords.size() != 0) {
            historyAdapter.addAll(historyWords);
            historyLayout.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void hideSubRecommend() {
        // The base class calls this when the cached list checked for a kind is empty.
        subRecommendLayout.setVisibility(View.GONE);
    }
}
