/*
 * Content search: the same paged flow as the channel screen, with the content adapter and a
 * request of type 3 to the shared search endpoint. startSearch builds the URL after the base class
 * has reset it. The callback either fills the list or shows the empty or error state, and it
 * stores isEnd, page and pid for the next pull up. Each keystroke is reported to statistics with a
 * content label.
 */
package com.meldadex.code.activity;

import android.net.Uri;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.adapter.SearchContentOnlyAdapter;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.entity.AbstractList;
import com.meldadex.code.entity.live.Content;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;

import java.util.List;

public class SearchContentActivity extends SearchBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        searchEdit.setHint(R.string.search_hint_content);
        // Assigned after super.onCreate, so the search started there by the initial keyword ran
        // while adapter was still null.
        adapter = new SearchContentOnlyAdapter(this);
        listView.setAdapter(adapter);
        ((SearchContentOnlyAdapter) adapter).setKeyword(tabName);
    }

    @Override
    public void startSearch() {
        super.startSearch();
        // type 3 selects content results; Uri.encode makes the keyword fit the query string, so "a
        // b" becomes "a%20b".
        requestUrl.append(ServerConfig.getInstance().getSnsUrl()).append("share/searchSnsData?pageSize=").append(10).append("&key=").append(Uri.encode(keyword))
                .append("&page=").append(page).append("&type=").append(3);
        // The server's pid is sent back only after a page has returned one.
        if (!StringUtils.isEmpty(pid)) {
            requestUrl.append("&pid=").append(pid);
        }
        ApiClient.postOnMainThread(requestUrl.toString(), null, null, new TypeToken<AbstractList<Content>>() {
                }.getType(), new ApiClient.ResultCallback<AbstractList<Content>>() {
                    @Override
                    public void onSuccess(AbstractList<Content> list) {
                        // Called first, so loading is cleared on every success, even for an empty
                        // or null list.
                        finishLoading();
                        if (list != null) {
                            List<Content> contents = list.doc;
                            // A first page replaces earlier rows, which also covers a pull down
                            // after results were already shown.
                            if (page == 1) {
                                adapter.clear();
                            }
                            // With no rows on page 1, the empty state is shown and the paging
                            // values stay unchanged.
                            if (page == 1 && (contents == null || contents.size() == 0)) {
                                loadingView.showEmptyState(R.drawable.no_data, R.string.no_match_result);
                                return;
                            }

                            adapter.addAll(contents);
                            loadingView.hideLoading();

                            // These three values drive the next pull up: isEnd 1 ends paging;
                            // otherwise page is the next page to request.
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
        // Same event name as channel search; only the label between the commas differs.
        StatisticsManager.getInstance().trackEventWithValue(this, "global_search_content_input", tabName + ",相关内容," + text);
    }
}
