/*
 * Lists hotels for a city and a check-in/check-out range, optionally narrowed by a keyword, a star
 * level and a filter string chosen in a FilterView. Start-up has two stages. First, initData reads
 * parameters from a deep-link Uri or from the extras written by start(), then requests the city's
 * filter tabs. Only after those arrive does pageStage move to 2, letting loadData go on to the
 * paged hotel list. Each list response is flattened into dataList as TypeBean rows: hot hotels,
 * paged results and guessLikeList entries, with shared divider and no-more beans between them.
 * EventBus events for calendar, login and action 100 restart paging, and each page's hotel ids are
 * reported to StatisticsManager.
 */
package com.meldadex.code.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.member.MemberHotelAdapter;
import com.meldadex.code.base.YBaseListActivity;
import com.meldadex.code.entity.AbstractObject;
import com.meldadex.code.entity.FilterKindThird;
import com.meldadex.code.entity.HotelPrivilegeEntity;
import com.meldadex.code.entity.TypeBean;
import com.meldadex.code.entity.eventbus.HotelCalendarSelectEvent;
import com.meldadex.code.entity.eventbus.LoginStatusChangeEvent;
import com.meldadex.code.entity.hotel.HotelList;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.ActivityNavigator;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.UrlBuilder;
import com.meldadex.code.view.RepeatLoadingView;
import com.meldadex.code.widget.filter.FilterView;
import com.meldadex.router.Router;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Being the FilterView's click listener is how onFilterSelected receives the query fragment the
 * user picks.
 */
public class HotelSearchActivity extends YBaseListActivity implements FilterView.OnFilterClickListener {
    private FilterView filterView;
    private MemberHotelAdapter adapter;
    private TextView startTimeView;
    private TextView endTimeView;
    /**
     * Fallback city id. The Uri branch of initData restores it when the link carries an empty
     * cityId.
     */
    private String cityId = "2";
    private String keyword = null;
    /**
     * Placeholder date. initData replaces both dates from the Uri or the extras, and
     * getStringExtra yields null for an absent key.
     */
    private String checkOutDate = "2018-11-14";
    private String checkInDate = "2018-11-13";
    /**
     * Raw query fragment from the FilterView. It is appended as is to the list URL, and when it
     * already contains "cityId" the activity's own cityId is not added.
     */
    private String selectedFilter;
    private UrlBuilder filterRequest;

    private LinearLayout openVipLayout;
    private EditText searchEdit;
    private View toolbarView;
    private View deleteSearchView;
    /**
     * Rows handed to the adapter. Type 0 holds a hotel and type 2 a section title string. dataList
     * is cleared only when page 1 loads, so later pages keep appending to it.
     */
    private List<TypeBean> dataList = new ArrayList<>();
    /**
     * The divider (type 1) and no-more (type 3) rows are single shared instances, and the same
     * instance can be added more than once.
     */
    private TypeBean dividerBean = new TypeBean(null, 1);
    private TypeBean noMoreBean = new TypeBean(null, 3);
    /**
     * Comma-joined hotel ids collected while rows are built. Each id is followed by a comma, which
     * saveHotelIds strips from the end before reporting. defaultIds first holds hot-hotel ids and
     * is then reset for ordinary results.
     */
    private StringBuffer defaultIds = new StringBuffer();
    private StringBuffer topIds = new StringBuffer();
    /**
     * Link for the open-VIP banner, taken from the first page of results and passed to Router on
     * click.
     */
    private String openVipScheme;

    // 1: filters still to be loaded, 2: hotel list can be loaded
    private int pageStage = 3;

    /**
     * Star level from the Uri or extras. When it is non-null, loadFilters hands it to the
     * FilterView and does not call loadData itself.
     */
    private String starLevel;

    @Override
    protected String getPageTitle() {
        title = "酒店搜索";
        return title;
    }

