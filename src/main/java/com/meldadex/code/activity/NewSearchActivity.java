/*
 * Runs a search screen that switches between two modes sharing one list: a hot-words mode showing
 * server hot words plus locally stored search history, and a results mode that pages through
 * equity search results. isHotWordsMode decides whether refresh, retry and back act on the
 * hot-words loader or on the current keyword. A keyword search builds a parameter map in
 * buildParams and hands it to the RefreshController, whose PageListener fires equityLoader. The
 * equity callback turns entities into rows and passes paging info back to the controller. History
 * edits and taps on history rows arrive as SearchHistoryEvent posts over EventBus.
 */
package com.meldadex.code.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.base.CommonListActivity;
import com.meldadex.code.adapter.recycler.base.BaseListAdapter;
import com.meldadex.code.adapter.recycler.member.NewSearchAdapter;
import com.meldadex.code.controller.RefreshController;
import com.meldadex.code.entity.CityBean;
import com.meldadex.code.entity.eventbus.SearchHistoryEvent;
import com.meldadex.code.entity.viewModel.NewMemberEquityViewModelV2;
import com.meldadex.code.entity.viewModel.NewSearchHistoryItemViewModel;
import com.meldadex.code.entity.viewModel.NewSearchHotWordsViewModel;
import com.meldadex.code.entity.viewModel.multiType.NewSearchViewModel;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.retrofitok.ApiException;
import com.meldadex.code.retrofitok.api.ApiService;
import com.meldadex.code.retrofitok.presenter.BasePresenter;
import com.meldadex.code.retrofitok.presenter.MainPresenter;
import com.meldadex.code.retrofitok.responseEntity.EquityEntity;
import com.meldadex.code.retrofitok.responseEntity.NewSearchEquityListEntity;
import com.meldadex.code.retrofitok.responseEntity.NewSearchHotWordsEntity;
import com.meldadex.code.retrofitok.responseEntity.base.HttpResult;
import com.meldadex.code.util.SearchHistory;
import com.meldadex.code.util.image.CityManager;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NewSearchActivity extends CommonListActivity<NewSearchViewModel, RecyclerView.ViewHolder> implements RadioGroup.OnCheckedChangeListener {

    /**
     * Takes no parameters. It is detached and set to null in onDestroy, so every use checks for
     * null.
     */
    private MainPresenter<NewSearchHotWordsEntity, Void> hotWordsLoader;
    private NewSearchHotWordsViewModel hotWordsViewModel;

    /**
     * Snapshot of stored keywords, reloaded from searchHistoryStore on each refreshHistoryView.
     */
    private ArrayList<String> historyKeywords;
    private SearchHistory searchHistoryStore;

    private View clearButton;
    private EditText searchEditText;
    private RadioGroup searchTypeGroup;

    private View topShadowView;
    private View bottomShadowView;

    /**
     * Holds the page, page size and cursor for results paging; created in initData.
     */
    private RefreshController searchPresenter;
    /**
     * True while hot words and history are shown, false while search results are shown.
     */
    public boolean isHotWordsMode = true;
    /**
     * Sent as searchType "1" when true and "2" when false.
     */
    public boolean isLeftSearchType = true;
    /**
     * Last keyword that passed buildParams; load-more, refresh, retry and tab switches reuse it.
     */
    private String currentKeyword;
    /**
     * Starting page and cursor, read from the controller right after it is created so that later
     * refreshes can go back to them.
     */
    private String firstPage;
    private String firstCursor;
    /**
     * Sends the parameter map to searchEquities; set to null in onDestroy.
     */
    private MainPresenter<NewSearchEquityListEntity, HashMap<String, String>> equityLoader = new MainPresenter<NewSearchEquityListEntity, HashMap<String, String>>() {
        @Override
        protected Observable<HttpResult<NewSearchEquityListEntity>> fetch(ApiService apiService, HashMap<String, String> params) {
            return apiService.searchEquities(params);
        }
    };

    public NewSearchActivity() {
        hotWordsLoader = new MainPresenter<NewSearchHotWordsEntity, Void>() {
            @Override
            protected Observable<HttpResult<NewSearchHotWordsEntity>> fetch(ApiService apiService, Void params) {
                return apiService.getHotWords();
            }
        };
    }

    @NonNull
    @Override
    protected BaseListAdapter<NewSearchViewModel, RecyclerView.ViewHolder> createAdapter() {
        return new NewSearchAdapter();
    }

    /**
     * Only hot-words mode loads here; results load only when a keyword is submitted.
     */
    @Override
    protected void requestData() {
        if (isHotWordsMode) {
            if (hotWordsLoader != null) {
                hotWordsLoader.request();
            }
        }
    }

    /**
     * The mode switches to results before the text is checked; for blank text buildParams returns
     * null and loadResults sends nothing.
     */
    private void searchFromInput() {
        setSearchMode(false);
        loadResults(getSearchText(), false, false, false);
    }

    private void searchKeyword(String keyword) {
        setSearchMode(false);
        loadResults(keyword, false, false, false);
    }

    @Nullable
    private String getSearchText() {
        if (searchEditText != null) {
            Editable editable = searchEditText.getText();
            if (editable != null) {
                return editable.toString();
            }
        }
        return null;
    }

    /**
     * Chooses one controller action by priority: loadMore, then quietly, then showLoading, else a
     * plain refresh. For example, onRefresh passes (keyword, false, true, false) and gets
     * refreshQuietly, while retryLoad passes (keyword, false, false, true) and gets
     * refreshWithLoadingView. When buildParams returns null, nothing is requested.
     */
    private void loadResults(@Nullable String keyword, boolean loadMore, boolean quietly, boolean showLoading) {
        HashMap<String, String> params = buildParams(keyword);
        if (params != null && equityLoader != null) {
            if (!loadMore) {
                // A refresh starts again from the first page.
                params.put("page", firstPage);
                params.put("pid", firstCursor);
            }
            // The params are given to the controller before the action runs, so they are in place
            // when it calls the PageListener's onLoad.
            searchPresenter.setParams(params);
            if (loadMore) {
                searchPresenter.loadMore();
            } else if (quietly) {
                searchPresenter.refreshQuietly();
            } else if (showLoading) {
                searchPresenter.refreshWithLoadingView();
            } else {
                searchPresenter.refresh();
            }
        }
    }

    /**
     * Returns null for a null, empty or whitespace-only keyword, or when no current city is known
     * (after a toast). Otherwise the page and pid come from the controller's current state, which
     * loadResults overwrites for a refresh. A search for "spa" on the left tab sends key=spa and
     * searchType=1.
     */
    private HashMap<String, String> buildParams(String keyword) {
        if (keyword != null && keyword.length() != 0
                && keyword.trim().length() != 0) {
            CityBean cityBean = CityManager.getInstance().getCurrentCity(this);
            if (cityBean == null) {
                showToast("未知城市，请重新选择城市~");
                return null;
            }
            // Stored only after the checks pass, so rejected input keeps the previous keyword.
            currentKeyword = keyword;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("cityId", String.valueOf(cityBean.id));
            params.put("ec", "0");
            params.put("key", keyword);
            params.put("page", String.valueOf(searchPresenter.getPage()));
            params.put("pageSize", String.valueOf(searchPresenter.getPageSize()));
            params.put("pid", String.valueOf(searchPresenter.getCursor()));
            params.put("searchType", isLeftSearchType ? "1" : "2");
            return params;
        }
        return null;
    }

    /**
     * Keeps the controller's current page and pid instead of resetting them, so the next page is
     * fetched for the stored keyword.
     */
    @Override
    public void onLoadMore() {
        loadResults(currentKeyword, true, false, false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        searchEditText = (EditText) findViewById(R.id.et_search);
        clearButton = findViewById(R.id.iv_deleteSearch);
        clearButton.setOnClickListener(this);
        searchEditText.setOnEditorActionListener(createEditorActionListener());
        searchEditText.addTextChangedListener(createTextWatcher());
        // firstPage and firstCursor are read straight after this, before any response has updated
        // the paging info.
        searchPresenter = new RefreshController(recyclerView, loadingView, createLoadListener());
        firstPage = String.valueOf(searchPresenter.getPage());
        firstCursor = String.valueOf(searchPresenter.getCursor());
        searchTypeGroup = (RadioGroup) findViewById(R.id.rg);
        topShadowView = findViewById(R.id.v_shadow2);
        bottomShadowView = findViewById(R.id.v_shadow1);
        searchTypeGroup.setOnCheckedChangeListener(this);
        // The screen opens in hot-words mode.
        setSearchMode(true);
    }

    @NonNull
    private TextWatcher createTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the field is emptied, the screen returns to hot-words mode without clearing
                // the text again (reset is false). Any text shows the clear button, which
                // refreshHistoryView hides again.
                if (s.length() == 0) {
                    resetSearch(false);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    /**
     * onReset cancels any equity request in flight; onLoad passes the controller's params to
     * equityLoader.
     */
    private RefreshController.PageListener createLoadListener() {
        return new RefreshController.PageListener() {
            @Override
            public void onReset() {
                if (equityLoader != null) {
                    equityLoader.cancel();
                }
            }

            @Override
            public void onLoad(HashMap<String, String> params) {
                if (equityLoader != null) {
                    equityLoader.requestWith(params);
                }
            }
        };
    }

    /**
     * Hot-words mode turns load-more off and marks the list as having no more; results mode turns
     * load-more on. The radio group and top shadow are shown only for results, the bottom shadow
     * only for hot words.
     */
    private void setSearchMode(boolean isHotWordsMode) {
        if (!isHotWordsMode) {
            // Logged on each switch into results mode, with if_default "0".
            trackSearchTab(true, "1");
        }
        this.isHotWordsMode = isHotWordsMode;
        if (isHotWordsMode) {
            recyclerView.setLoadingMoreEnabled(false);
            recyclerView.setNoMore(true);
        } else {
            recyclerView.setLoadingMoreEnabled(true);
            recyclerView.setNoMore(false);
        }
        if (searchTypeGroup != null) {
            searchTypeGroup.setVisibility(isHotWordsMode ? View.GONE : View.VISIBLE);
        }
        if (topShadowView != null) {
            topShadowView.setVisibility(isHotWordsMode ? View.GONE : View.VISIBLE);
        }
        if (bottomShadowView != null) {
            bottomShadowView.setVisibility(isHotWordsMode ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Logs search_tab_cli. custom=true writes if_default "0" and false writes "1"; the
     * LinkedHashMap keeps the two keys in insertion order.
     */
    private void trackSearchTab(boolean custom, String searchType) {
        LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();
        dataMap.put("if_default", custom ? "0" : "1");
        dataMap.put("search_type", searchType);
        StatisticsManager.getInstance().trackEventWithParams(this, "search_tab_cli", dataMap);
    }
    /**
     * Only the search action does work: non-empty text starts a search, is saved to history and
     * toggles the soft keyboard. Any other action just hides the keyboard. Returning false leaves
     * the event unconsumed.
     */
    private TextView.OnEditorActionListener createEditorActionListener() {
        return new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        Editable editable = searchEditText.getText();
                        String keyword = editable == null ? null : editable.toString();
                        // Whitespace-only text passes this check; buildParams rejects it later.
                        if (keyword != null && !keyword.isEmpty()) {
                            // 进行搜索的操作
                            searchFromInput();
                            if (searchHistoryStore != null) {
                                // The keyword is saved whether or not buildParams accepted it.
                                searchHistoryStore.addItem(keyword);
                            }
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }
                        break;
                    default:
                        hideKeyboard();
                        break;
                }
                return false;
            }
        };
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null) {
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void initViews() {
        // History is stored under the key "newSearchHistory" with its maximum size set to 999.
        searchHistoryStore = new SearchHistory(this, "newSearchHistory");
        searchHistoryStore.setMaxSize(999);
        equityLoader.setCallback(createEquityListener());
        hotWordsLoader.setCallback(createHotWordsListener());
        // Receives SearchHistoryEvent; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @NonNull
    private BasePresenter.Callback2<NewSearchEquityListEntity, HashMap<String, String>> createEquityListener() {
        return new BasePresenter.Callback2<NewSearchEquityListEntity, HashMap<String, String>>() {
            @Override
            public void onSuccess(NewSearchEquityListEntity result, HashMap<String, String> params) {
                if (result != null) {
                    List<EquityEntity> entities = NewSearchEquityListEntity.getEquities(result);
                    if (entities != null) {
                        List<NewSearchViewModel> models = new ArrayList<>();
                        for (EquityEntity entity : entities) {
                            models.add(NewSearchViewModel.buildEquityItemViewModel(new NewMemberEquityViewModelV2(entity)));
                        }
                        // Paging info is updated before isLoadingMore is checked and before
                        // onLoadComplete, so the controller ends the load with the next page and
                        // end flag already in place.
                        searchPresenter.setPagingInfo(result.getIsEnd(), result.getNextPage(), result.getPageSize(), result.getPid());
                        if (searchPresenter.isLoadingMore()) {
                            adapter.addItems(models);
                        } else {
                            adapter.setItems(models);
                        }
                        searchPresenter.onLoadComplete();
                        return;
                    }
                }
                searchPresenter.showEmptyOrError();
            }

            @Override
            public void onError(@NonNull ApiException e, HashMap<String, String> params) {
                searchPresenter.onLoadFailed();
            }
        };
    }

    /**
     * Pull-to-refresh reloads hot words, or quietly reruns the current keyword from the first
     * page.
     */
    @Override
    public void onRefresh() {
        if (isHotWordsMode) {
            if (hotWordsLoader != null) {
                hotWordsLoader.request();
            }
        } else {
            loadResults(currentKeyword, false, true, false);
        }
    }

    /**
     * Same as onRefresh, except that results mode shows the loading view.
     */
    @Override
    protected void retryLoad() {
        if (isHotWordsMode) {
            if (hotWordsLoader != null) {
                hotWordsLoader.request();
            }
        } else {
            loadResults(currentKeyword, false, false, true);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_deleteSearch:
                clearSearch();
                break;
        }
    }

    /**
     * Used by the clear button and by finish in results mode.
     */
    private void clearSearch() {
        resetSearch(true);
    }

    private void resetSearch(boolean reset) {
        if (reset) {
            // Emptying the field also reaches the TextWatcher, whose afterTextChanged calls
            // resetSearch(false).
            searchEditText.setText("");
        }
        hideKeyboard();
        refreshHistoryView();
        setSearchMode(true);
    }

    @NonNull
    private BasePresenter.Callback2<NewSearchHotWordsEntity, Void> createHotWordsListener() {
        // Success and error both end the refresh and rebuild the list. On error the earlier
        // hotWordsViewModel, if any, is kept.
        return new BasePresenter.Callback2<NewSearchHotWordsEntity, Void>() {
            @Override
            public void onSuccess(NewSearchHotWordsEntity result, Void params) {
                hotWordsViewModel = new NewSearchHotWordsViewModel(result);
                recyclerView.refreshComplete();
                refreshHistoryView();
            }

            @Override
            public void onError(@NonNull ApiException e, Void params) {
                recyclerView.refreshComplete();
                refreshHistoryView();
            }
        };
    }

    /**
     * If there are neither hot words nor stored keywords, the list is emptied and a no-data
     * message is shown. Otherwise the combined list is rebuilt and the loading view is hidden.
     */
    private void refreshHistoryView() {
        clearButton.setVisibility(View.GONE);
        historyKeywords = searchHistoryStore.loadAll();
        if ((hotWordsViewModel == null || hotWordsViewModel.isEmpty()) && historyKeywords.isEmpty()) {
            adapter.setItems(new ArrayList<NewSearchViewModel>());
            loadingView.showNoData(R.string.no_hot_words_and_search_history);
        } else {
            buildHistoryList();
            loadingView.hideLoading();
        }
    }

    /**
     * The hot-words block, when present, comes first, followed by the history section.
     */
    private void buildHistoryList() {
        if (adapter != null) {
            ArrayList<NewSearchViewModel> searchHistoryItems = new ArrayList<>();
            if (hotWordsViewModel != null && !hotWordsViewModel.isEmpty()) {
                searchHistoryItems.add(NewSearchViewModel.buildHotWordsViewModel(hotWordsViewModel));
            }
            addHistoryItems(searchHistoryItems);
            adapter.setItems(searchHistoryItems);
        }
    }

    /**
     * Adds a title row, one row per non-null keyword and a final clear row; empty history adds
     * nothing. Each keyword's index starts from the list size after the title and is incremented
     * before use. With a hot-words block the list is [hot, title], so the first keyword gets 3 and
     * the second 4. Null keywords are skipped and use no index.
     */
    private void addHistoryItems(@NonNull List<NewSearchViewModel> searchHistoryItems) {
        if (historyKeywords != null && historyKeywords.size() > 0) {
            searchHistoryItems.add(NewSearchViewModel.buildSearchHistoryTitleViewModel());
            int index = searchHistoryItems.size();
            for (int i = 0; i < historyKeywords.size(); ++i) {
                String keyword = historyKeywords.get(i);
                if (keyword != null) {
                    ++index;
                    searchHistoryItems.add(
                            NewSearchViewModel.buildSearchHistoryItemViewModel(
                                    new NewSearchHistoryItemViewModel(keyword, index)));
                }
            }
            searchHistoryItems.add(NewSearchViewModel.buildSearchHistoryClearViewModel());
        }
    }

    /**
     * Events that arrive before the adapter exists, or with a null event, are ignored.
     */
    @Subscribe
    public void onGetClearHistoryEvent(SearchHistoryEvent event) {
        if (adapter != null && event != null) {
            switch (event.getTag()) {
                // clear the whole history
                case 1:
                    searchHistoryStore.clearAll();
                    refreshHistoryView();
                    break;
                // remove a single history entry
                case 2:
                    searchHistoryStore.removeItem(event.getStr());
                    refreshHistoryView();
                    break;
                // search for a history entry
                case 3:
                    // The text is set before searching, so the TextWatcher shows the clear button.
                    // This path does not add the keyword to history.
                    String keyword = event.getStr();
                    if (keyword != null) {
                        searchEditText.setText(keyword);
                        searchKeyword(keyword);
                    }
                    hideKeyboard();
                    break;
            }
        }
    }

    /**
     * In results mode, back returns to hot words instead of closing the screen.
     */
    @Override
    public void finish() {
        if (isHotWordsMode) {
            super.finish();
        } else {
            clearSearch();
        }
    }

    /**
     * The loaders are detached and set to null, so later refresh or retry calls skip them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (hotWordsLoader != null) {
            hotWordsLoader.detach();
            hotWordsLoader = null;
        }
        if (equityLoader != null) {
            equityLoader.detach();
            equityLoader = null;
        }
        EventBus.getDefault().unregister(this);
        if (loadingView != null) {
            loadingView.hideLoadingDelayed();
        }
    }

    /**
     * Records the chosen side, logs with if_default "1" and quietly reruns the current keyword
     * from the first page. Nothing loads if no keyword has passed buildParams yet.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_left:
                isLeftSearchType = true;
                trackSearchTab(false, "1");
                break;
            case R.id.rb_right:
                isLeftSearchType = false;
                trackSearchTab(false, "2");
                break;
        }
        loadResults(currentKeyword, false, true, false);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_new_equity_search;
    }

    @Override
    @NonNull
    protected String getTitleText() {
        // The layout has its own search bar, so the title is empty.
        return "";
    }
}
