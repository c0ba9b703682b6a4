/*
 * Channel search: extends the base search screen with a channel adapter and a startSearch that
 * posts the keyword, page and any pid to the search endpoint, 10 results per page. Each response
 * replaces the list on page 1 or appends to it otherwise. It then stores the server's paging
 * values for the next pull up. Every keystroke is also reported as a statistics event.
 */
package com.meldadex.code.activity;

import android.net.Uri;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.adapter.SearchTalkAdapter;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.entity.AbstractList;
import com.meldadex.code.entity.live.Channel;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;

import java.util.List;

public class SearchChannelActivity extends SearchBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        searchEdit.setHint(R.string.search_hint_channel);
        // Assigned after super.onCreate, which has already run the keyword watcher once with
        // adapter still null.
        adapter = new SearchTalkAdapter(this);
        listView.setAdapter(adapter);
        ((SearchTalkAdapter) adapter).setKeyword(tabName);
    }

    @Override
    public void startSearch() {
        super.startSearch();
        // Same endpoint as content search; type 2 selects channels. The keyword is appended
        // URL encoded.
        requestUrl.append(ServerConfig.getInstance().getSnsUrl()).append("share/searchSnsData?pageSize=").append(10).append("&key=").append(Uri.encode(keyword))
                .append("&page=").append(page).append("&type=").append(2);
        // pid is left off the first request after a keyword change, because onKeywordChanged sets
        // it to null.
        if (!StringUtils.isEmpty(pid)) {
            requestUrl.append("&pid=").append(pid);
        }
        ApiClient.postOnMainThread(requestUrl.toString(), null, null, new TypeToken<AbstractList<Channel>>() {
                }.getType(), new ApiClient.ResultCallback<AbstractList<Channel>>() {
                    @Override
                    public void onSuccess(AbstractList<Channel> list) {
                        // Runs before any branch, so the loading flag is cleared and the animation
                        // stops, even on the empty-result return.
                        finishLoading();
                        if (list != null) {
                            List<Channel> talks = list.doc;
                            if (page == 1) {
                                adapter.clear();
                            }
                            // An empty first page shows the no-match state and returns before
                            // isEnd, page and pid are updated.
                            if (page == 1 && (talks == null || talks.size() == 0)) {
                                loadingView.showEmptyState(R.drawable.no_data, R.string.no_match_result);
                                return;
                            }

                            adapter.addAll(talks);
                            loadingView.hideLoading();
                            // Example: a first response with nextPage 2 and isEnd 0 makes the next
                            // pull up request page=2 with the returned pid; isEnd 1 instead stops
                            // further requests.
                            isEnd = list.isEnd;
                            page = list.nextPage;
                            pid = list.pid;
                            updateFooter();
                        }

                    }

                    @Override
                    public void onError(int code, String errMessage) {
                        onLoadError(code, errMessage);
                    }
                });
    }

    @Override
    protected void onSearchTextChanged(String text) {
        // The value joins the tab name, a fixed label and the typed text with commas; for example,
        // tab "A" and text "abc" give "A,相关频道,abc".
        StatisticsManager.getInstance().trackEventWithValue(this, "global_search_content_input", tabName + ",相关频道," + text);
    }
}
