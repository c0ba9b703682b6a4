/*
 * Lets the user pick a restaurant for a post from a paged list of recommended and nearby places,
 * which a search keyword can narrow. initHeader wires the back arrow and the search box, and
 * initContent attaches the adapter and search listeners and starts the first load. loadData builds
 * each request from the current page, city, keyword and cursor. Each successful page stores the
 * server's next page number, pid cursor and end flag, which the next loadData call sends back.
 */
package com.meldadex.code.activity;

import android.Manifest;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.adapter.RestaurantAdapter;
import com.meldadex.code.base.BaseListAc;
import com.meldadex.code.entity.AbstractList;
import com.meldadex.code.entity.live.Restaurant;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshBase;

public class PublishSelectRestaurantAc extends BaseListAc {

    private ImageView leftImage;
    private EditText searchEdit;
    private RestaurantAdapter restaurantAdapter;
    /**
     * Id of the restaurant already chosen, passed in as the "id" extra; the adapter is told to
     * show it as selected.
     */
    private String publishId;
    /**
     * Paging cursor from the last successful response; it is sent as pid on every page after the
     * first.
     */
    private String pid;

    @Override
    public int getLayoutId() {
        return R.layout.activity_publish_restaurant;
    }

    @Override
    protected void initContent() {
        publishId = getIntent().getStringExtra("id");
        restaurantAdapter = new RestaurantAdapter(this);
        restaurantAdapter.setSelectedId(publishId);
        adapter = restaurantAdapter;
        // Only pulling from the bottom is enabled, so the list can load further pages but has no
        // pull-down refresh; new searches start from the search box.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshListView.setAdapter(restaurantAdapter);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty box on the search key shows a hint toast instead of loading; a
                    // non-empty one restarts at the first page so the results replace the list.
                    if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                        resetPaging();
                        loadingView.resetToLoading();
                        loadData();
                    } else {
                        showToastById(R.string.input_restaurant);
                    }
                }
                // Returning false leaves the keyboard's default handling of the action in place.
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each non-empty edit reloads from the first page; clearing the box sends no
                // request, so the last results stay on screen.
                if (!TextUtils.isEmpty(s.toString())) {
                    resetPaging();
                    loadingView.resetToLoading();
                    loadData();
                }
            }
        });
        // The first page loads as soon as the list and listeners are set up.
        loadingView.startLoading();
        loadData();
    }


    @Override
    protected void initHeader() {
        leftImage = (ImageView) findViewById(R.id.left_img);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setImageResource(R.drawable.common_icon_back);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        searchEdit.setHint(R.string.publish_restaurant);
        View cancel = findViewById(R.id.cancel_btn);
        // The search header has a cancel button that this screen hides.
        cancel.setVisibility(View.GONE);
        leftImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_img) {
            finish();
        }
    }

    @Override
    public void loadData() {
        String url = ServerConfig.getInstance().getMobileUrl() + "search/recommendAndNearPoiList?pageSize=10";
        url += "&page=" + page;
        int cityId = CityManager.getInstance().getCurrentCityId(this);
        // With a city id of -1 and no fine location permission, the first page shows a no-GPS
        // empty state and no request is sent; later pages skip this check.
        if (cityId == -1 && page == FIRST_PAGE && !StringUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            loadingView.showEmpty();
            loadingView.setEmptyContent(R.drawable.no_data, R.string.no_gps);
            return;
        }
        url += "&cityId=" + cityId;
        String keyword = searchEdit.getText().toString().trim();
        // The keyword is tracked on every load, including empty keywords and paging loads.
        StatisticsManager.getInstance().trackEventWithValue(this, "sns_pic_search_host_words", keyword);
        if (!StringUtils.isEmpty(keyword)) {
            // The keyword is URL-encoded so spaces and other characters survive in the query
            // string.
            url = url + "&key=" + Uri.encode(keyword);
        }
        // The first page goes out without pid; later pages send the cursor that the previous
        // response returned.
        if (page != FIRST_PAGE) {
            url = url + "&pid=" + pid;
        }
        ApiClient.postOnMainThread(url, null, null,
                new TypeToken<AbstractList<Restaurant>>() {
                }.getType(),
                new ApiClient.ResultCallback<AbstractList<Restaurant>>() {
                    @Override
                    public void onError(int statusCode, String errorString) {
                        finishLoading();
                        // A failed first page replaces the screen with the failure view; a failed
                        // later page keeps the loaded rows and shows the server's error text as a
                        // toast.
                        if (page == FIRST_PAGE) {
                            loadingView.showFailed();
                        } else {
                            loadingView.hideLoading();
                            showToast(errorString);
                        }
                    }

                    @Override
                    public void onSuccess(AbstractList<Restaurant> result) {
                        finishLoading();
                        // An empty first page shows the find-a-restaurant empty state; an empty
                        // later page leaves the list unchanged.
                        if (result == null || result.doc == null || result.doc.size() == 0) {
                            if (page == FIRST_PAGE) {
                                loadingView.setGoRecommend(null);
                                loadingView.setEmptyContent(R.drawable.search_restaurant, R.string.find_restaurant);
                            }
                        } else {
                            loadingView.hideLoading();
                            if (page == FIRST_PAGE) {
                                // Clearing only on the first page makes a new search replace the
                                // rows, while later pages append.
                                restaurantAdapter.clear();
                            }
                            restaurantAdapter.addAll(result.doc);
                            // The next page number comes from the server rather than a local
                            // increment, and the pid and end flag are stored with it for the next
                            // loadData call.
                            page = result.nextPage;
                            pid = result.pid;
                            endReached = result.isEnd;
                            updateFooter();
                        }
                    }
                });
    }


}