    @Override
    protected void initViews() {
        // Registration here is paired with unregister in onDestroy. The three @Subscribe handlers
        // depend on it.
        EventBus.getDefault().register(this);
        recyclerView = (XRecyclerView) findViewById(R.id.recycler_view);
        loadingView = (RepeatLoadingView) findViewById(R.id.loading_view);
        loadingView.setOnFailedClickListener(this);
        middleText = (TextView) findViewById(R.id.list_middle_tv);
        leftImage = (ImageView) findViewById(R.id.list_left_img);
        rightImage = (ImageView) findViewById(R.id.list_right_img);
        headerLayout = (RelativeLayout) findViewById(R.id.list_header_layout);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setLoadingMoreProgressStyle(23);
        recyclerView.setArrowImageView(R.drawable.shape_transparent);
        filterView = (FilterView) findViewById(R.id.hotel_filter_view);
        startTimeView = (TextView) findViewById(R.id.start_time_tv);
        endTimeView = (TextView) findViewById(R.id.end_time_tv);
        openVipLayout = (LinearLayout) findViewById(R.id.open_vip_layout);
        searchEdit = (EditText) findViewById(R.id.search_edt);
        searchEdit.addTextChangedListener(createSearchWatcher());
        toolbarView = findViewById(R.id.rl_toolbar);
        // The toolbar and the filter bar stay hidden until loadFilters succeeds.
        toolbarView.setVisibility(View.INVISIBLE);
        filterView.setOnFilterClickListener(this);
        filterView.setVisibility(View.GONE);
        recyclerView.setLoadingListener(this);
        leftImage.setOnClickListener(this);
        openVipLayout.setOnClickListener(this);
        // The VIP banner stays hidden unless a first-page response has hotelEquityFlag == 1.
        openVipLayout.setVisibility(View.GONE);
        findViewById(R.id.head_search_layout).setOnClickListener(this);
        findViewById(R.id.time_arrow_down_img).setOnClickListener(this);
        adapter = new MemberHotelAdapter(this);
        recyclerView.setAdapter(adapter);
        // The cityId for the filter request is appended once, in initData.
        filterRequest = new UrlBuilder(ServerConfig.getInstance().getMobileUrl() + "filter/getByCityId?type=0&equityCode=2");
        // loader is the base class's URL builder for the hotel list. loadHotelList appends page,
        // city, filter, keyword and dates to it on every call.
        loader = new UrlBuilder(ServerConfig.getInstance().getMobileUrl() + "hotel/queryHotelList?pageSize=10");
        deleteSearchView = findViewById(R.id.iv_deleteSearch);
        deleteSearchView.setOnClickListener(this);
    }

