/*
 * Shared base for the search tabs. It reads the keyword and tab settings from the arguments,
 * fetches hot keywords and recommendation data, and switches between the result list and the
 * recommendation panel. Subclasses implement search() and override the empty hooks that the
 * network callbacks here call. A kind number chooses which cached list a check looks at: 0 and 1
 * are the two hot-word lists, 2 is the recommended word list and 3 is the recommended user list.
 * loadData here only resets the page-one view state; SearchAllFragment and SearchBookFragment call
 * it first and then send their own request.
 */
package com.meldadex.code.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.base.TopListFragment;
import com.meldadex.code.callback.TextCallback;
import com.meldadex.code.entity.HotKeyWords;
import com.meldadex.code.entity.live.Channel;
import com.meldadex.code.entity.live.RecommendUser;
import com.meldadex.code.entity.live.SearchRecommend;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.view.HotSearchView;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshBase;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchBaseFragment extends TopListFragment {

	/**
	 * Read from the "type" argument. SearchBookFragment.handleIntent compares it with incoming
	 * intents and replaces it.
	 */
	protected int type;
	protected ArrayList<RecommendUser> userList;
	protected ArrayList<String> wordList;
	/**
	 * Holds the last non-empty hot-word lists for kind 0 and kind 1. An empty reply does not
	 * overwrite them.
	 */
	private List<String> hotWords;
	private List<String> bookHotWords;
	protected List<Channel> tagList;
	protected HotSearchView hotSearchView;
	protected View recommendLayout;
	protected String keyword;
	protected String tabName;
	protected int tabType;
	/**
	 * Holds the pid from the last non-empty hot-key response and sends it with the next
	 * loadHotKeys call. Until then it is null and no pid is sent.
	 */
	private String hotKeysPid;
	/**
	 * 是否执行下拉刷新操作
	 */
	private boolean pullRefreshing;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		// getArguments() must not be null here. The "key" argument is only the starting keyword;
		// saved state or search() can replace it later.
		keyword = bundle.getString("key");
		type = bundle.getInt("type");
		tabType = bundle.getInt("tabType");
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Label used in hot-word click tracking: the first string when tabType is 1, the second
		// otherwise.
		tabName = (tabType == 1) ? "预订" : "社区";
	}

	abstract public void search(String keyWord, int searchType);

	/**
	 * On an error or a null response, kind 1 checks the user list and any other kind checks the
	 * word list. A successful response checks whichever of the two lists it lacks.
	 */
	protected void loadRecommend(final int kind) {
		ApiClient.postOnMainThread(ServerConfig.getInstance().getSnsUrl() + "share/getSearchRecommendData?type=" + kind, null, null, SearchRecommend.class, new ApiClient.ResultCallback() {
			@Override
			public void onError(int errorCode, String msg) {
				loadingView.hideLoading();
				if (kind == 1)
					checkEmpty(3);
				else
					checkEmpty(2);

			}

			@Override
			public void onSuccess(Object result) {
				loadingView.hideLoading();
				if (result != null) {
					SearchRecommend recommend = (SearchRecommend) result;
					userList = (ArrayList<RecommendUser>) recommend.userList;
					if (userList != null)
						showRecommendUsers(userList);
					else
						checkEmpty(3);

					tagList = recommend.tagList;
					wordList = (ArrayList<String>) recommend.wordList;
					if (wordList != null)
						showHotWords(wordList);
					else
						checkEmpty(2);

				} else {
					if (kind == 1)
						checkEmpty(3);
					else
						checkEmpty(2);

				}
			}
		});
	}


	public void loadHotKeys(final int kind) {
		String url = ServerConfig.getInstance().getMobileUrl() + "search/hostKeys-v4.2?cityId="
			+ CityManager.getInstance().getCurrentCityIdString(getActivity());

		// No pid is sent on the first call or after responses that carried none.
		if (!StringUtils.isEmpty(hotKeysPid))
			url += "&pid=" + hotKeysPid;

		url += "&type=" + kind;
		ApiClient.postOnMainThread(url, null, null,
			new TypeToken<HotKeyWords>(){}.getType(),
			new ApiClient.ResultCallback<HotKeyWords>() {

				@Override
				public void onError(int errorCode, String msg) {
					loadingView.hideLoading();
					checkEmpty(kind);
					setRecommendVisible(false, kind);
				}

				@Override
				public void onSuccess(HotKeyWords hotKeyWords) {
					loadingView.hideLoading();
					// An empty reply keeps the previous cached words and pid. checkEmpty hides the
					// sub panel only if nothing was cached for this kind, and the recommendation
					// panel is shown again.
					if (hotKeyWords == null || hotKeyWords.words == null
						|| hotKeyWords.words.size() == 0) {

						checkEmpty(kind);
						setRecommendVisible(false, kind);

						return;
					}

					hotKeysPid = hotKeyWords.pid;

					// The listener is replaced on each success. A tapped word is tracked with the
					// value tabName, the fixed label and the word joined by commas, and is then
					// posted as a String event.
					hotSearchView.setListener(new TextCallback() {
						@Override
						public void onTextChanged(String text) {
							StatisticsManager.getInstance().trackEventWithValue(
								getActivity(),
								"global_search_hotwords_click",
								tabName + "," + "预订" + "," + text
							);
							EventBus.getDefault().post(text);
						}
					});

					if (kind == 0)
						hotWords = hotKeyWords.words;
					else
						bookHotWords = hotKeyWords.words;

					hotSearchView.setHotWords(hotKeyWords.words);
				}
			});
	}

	/**
	 * Unknown kinds do nothing.
	 */
	private void checkEmpty(int kind) {
		switch (kind) {
			case 0:
				if (hotWords == null || hotWords.size() == 0) {
					hideSubRecommend();
				}
				break;
			case 1:
				if (bookHotWords == null || bookHotWords.size() == 0) {
					hideSubRecommend();
				}
				break;
			case 2:
				if (wordList == null || wordList.size() == 0) {
					hideSubRecommend();
				}
				break;
			case 3:
				if (userList == null || userList.size() == 0) {
					hideSubRecommend();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Set before calling super so that it is already true if that call leads to loadData.
		pullRefreshing = true;
		super.onPullDownToRefresh(refreshView);
	}

	@Override
	public void loadData() {
		super.loadData();

		if (!isAdded()) {
			return;
		}

		// On the first page the list is redrawn and scrolled to the top. The loading view turns
		// transparent unless a pull-down started this load.
		if (page == 1) {
			if (adapter != null && listView != null) {
				adapter.notifyDataSetChanged();
				listView.getRefreshableView().setSelection(0);
			}

			if (!pullRefreshing) loadingView.setBackgroundResource(R.color.transparent);
		}
		// Cleared on every call, so one pull-down affects only one load.
		pullRefreshing = false;
	}

	protected void showError(int errorCode, String msg) {
		finishLoading();
		// A first-page failure replaces the screen with the failed state. Later pages keep the
		// rows already loaded and show the message as a toast; a null msg shows the text "null".
		if (page == 1) {
			loadingView.showFailed();
		} else {
			loadingView.hideLoading();
			showToast(msg + "");
		}
	}

	protected void setRecommendVisible(boolean show, int kind) {
		// Does nothing until a subclass has bound recommendLayout in onViewCreated.
		if (recommendLayout == null) return;

		if (show) {
			// When show is true the results are on screen, so the panel is hidden. When it is
			// false the panel is restored.
			recommendLayout.setVisibility(View.GONE);
		} else {
			// Kinds 2 and 3 show the panel only if their list has items, and otherwise hide the
			// sub panel. Any other kind always shows it.
			if (kind == 2 || kind == 3) {
				if (kind == 2) {
					if (wordList != null && wordList.size() != 0)
						recommendLayout.setVisibility(View.VISIBLE);
					else
						hideSubRecommend();
				} else if (kind == 3) {
					if (userList != null && userList.size() != 0)
						recommendLayout.setVisibility(View.VISIBLE);
					else
						hideSubRecommend();
				}
			} else {
				recommendLayout.setVisibility(View.VISIBLE);
			}
			// History is reloaded each time the panel returns, and then the loading view is
			// dismissed.
			refreshHistory();
			loadingView.hideLoading();
		}
	}

	protected void showHotWords(List<String> wordList) {

	}

	protected void showRecommendUsers(List<RecommendUser> userList) {
	}

	protected void refreshHistory() {
	}

	protected void hideSubRecommend() {
	}

}
