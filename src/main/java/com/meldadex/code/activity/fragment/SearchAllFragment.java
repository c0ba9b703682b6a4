/*
 * Runs the all-categories search screen: one result list shown over a recommendation panel of hot
 * keywords and saved search history. The keyword comes from the fragment arguments, the saved
 * state or search(). loadData then sends one fullSearch request and fills SearchResultAdapter.
 * setRecommendVisible from the base class switches between the results and the panel. Taps on
 * history rows and hot words do not search here; they are posted as String events on EventBus, and
 * an Integer event of 0 hides the history block.
 */
package com.meldadex.code.activity.fragment;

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
import com.meldadex.code.adapter.SearchResultAdapter;
import com.meldadex.code.entity.BaseLists;
import com.meldadex.code.entity.SearchAll;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.SearchHistory;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.util.image.LocationHelper2;
import com.meldadex.code.view.HotSearchView;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshBase;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchAllFragment extends SearchBaseFragment implements View.OnClickListener,
	AdapterView.OnItemClickListener {
	private LinearLayout historyLayout;
	private View subRecommendLayout;
	private TextView refreshText;
	private ListView historyList;
	private TextView clearHistoryButton;
	private SearchResultAdapter searchAdapter;
	private SearchHistoryAdapter historyAdapter;
	private SearchHistory historyManager;
	/**
	 * Holds the same list the history adapter was filled from, and refreshHistory reloads both
	 * together, so a tapped row's position indexes this list directly.
	 */
	private ArrayList<String> historyWords;
	/**
	 * A value of -1 leaves keyType out of the request, and any other value is sent as keyType. It
	 * is stored on every search() call, even one that then returns early.
	 */
	private int searchType;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate and again in onViewCreated when the view is recreated;
		// unregistered in onDestroyView.
		EventBus.getDefault().register(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragent_search_book;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under "keyWord", not the "key" argument name. onActivityCreated reads it back, so
		// a restored fragment reloads its last keyword instead of the one it was created with.
		outState.putString("keyWord", keyword);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (savedInstanceState != null) {
			keyword = savedInstanceState.getString("keyWord");
		}

		// Loading is shown first. loadData, setRecommendVisible(false, ...) or the hot-key
		// callbacks hide it again.
		loadingView.showLoading();
		if (!StringUtils.isEmpty(keyword)) {
			loadData();
			setRecommendVisible(true, 0);
		}

		// Hot keys for kind 0 are requested whether or not a keyword exists, so the panel has
		// content when the keyword is cleared.
		loadHotKeys(0);
	}

	@Override
	public void search(String keyWord, int searchType) {
		this.searchType = searchType;
		// A null, empty or whitespace-only keyword goes to the else branch. Repeating the current
		// keyword only stores the type; for example, search("tea", 2) while keyword is "tea" skips
		// the reload.
		if (keyWord != null && !TextUtils.isEmpty(keyWord.trim())) {
			if (keyWord.equals(keyword)) {
				return;
			}
			this.keyword = keyWord;
			// The null check covers a search() call made before onViewCreated has built the
			// adapter.
			if (searchAdapter != null) searchAdapter.setKeyword(keyword);
			resetPaging();
			loadData();
			setRecommendVisible(true, 0);
		} else {
			// The blank value is stored, so a later loadData returns early. Kind 0 then brings the
			// recommendation panel back and reloads the history.
			this.keyword = keyWord;
			setRecommendVisible(false, 0);
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		recommendLayout = view.findViewById(R.id.search_recommend_layout);
		subRecommendLayout = view.findViewById(R.id.sub_recommend_layout);
		hotSearchView = (HotSearchView) view.findViewById(R.id.hot_search_view);
		historyLayout = (LinearLayout) view.findViewById(R.id.history_layout);
		historyList = (ListView) view.findViewById(R.id.search_history_list);
		clearHistoryButton = (TextView) view.findViewById(R.id.clear_history_btn);
		refreshText = (TextView) view.findViewById(R.id.refresh_tv);

		// Results arrive in a single response, and every successful response sets endReached to 1.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		searchAdapter = new SearchResultAdapter(context);
		listView.setAdapter(searchAdapter);

		historyAdapter = new SearchHistoryAdapter(context);
		historyList.setAdapter(historyAdapter);

		historyManager = new SearchHistory(context);
		historyWords = historyManager.loadAll();
		historyList.setOnItemClickListener(this);

		refreshText.setOnClickListener(this);
		clearHistoryButton.setOnClickListener(this);

		// When history is missing or empty, the whole history block is hidden until refreshHistory
		// finds entries again.
		if (historyWords != null && historyWords.size() != 0) {
			historyAdapter.addAll(historyWords);
		} else {
			historyLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void loadData() {
		super.loadData();

		if (loading) return;

		// With no usable keyword there is nothing to request, so the loading state is closed and
		// the list is left as it is.
		if (keyword == null || TextUtils.isEmpty(keyword.trim())) {
			finishLoading();
			loadingView.hideLoading();
			return;
		}

		String url = ServerConfig.getInstance().getMobileUrl() + "fullSearch-v4.2?cityId="
			+ CityManager.getInstance().getCurrentCityIdString(getActivity());

		String encode = null;
		// If encoding throws, encode stays null and the key parameter is left out of the URL.
		try {
			encode = URLEncoder.encode(keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(encode)) url += ("&key=" + encode);
		if (-1 != searchType) url += ("&keyType=" + searchType);
		url += LocationHelper2.getInstance().getPosParam((String) null);
		ApiClient.postOnMainThread(url, null, null,
			new TypeToken<SearchAll>() {
			}.getType(),
			new ApiClient.ResultCallback<SearchAll>() {
				@Override
				public void onError(int errorCode, String msg) {
					finishLoading();
					// Only a first-page failure empties the list. showError then shows the full
					// failed state for page 1 and a toast otherwise.
					if (page == 1) {
						searchAdapter.clear();
					}
					showError(errorCode, msg);
				}

				@Override
				public void onSuccess(SearchAll result) {
					// A response that arrives after the fragment is detached is dropped before it
					// touches any view.
					if (!isAdded()) return;

					finishLoading();

					if (result != null) {
						loadingView.hideLoading();
						try {
							List<BaseLists> searchList = result.searchData;
							List<BaseLists> recommendList = result.recommendData;

							// The adapter is cleared on each success because the whole result set
							// comes in one response.
							searchAdapter.clear();

							if (searchList == null || searchList.size() == 0) {

								// When there are no direct matches, the server's recommendData is
								// shown with setEnableTop(true). The empty state appears only when
								// both lists are empty.
								if (recommendList != null && recommendList.size() != 0) {
									searchAdapter.setEnableTop(true);
									searchAdapter.addAll(recommendList);
								} else {
									loadingView.showEmptyState(R.drawable.no_data, R.string.no_match_result);
								}
							} else {
								searchAdapter.addAll(searchList);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// These run in finally, so even an exception while filling the adapter
							// still sets endReached and refreshes the footer.
							endReached = 1;
							updateFooter();
						}
					} else {
						loadingView.showEmptyState(R.drawable.no_data, R.string.no_match_result);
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
				StatisticsManager.getInstance().trackEvent(getContext(), "search_shop_filter_cli");
				// Sends a new kind-0 hot-key request, carrying the pid kept from the last
				// non-empty response.
				loadHotKeys(0);
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped word is posted on the same String event channel that hot-word taps use.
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

	@Override
	protected void refreshHistory() {
		// Reloads from storage instead of reusing the cached list, so words saved since the view
		// was built appear.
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