    @NonNull
    private TextWatcher createSearchWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 0) {
                    deleteSearchView.setVisibility(View.GONE);
                } else {
                    deleteSearchView.setVisibility(View.VISIBLE);
                }
            }
        };
    }


    @Override
    protected void initData() {
        // The loading view is shown before any parameter is read, and it stays up until a list or
        // filter response replaces it.
        loadingView.showLoadingView();
        Uri uri = getIntent().getData();
        // A deep-link Uri takes priority over extras. Only this branch falls back to "2" when
        // cityId is empty; the extras branch keeps whatever getStringExtra returns.
        if (uri != null) {
            cityId = uri.getQueryParameter("cityId");
            if (StringUtils.isEmpty(cityId)) {
                cityId = "2";
            }
            checkInDate = uri.getQueryParameter("checkInTime");
            checkOutDate = uri.getQueryParameter("checkOutTime");
            keyword = uri.getQueryParameter("keyWord");
            starLevel = uri.getQueryParameter("starLevel");
        } else {
            checkInDate = getIntent().getStringExtra("checkInTime");
            checkOutDate = getIntent().getStringExtra("checkOutTime");
            cityId = getIntent().getStringExtra("city_id");
            starLevel = getIntent().getStringExtra("hotel_star_level_id");
            keyword = getIntent().getStringExtra("hotel_hotel_name");
        }
        startTimeView.setText(checkInDate);
        endTimeView.setText(checkOutDate);
        filterView.setDoubleFirstParam(cityId);
        // A keyword passed in pre-fills the search box, and the clear button's visibility is set
        // to match.
        if (!StringUtils.isEmpty(keyword)) {
            searchEdit.setText(keyword);
            deleteSearchView.setVisibility(View.VISIBLE);
        } else {
            deleteSearchView.setVisibility(View.GONE);
        }
        // Only the IME search action runs a search, using the box text as the keyword. Returning
        // false leaves the editor's default handling in place.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = searchEdit.getText().toString();
                    performSearch();
                }
                return false;
            }
        });
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsManager.getInstance().trackEvent(HotelSearchActivity.this, "hotellist_search");
            }
        });
        // Stage 1 makes loadData route to loadFilters, so a reload before the filters have arrived
        // asks for the filters again rather than for hotels.
        pageStage = 1;
        filterRequest.appendParam("cityId", cityId);
        loadFilters();
    }


    /**
     * Applies the current keyword: shows the loading animation, hides the keyboard, logs the
     * keyword, resets paging through the base class and reloads.
     */
    private void performSearch() {
        loadingView.showLoadingDeer();
        StringUtils.hideKeyboard(this, searchEdit);
        StatisticsManager.getInstance().trackEventWithValue(this, "hotellist_search", keyword);
        resetPaging();
        loadData();
    }

    private void setOpenVipVisible(boolean show) {
        if (show) {
            openVipLayout.setVisibility(View.VISIBLE);
        } else {
            openVipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The extra keys written here must match the ones initData reads in its non-Uri branch.
     */
    public static void start(Context context, boolean isOpenHotelCard, String checkInTime, String checkOutTime, String cityId, String starLevelId, String hotelName) {
        Intent intent = new Intent(context, HotelSearchActivity.class);
        intent.putExtra("checkInTime", checkInTime);
        intent.putExtra("checkOutTime", checkOutTime);
        intent.putExtra("city_id", cityId);
        intent.putExtra("isOpenHotelCard", isOpenHotelCard);
        intent.putExtra("hotel_star_level_id", starLevelId);
        intent.putExtra("hotel_hotel_name", hotelName);
        context.startActivity(intent);
    }

    /**
     * Requests the city's filter tabs with the callback on the main thread. On success, the filter
     * bar and toolbar appear, pageStage becomes 2 and the first hotel load starts, unless a
     * starLevel is pending for the FilterView. On error, only the not-found view is shown and
     * pageStage stays 1.
     */
    private void loadFilters() {
        ApiClient.postOnMainThread(filterRequest.toUrl(), null, null,
                new TypeToken<ArrayList<FilterKindThird>>() {
                }.getType(),
                new ApiClient.ResultCallback<ArrayList<FilterKindThird>>() {
                    @Override
                    public void onSuccess(ArrayList<FilterKindThird> kinds) {
                        filterView.setVisibility(View.VISIBLE);
                        filterView.setTabData(kinds, 5);
                        pageStage = 2;
                        toolbarView.setVisibility(View.VISIBLE);
                        if (starLevel != null) {
                            filterView.setCurStarLevel(starLevel);
                        } else {
                            loadData();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        loadingView.showNotFound();
                    }
                });
    }


    @Override
    public void onFilterSelected(String filter) {
        this.selectedFilter = filter;
        loadingView.showLoadingDeer();
        resetPaging();
        loadData();
    }

    @Override
    protected void loadData() {
        if (pageStage == 1) {
            loadFilters();
        } else {
            loadHotelList();
        }
    }

    private void loadHotelList() {
        super.loadData();
        loader.appendParam("page", page + "");
        // cityId is added unless the selected filter already names one. With no filter selected,
        // it is always added.
        if (!StringUtils.isEmpty(selectedFilter)) {
            if (!selectedFilter.contains("cityId")) {
                loader.appendParam("cityId", cityId);
            }
            loader.appendRaw(selectedFilter);
        } else {
            loader.appendParam("cityId", cityId);
        }
        loader.appendParam("hostName", keyword);
        loader.appendParam("checkInTime", checkInDate);
        loader.appendParam("checkOutTime", checkOutDate);
        ApiClient.postOnMainThread(loader.toUrl(), null, null, HotelList.class, new ApiClient.ResultCallback<HotelList>() {
            @Override
            public void onSuccess(HotelList hotelList) {
                // A response with no section at all changes the screen only on page 1. On later
                // pages nothing is added, and only completeRequest runs.
                if (isEmptyResult(hotelList)) {
                    if (page == 1) {
                        loadingView.showEmptyState(R.drawable.no_data, R.string.no_match_result);
                    }
                } else {
                    // The adapter is emptied and then refilled with the whole accumulated
                    // dataList, so each response redraws every row loaded so far.
                    adapter.clearItems();
                    boolean hasPage = hotelList.hotelPageList != null && hotelList.hotelPageList.doc != null
                            && hotelList.hotelPageList.doc.size() > 0;
                    // Page 1 alone builds the header part: banner state, VIP link and the
                    // hot-hotel section. A divider follows that section only when ordinary results
                    // exist too.
                    if (page == 1) {
                        dataList.clear();
                        setOpenVipVisible(hotelList.hotelEquityFlag == 1);
                        openVipScheme = hotelList.openVipScheme;
                        if (hotelList.hotList != null && hotelList.hotList.size() != 0) {
                            dataList.add(new TypeBean("爆款酒店", 2));
                            // Hot-hotel ids use defaultIds and are reported under hothotelids
                            // before the ordinary results reset the buffer.
                            defaultIds.setLength(0);
                            for (HotelPrivilegeEntity entity : hotelList.hotList) {
                                defaultIds.append(entity.id).append(",");
                                entity.isHot = true;
                                dataList.add(new TypeBean(entity, 0));
                            }
                            saveHotelIds("hotellist_hothotelids");
                            if (hasPage) {
                                dataList.add(dividerBean);
                            }
                        }
                    }
                    if (hasPage) {
                        ArrayList<HotelPrivilegeEntity> list = hotelList.hotelPageList.doc;
                        // Paging state is taken from the response itself: the next page number,
                        // the page token and the end flag.
                        page = hotelList.hotelPageList.nextPage;
                        pageToken = hotelList.hotelPageList.pid;
                        noMoreFlag = hotelList.hotelPageList.isEnd;
                        defaultIds.setLength(0);
                        topIds.setLength(0);
                        for (HotelPrivilegeEntity entity : list) {
                            // Hotels flagged indexTop == 1 go into the top ids, and all others
                            // into the default ids. Every hotel still becomes a row in the same
                            // order.
                            if (entity.indexTop == 1) {
                                topIds.append(entity.id).append(",");
                            } else {
                                defaultIds.append(entity.id).append(",");
                            }
                            dataList.add(new TypeBean(entity, 0));
                        }
                        // A divider separates the paged results from the guessLikeList section
                        // that follows.
                        if (hotelList.hasGuessULike()) {
                            dataList.add(dividerBean);
                        }
                        saveHotelIds("hotellist_hoteltopids");
                        saveHotelIds("hotellist_hoteldefaultids");
                    } else {
                        // No paged docs means a no-more row. For example, a page-1 response with
                        // only a hot list ends in the divider skipped and this row added.
                        dataList.add(noMoreBean);
                    }
                    // Rows from guessLikeList close the list. Load-more is turned off and no-more
                    // is set, whatever the page's end flag says.
                    if (hotelList.hasGuessULike()) {
                        dataList.add(new TypeBean("猜你喜欢", 2));
                        for (HotelPrivilegeEntity entity : hotelList.guessLikeList) {
                            dataList.add(new TypeBean(entity, 0));
                        }
                        adapter.addAll(dataList);
                        recyclerView.setLoadingMoreEnabled(false);
                        recyclerView.setNoMore(true);
                        loadingView.hideLoading();
                    } else {
                        adapter.addAll(dataList);
                        // Without guessLikeList rows, load-more stays enabled and the base class's
                        // updateLoadState decides what the footer shows.
                        recyclerView.setLoadingMoreEnabled(true);
                        updateLoadState();
                        loadingView.hideLoading();
                    }

                }
                // completeRequest runs on every success path, empty or not.
                completeRequest();
            }

            @Override
            public void onError(int code, String msg) {
                // The request is completed before the error is reported. onLoadError receives the
                // current item count, for example 0 when the very first page fails.
                completeRequest();
                onLoadError(code, msg, adapter.getItemCount());
            }
        });
    }

    /**
     * Chooses topIds for the hoteltopids event and defaultIds for any other name, removes the last
     * character and reports the rest as the event value. On an empty buffer, deleteCharAt(-1)
     * throws; this is caught and printed, and an empty string is then reported.
     */
    private void saveHotelIds(String eventName) {
        StringBuffer ids;
        if ("hotellist_hoteltopids".equals(eventName)) {
            ids = topIds;
        } else {
            ids = defaultIds;
        }
        // Drop the trailing comma
        try {
            ids.deleteCharAt(ids.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        StatisticsManager.getInstance().trackEventWithValue(this, eventName, ids.toString());
    }

    /**
     * True for a null response or when the hot list, the page docs and guessLikeList are all null
     * or empty. Any one non-empty section counts as a result.
     */
    private boolean isEmptyResult(HotelList hotelList) {
        if (hotelList == null) {
            return true;
        }
        return (hotelList.hotList == null || hotelList.hotList.size() == 0) &&
                (hotelList.hotelPageList == null || hotelList.hotelPageList.doc == null || hotelList.hotelPageList.doc.size() == 0) &&
                (hotelList.guessLikeList == null || hotelList.guessLikeList.size() == 0);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.list_left_img:
                // The back image first closes an open filter popup, and only closes the activity
                // when no popup is showing.
                if (filterView.isPopupShowing()) {
                    filterView.dismissPopup();
                } else {
                    finish();
                }
                break;
            case R.id.loading_view:
                // Tapping the loading view, registered as its failure listener, retries through
                // onRefresh.
                onRefresh();
                break;
            case R.id.open_vip_layout:
                // A click is logged with the link's selectedLevelId when present, or without a
                // value otherwise. Router.open then gets the link in both cases.
                if (!TextUtils.isEmpty(openVipScheme)) {
                    Uri uri = Uri.parse(openVipScheme);
                    String value = uri.getQueryParameter("selectedLevelId");
                    if (!TextUtils.isEmpty(value)) {
                        StatisticsManager.getInstance().trackEventWithValue(this, "hotellist_buy_cli", value);
                    } else {
                        StatisticsManager.getInstance().trackEvent(this, "hotellist_buy_cli");
                    }
                }
                Router.getInstance().open(this, openVipScheme, null);
                break;
            case R.id.head_search_layout:
            case R.id.time_arrow_down_img:
                // Both the header and the arrow open the calendar with the current dates and log
                // those dates.
                ActivityNavigator.getInstance().openCalendar(this, checkInDate, checkOutDate);
                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                params.put("start_dt", checkInDate);
                params.put("end_dt", checkOutDate);
                StatisticsManager.getInstance().trackEventWithParams(this, "hotellist_choosedate_cli", params);
                break;
            case R.id.iv_deleteSearch:
                // Clearing the text also hides the clear button through the watcher. The keyword
                // is nulled so the new search runs without one.
                searchEdit.setText("");
                keyword = null;
                performSearch();
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AbstractObject data) {
        // Only objects whose action is 100 trigger a reload. Any other action is ignored.
        if (data.action == 100) {
            refreshList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HotelCalendarSelectEvent event) {
        // Events marked as coming from the gallery are ignored here. Other events replace both
        // dates, update the labels, log them and reload the list.
        if (!event.isFromGallery()) {
            checkInDate = event.getCheckInTime();
            checkOutDate = event.getCheckOutTime();
            startTimeView.setText(checkInDate);
            endTimeView.setText(checkOutDate);
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            params.put("start_dt", checkInDate);
            params.put("end_dt", checkOutDate);
            StatisticsManager.getInstance().trackEventWithParams(
                    this, "hotellist_choosedate_cli", params);
            refreshList();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStatusChangeEvent(LoginStatusChangeEvent event) {
        // Any login state change reloads the list from the start.
        refreshList();
    }

    /**
     * Resets paging, shows the loading animation and goes through loadData, so while pageStage is
     * 1 this asks for the filters again.
     */
    private void refreshList() {
        resetPaging();
        loadingView.showLoadingDeer();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initViews.
        EventBus.getDefault().unregister(this);
        if (recyclerView != null) {
            recyclerView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key behaves like the back image: an open filter popup is closed first.
        if (filterView.isPopupShowing()) {
            filterView.dismissPopup();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_hotel_search;
    }
}
