/*
 * Search box paired with one filter fragment. The screen is opened either with a data URL carrying
 * key, bizType and catalog, or with type and key extras. bizType "2" selects
 * FilterRestaurantFragment; any other value selects FilterSingleFragment. The filter list for the
 * current city is fetched once on creation and handed to that fragment through FilterManager; when
 * the list has no values, the fragment loads its own data. Submitting the search either returns
 * the key to the caller as result code 1 or, for a data URL, opens SearchActivity.
 */
package com.meldadex.code.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.FilterRestaurantFragment;
import com.meldadex.code.activity.fragment.FilterSingleFragment;
import com.meldadex.code.base.BaseFragmentActivity;
import com.meldadex.code.entity.FilterKindFirst;
import com.meldadex.code.entity.FilterKindSecond;
import com.meldadex.code.manager.FilterManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.view.RepeatLoadingView;

import java.util.List;

/**
 * 搜索与筛选
 */
public class SearchAndFilterActivity extends BaseFragmentActivity implements TextView.OnEditorActionListener {

    private String keyword;
    private EditText searchEdit;
    private ImageView clearButton;
    private ImageView backButton;
    private TextView cancelButton;
    /**
     * Reused for each filter request URL and emptied at the start of loadFilterData.
     */
    protected StringBuffer urlBuilder = new StringBuffer();
    private RepeatLoadingView loadingView;
    /**
     * Stops a second filter request from starting while one is in flight.
     */
    private boolean requesting;
    private String dataUrl;
    private String filterType;
    private String catalog;
    private Intent intent;
    private String bizType;
    private FilterRestaurantFragment restaurantFragment;
    private FilterSingleFragment singleFragment;
    /**
     * When this is 1, submitSearch hands only the key back to the caller, whatever dataUrl holds.
     */
    private int source = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Intent values are read before super.onCreate, so keyword, bizType and dataUrl are
        // already set if createFragment runs during it.
        intent = getIntent();
        dataUrl = intent.getStringExtra("data");
        source = intent.getIntExtra("source", 0);
        if (!TextUtils.isEmpty(dataUrl)) {
            Uri uri = Uri.parse(dataUrl);
            keyword = uri.getQueryParameter("key");
            bizType = uri.getQueryParameter("bizType");
            catalog = uri.getQueryParameter("catalog");
            // With a data URL, catalog doubles as the filter type.
            filterType = catalog;
        } else {
            filterType = intent.getStringExtra("type");
            keyword = intent.getStringExtra("key");
            // For example, type "6" gives bizType "1", while a missing type gives "2".
            bizType = resolveBizType(filterType);
        }
        super.onCreate(savedInstanceState);
        // Saved state overrides the type and key, but bizType keeps the value taken from the
        // intent.
        if (savedInstanceState != null) {
            filterType = savedInstanceState.getString("type");
            keyword = savedInstanceState.getString("key");
        }
        cancelButton = (TextView) findViewById(R.id.cancel_btn);
        backButton = (ImageView) findViewById(R.id.left_img);
        clearButton = (ImageView) findViewById(R.id.clear_search_img);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        View separate = findViewById(R.id.bottom_line);
        separate.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        searchEdit.setOnEditorActionListener(this);
        cancelButton.setVisibility(View.GONE);
        cancelButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit is pushed to the restaurant fragment so it works with the live key;
                // the single fragment is not told.
                keyword = s.toString();
                if (restaurantFragment != null) {
                    restaurantFragment.updateKeyword(keyword);
                }
                if (TextUtils.isEmpty(keyword)) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        loadingView = (RepeatLoadingView) findViewById(R.id.loading_view);
        // Setting the text here runs the watcher above, which forwards the key to the restaurant
        // fragment if it already exists.
        if (!StringUtils.isEmpty(keyword)) {
            searchEdit.setText("" + keyword);
            searchEdit.setSelection(keyword.length());
        }
        loadingView.startLoading();
        loadFilterData();
    }

    @Override
    public Fragment createFragment() {
        Bundle fragParams = new Bundle();
        fragParams.putString("key", keyword);
        fragParams.putBoolean("isNew", true);
        fragParams.putString("data", dataUrl);
        // Both fragment kinds receive the key, the data URL and isNew set to true.
        if ("2".equals(bizType)) {
            restaurantFragment = new FilterRestaurantFragment();
            restaurantFragment.setArguments(fragParams);
            return restaurantFragment;
        } else {
            singleFragment = new FilterSingleFragment();
            singleFragment.setArguments(fragParams);
            return singleFragment;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_book_search_filter;
    }

    @Override
    public String getFragmentTag() {
        return getClass().getSimpleName();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_img:
                // 返回
                finish();
                break;
            case R.id.cancel_btn:
                // 回首页
                startActivity(new Intent(this, HomeActivity.class));
                break;
            case R.id.clear_search_img:
                searchEdit.setText("");
                break;
        }
    }

    public void loadFilterData() {
        urlBuilder.setLength(0);
        if (!requesting) {
            requesting = true;
            // The request URL is the mobile base URL plus filter/list-v4.2/ and the current city
            // id.
            urlBuilder.append(ServerConfig.getInstance().getMobileUrl()).append("filter/list-v4.2/")
                    .append(CityManager.getInstance().getCurrentCityIdString(this));
            ApiClient.ResultCallback<FilterKindFirst> tokenListener = new ApiClient.ResultCallback<FilterKindFirst>() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    // The not-found view is shown even while finishing; requesting is cleared only
                    // for a live activity, so a later call can try again.
                    loadingView.showNotFound();
                    if (SearchAndFilterActivity.this.isFinishing()) {
                        return;
                    }
                    requesting = false;
                }

                @Override
                public void onSuccess(FilterKindFirst first) {
                    loadingView.hideLoading();
                    if (SearchAndFilterActivity.this.isFinishing()) {
                        return;
                    }
                    if (first != null) {
                        applyFilters(first);
                    }
                }
            };
            ApiClient.postOnMainThread(this.urlBuilder.toString(), null, null, FilterKindFirst.class, tokenListener);
        }
    }

    /**
     * For each second-level value, a fresh FilterManager is built from the whole response and that
     * value, reset to defaults, and passed to the fragment, giving one onFilterChanged call per
     * value in list order. A null fragment field is recovered from the fragment manager by tag,
     * such as after the activity is recreated. With no values, the fragment's loadData runs
     * instead.
     */
    private void applyFilters(FilterKindFirst first) {
        List<FilterKindSecond> secondFilters = first.urlParamValues;
        if (secondFilters != null && secondFilters.size() != 0) {
            for (int i = 0; i < secondFilters.size(); i++) {
                FilterKindSecond second = secondFilters.get(i);
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(getClass().getSimpleName());
                if ("2".equals(bizType)) {
                    FilterManager manager = new FilterManager(first, second.value);
                    if (restaurantFragment == null && fragment != null && fragment instanceof FilterRestaurantFragment) {
                        restaurantFragment = (FilterRestaurantFragment) fragment;
                    }
                    if (restaurantFragment != null) {
                        manager.resetDefaults();
                        restaurantFragment.onFilterChanged(manager, null);
                    }
                } else {
                    FilterManager manager = new FilterManager(first, second.value);
                    if (singleFragment == null && fragment != null && fragment instanceof FilterSingleFragment) {
                        singleFragment = (FilterSingleFragment) fragment;
                    }
                    if (singleFragment != null) {
                        manager.resetDefaults();
                        singleFragment.onFilterChanged(manager, null);
                    }
                }
            }
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(getClass().getSimpleName());
            if ("2".equals(bizType)) {
                if (restaurantFragment == null && fragment != null && fragment instanceof FilterRestaurantFragment) {
                    restaurantFragment = (FilterRestaurantFragment) fragment;
                }
                if (restaurantFragment != null) {
                    restaurantFragment.loadData();
                }
            } else {
                if (singleFragment == null && fragment != null && fragment instanceof FilterSingleFragment) {
                    singleFragment = (FilterSingleFragment) fragment;
                }
                if (singleFragment != null) {
                    singleFragment.loadData();
                }
            }
        }
        // Cleared after the response is applied, so loadFilterData can issue a new request.
        requesting = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("key", keyword);
        outState.putString("type", filterType);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Every editor action, not only search, submits the key and closes the screen.
        submitSearch();
        return false;
    }

    private void submitSearch() {
        String key = searchEdit.getText().toString();
        // With source 1 the key goes back as result code 1. Otherwise, a data URL starts a new
        // SearchActivity with key and type, and a plain launch returns key and type as result code
        // 1, which SearchActivity.onActivityResult passes to its booking fragment.
        if (this.source == 1) {
            intent.putExtra("key", key);
            setResult(1, intent);
        } else {
            FilterSingleFragment fragment = singleFragment;
            //如果为外部传入的dataUrl,则跳转至搜索页面
            if (dataUrl != null) {
                Intent resultIntent = new Intent(this, SearchActivity.class);
                resultIntent.putExtra("key", key);
                resultIntent.putExtra("type", filterType);
                startActivity(resultIntent);
            } else {
                intent.putExtra("key", key);
                intent.putExtra("type", filterType);
                setResult(1, intent);
            }
        }
        // The screen closes on every path, after the result is set or SearchActivity is started.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Types "1", "2" and "6" map to bizType "1"; any other type, including null, maps to "2".
     */
    public String resolveBizType(String argType) {
        String bizType;
        if ("1".equals(argType) || "2".equals(argType) || "6".equals(argType)) {
            bizType = "1";
        } else {
            bizType = "2";
        }
        return bizType;
    }
}
