/*
 * Shows the user's gold records as a paged list. initContent attaches the adapter and starts the
 * first load. Each loadData call builds a request URL from the inherited buffer, the page counter
 * and a pid cursor that the server returns. The first page's response replaces the list and later
 * pages append to it. Each non-empty response also sets the end flag, the next page and the pid
 * that the following call will send.
 */
package com.meldadex.code.activity;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.adapter.GoldDetailAdapter;
import com.meldadex.code.base.BaseListViewActivity;
import com.meldadex.code.entity.AbstractList;
import com.meldadex.code.entity.UserGold;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;

public class GoldDetailActivity extends BaseListViewActivity {
    private String pid;

    @Override
    protected void initContent() {
        adapter = new GoldDetailAdapter(this);
        refreshListView.setAdapter(adapter);
        setHeaderTitle(R.string.gold_detail);
        loadData();
    }

    @Override
    public void loadData() {
        super.loadData();
        buffer.append(ServerConfig.getInstance().getApiUrl())
                .append("purse/usergolds/details?pageSize=")
                .append(10)
                .append("&page=")
                .append(page);
        // When page equals FIRST_PAGE, any pid kept from an earlier response is left off, so the
        // first page is always requested without a cursor.
        if (page != FIRST_PAGE && !TextUtils.isEmpty(pid)) {
            buffer.append("&pid=").append(pid);
        }
        ApiClient.postOnMainThread(buffer.toString(), null, null, new TypeToken<AbstractList<UserGold>>() {}.getType(), new ApiClient.ResultCallback() {
            @Override
            public void onError(int error, String message) {
                finishLoading();
                // On the first page a failure shows the not-found state. On later pages it only
                // hides the loading view, so rows already shown stay visible.
                if (page == FIRST_PAGE) {
                    loadingView.showNotFound();
                } else {
                    loadingView.hideLoading();
                }
            }

            @Override
            public void onSuccess(Object object) {
                finishLoading();
                if (object != null) {
                    if (((AbstractList) object).doc != null && ((AbstractList) object).doc.size() != 0) {
                        loadingView.hideLoading();
                        // Only the first page clears the adapter, so later pages append below the
                        // existing rows.
                        if (page == FIRST_PAGE) {
                            adapter.clear();
                        }
                        adapter.addAll(((AbstractList) object).doc);
                        // These three values drive the next loadData call: page goes into the URL,
                        // pid is sent as the cursor, and endReached is taken from isEnd.
                        endReached = ((AbstractList) object).isEnd;
                        page = ((AbstractList) object).nextPage;
                        pid = ((AbstractList) object).pid;
                        updateFooter();
                    } else if (page == FIRST_PAGE) {
                        adapter.clear();
                        loadingView.showEmptyState(R.drawable.no_data, R.string.no_match_result);
                    }
                } else {
                    // A null response clears the list and shows the empty state whatever page was
                    // requested.
                    adapter.clear();
                    loadingView.showEmptyState(R.drawable.no_data, R.string.no_match_result);
                }
            }
        });
    }
}
