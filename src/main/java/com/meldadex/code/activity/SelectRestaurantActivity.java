/*
 * Hosts a FilterRestaurantFragment under a search box and feeds it filter options and the keyword.
 * On create, a saved keyword and type are restored and the keyword is shown in the box. The filter
 * kinds for the current city are then fetched, and the entry whose value is "2" is handed to the
 * fragment. Submitting from the keyboard passes the typed text to the fragment, while emptying the
 * box or tapping clear makes it drop its keyword. A SearchSkuMeal event over EventBus closes the
 * screen, and the back key first closes any open filter tabs.
 */
package com.meldadex.code.activity;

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
import com.meldadex.code.base.BaseFragmentActivity;
import com.meldadex.code.entity.FilterKindFirst;
import com.meldadex.code.entity.FilterKindSecond;
import com.meldadex.code.entity.SearchSkuMeal;
import com.meldadex.code.manager.FilterManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.view.RepeatLoadingView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectRestaurantActivity extends BaseFragmentActivity implements TextView.OnEditorActionListener{
    private EditText searchEdit;
    private String keyword;
    private int type;
    private ImageView  leftImage,clearImage;
    private FilterRestaurantFragment filterFragment;
    /**
     * Reused for each request URL and cleared at the start of loadFilterKinds.
     */
    protected StringBuffer urlBuilder = new StringBuffer();
    /**
     * Guards loadFilterKinds against overlapping requests; it is reset in onError and at the end
     * of addFilterOptions.
     */
    private boolean isRequesting;
    private RepeatLoadingView loadingView;
    /**
     * Only filter kinds whose value matches this mode reach the fragment; nothing here assigns it
     * a value other than "2".
     */
    private String filterMode = "2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keyword and type come back under the keys "key" and "type" written in
        // onSaveInstanceState.
        if (savedInstanceState != null){
            type = savedInstanceState.getInt("type");
            keyword = savedInstanceState.getString("key");
        }
        findViewById(R.id.cancel_btn).setVisibility(View.GONE);
        leftImage = (ImageView) findViewById(R.id.left_img);
        clearImage = (ImageView) findViewById(R.id.clear_search_img);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        leftImage.setImageResource(R.drawable.common_icon_back);
        findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
        leftImage.setVisibility(View.VISIBLE);
        searchEdit.setOnEditorActionListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            //在editText内容发生变化时会触发
            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the text, whether by typing or from code, tells the fragment to drop
                // its keyword; non-empty changes do nothing until the editor action.
                if (TextUtils.isEmpty(s.toString())) {
                    if (filterFragment != null) {
                        filterFragment.clearKeyword();
                    }
                }

            }
        });
        leftImage.setOnClickListener(this);
        clearImage.setOnClickListener(this);
        loadingView = (RepeatLoadingView) findViewById(R.id.loading_view);
        // The loading view spins until loadFilterKinds gets a response and is hidden on both
        // success and error.
        loadingView.startLoading();
        fillKeyword();
        loadFilterKinds();
        searchEdit.setHint(R.string.search_hint_restaurant);
        // Registered here and unregistered in onDestroy, so SearchSkuMeal events reach this
        // activity only between the two.
        EventBus.getDefault().register(this);
    }
    

    /**
     * 把保存的关键字显示在输入框里
     */
    private void fillKeyword() {
        if (!StringUtils.isEmpty(keyword)) {
            searchEdit.setText(keyword + "");
            searchEdit.setSelection(keyword.length());
        }
    }


    @Override
    public Fragment createFragment() {
        Bundle bundle = new Bundle();
        // Keeps the created fragment in filterFragment, which the other handlers null-check, and
        // passes it isInvite set to true.
        filterFragment = new FilterRestaurantFragment();
        bundle.putBoolean("isInvite",true);
        filterFragment.setArguments(bundle);
        return filterFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_book_search_filter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_search_img:
                // Setting empty text also fires afterTextChanged, so the fragment's keyword is
                // cleared through both paths.
                searchEdit.setText("");
                if (filterFragment != null) {
                    filterFragment.clearKeyword();
                }
                break;
            case R.id.left_img:
                finish();
                break;
        }

    }

    public void loadFilterKinds() {
        urlBuilder.setLength(0);

        if (!isRequesting) {
            isRequesting = true;
            // The URL is the mobile base URL, then filter/list-v3.9/, then the current city id.
            urlBuilder.append(ServerConfig.getInstance().getMobileUrl()).append("filter/list-v3.9/").append(CityManager.getInstance().getCurrentCityIdString(this));
            ApiClient.postOnMainThread(urlBuilder.toString(), null, null, FilterKindFirst.class, new ApiClient.ResultCallback<FilterKindFirst>() {
                @Override
                public void onError(int code, String errorMsg) {
                    loadingView.hideLoading();
                    isRequesting = false;
                }

                @Override
                public void onSuccess(FilterKindFirst filterKindFirst) {
                    loadingView.hideLoading();
                    addFilterOptions(filterKindFirst);
                }
            });
        }
    }

    private void addFilterOptions(FilterKindFirst filterKindFirst) {
        // A FilterManager is built for each kind with a non-null value, but only kinds whose value
        // is "2" reach the fragment while filterMode is "2". If several match, each one is passed
        // in list order.
        List<FilterKindSecond> filterKinds = filterKindFirst.urlParamValues;
        String currentFilterType = null;

        for (int i = 0; i < filterKinds.size(); i++) {
            currentFilterType = filterKinds.get(i).value;
            if (currentFilterType != null) {
                FilterManager filterManager = new FilterManager(filterKindFirst, currentFilterType);
                if ("2".equals(filterMode)&&currentFilterType.equals("2")){
                    filterFragment.onFilterChanged(filterManager, null);
                }
            }
        }
        // Cleared only after the loop, so a new load cannot start until all options are handled.
        isRequesting = false;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("key", keyword);
        outState.putInt("type", type);
    }

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		//搜索
        String keyword = searchEdit.getText().toString();
		if (filterFragment != null) {

            filterFragment.setKeyword(keyword);

        }
		return true;
	}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SearchSkuMeal skuMeal) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        if (filterFragment != null && filterFragment.isTabShowing()) {
            filterFragment.hideTabs();
        } else {
            super.onBackPressed();
        }
    }
}
