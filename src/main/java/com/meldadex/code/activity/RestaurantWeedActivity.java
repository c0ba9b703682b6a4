/*
 * Searches restaurant items by keyword and shows the results in a pull-to-refresh list with
 * paging. Every text change, search key press, retry tap and pull calls search. It builds the
 * query from the current city, an optional position and the pid token from the last reply, then
 * posts it. The reply sets the page and pid fields used by the next request, and refreshHandler
 * ends the pull animation after each reply.
 */
package com.meldadex.code.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.adapter.SearchSkuAdapter;
import com.meldadex.code.entity.AbstractList;
import com.meldadex.code.entity.LocationInfo;
import com.meldadex.code.entity.SearchBook;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.util.image.LocationHelper2;
import com.meldadex.code.view.RepeatLoadingView;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshBase;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshListView;

public class RestaurantWeedActivity extends BaseActivity implements TextWatcher,
		TextView.OnEditorActionListener, PullToRefreshBase.OnRefreshListener2 {
	PullToRefreshListView resultList;
	SearchSkuAdapter adapter;
	ImageView clearButton;
	EditText searchEdit;
	RepeatLoadingView loadingView;

	/**
	 * Token returned by the last accepted reply and sent with every later request. It is only
	 * replaced on success, so it carries over when the keyword changes.
	 */
	private String pid;
	/**
	 * Page number of the last accepted reply; pull-up asks for the page after it.
	 */
	private int page;
	/**
	 * Key of the most recent request; replies for any other key are dropped.
	 */
	String keyword;
	private final int refreshMessageWhat = 1000;
	/**
	 * Ending the pull-to-refresh is posted as a message, so it runs after the current callback
	 * returns rather than inside it.
	 */
	Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == refreshMessageWhat) {
				resultList.onRefreshComplete();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_restaurant_weeds);

		initViews();
		
		// The first search uses an empty key for page 1, so the list fills before the user types.
		search("", 1);
	}

	private void initViews() {
		searchEdit = (EditText) findViewById(R.id.search_edit);
		searchEdit.addTextChangedListener(this);
		searchEdit.setOnEditorActionListener(this);
		searchEdit.setHint(R.string.tip_input_restaurant_weed);
		
		findViewById(R.id.left_img).setOnClickListener(this);
		clearButton = (ImageView) findViewById(R.id.clear_search_img);
		clearButton.setOnClickListener(this);

		//显示搜索按钮的下划线
		findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);

		resultList = (PullToRefreshListView) findViewById(R.id.weed_search_list);
		// BOTH allows a pull-down, which reloads page 1, and a pull-up, which loads the next page.
		resultList.setMode(PullToRefreshBase.Mode.BOTH);
		resultList.setOnRefreshListener(this);
		adapter = new SearchSkuAdapter(this);
		resultList.setAdapter(adapter);

		loadingView = (RepeatLoadingView) findViewById(R.id.loading_view);
		// A tap on the failed view arrives in onClick with the loading_view id.
		loadingView.setOnFailedClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();

		if (vid == R.id.left_img) {
			finish();
		} else if (vid == R.id.clear_search_img) {
			searchEdit.setText(null);
			// setText(null) has already triggered afterTextChanged, which searched with "". The
			// keyword is then reset to "", so a retry or a pull-down afterwards searches with "".
			keyword = "";
		} else if (vid == R.id.loading_view) {
			// A retry reruns the current keyword from page 1.
			loadingView.playAnimation();
			search(keyword, 1);
		} else {
			super.onClick(v);
		}
	}
	
	/**
	 * 搜索
	 */
	public void search(String key, int page){
		StatisticsManager.getInstance().trackEventWithValue(getApplicationContext(),"bacao_search_words",key);
		// key is URL-encoded before it goes into the query. A null key is formatted as the text
		// "null".
		String url = String.format(
				ServerConfig.getInstance().getMobileUrl()
				+ "search-v4.2?bizType=2&sort=2&cityId=%s&page=%d&pageSize=10&key=%s", 
				CityManager.getInstance().getCurrentCityId(this), page, Uri.encode(key));
		
		LocationInfo location = LocationHelper2.getInstance().getLocation();
		// The position is sent as longitude first, then latitude.
		if (location != null) {
			//加入经纬度参数
			url += "&pos=" + location.longitude + "," + location.latitude;
		}
		
		if (!TextUtils.isEmpty(pid)) {
			url += "&pid=" + pid;
		}
		
		// The keyword is set before the request goes out. For example, typing "a" then "ab" sends
		// two requests, and if the "a" reply arrives last, requestKey "a" differs from keyword
		// "ab", so that reply is ignored.
		this.keyword = key;
		final String requestKey = key;
		ApiClient.postOnMainThread(url, null, null, SearchBook.class, new ApiClient.ResultCallback<SearchBook>() {
			
			@Override
			public void onSuccess(SearchBook bean) {
				if (!TextUtils.equals(requestKey, keyword)) {
					return;
				}
				loadingView.setVisibility(View.GONE);
				AbstractList list = bean.searchData;
				pid = list.pid;
				// The page number comes from the server, and a reply for page 1 replaces the list
				// instead of adding to it. Replies for a keyword other than the current one are
				// ignored.
				RestaurantWeedActivity.this.page = list.page;
				if (RestaurantWeedActivity.this.page == 1) {
					adapter.clear();
				}
				adapter.addAll(list.doc);
				refreshHandler.sendEmptyMessage(refreshMessageWhat);
			}
			
			@Override
			public void onError(int code, String message) {
				// Errors also end the refresh, and the empty state is shown only when the list
				// holds nothing, so a failed next page leaves the results already shown.
				refreshHandler.sendEmptyMessage(refreshMessageWhat);
				if (adapter.getCount() == 0) {
					loadingView.setVisibility(View.VISIBLE);
					loadingView.showEmptyState(R.drawable.no_data, R.string.no_match_result);
				}
			}
		});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
		// Each edit starts a new page-1 search, so each change to the text sends its own request.
		search(s.toString(), 1);
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			// The search key sends the same text again, even though afterTextChanged has already
			// searched for it.
			search(v.getText().toString(), 1);
			StringUtils.hideKeyboard(this, searchEdit);
			return true;
		}
		return false;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		search(keyword, 1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// The next page is derived from the page in the last accepted reply, for example page 2
		// leads to a request for page 3.
		search(keyword, page + 1);
	}
}
