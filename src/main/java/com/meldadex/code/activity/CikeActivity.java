/*
 * Shows a paged feed of the latest share content in a pull-to-refresh list, ten items per request,
 * appended to a LiveFeedAdapter. initContent reads an optional "id" query parameter from the
 * launching URI, registers with EventBus and starts the first load; onDestroy unregisters. Each
 * response carries an end flag, the next page number and a pid cursor, which loadData stores and
 * sends back on later pages. SnsEvent posts of type 4 or 104 go to the adapter twice, once on the
 * main thread and once on a background thread.
 */
package com.meldadex.code.activity;

import com.meldadex.code.R;
import com.meldadex.code.adapter.LiveFeedAdapter;
import com.meldadex.code.base.BaseListViewActivity;
import com.meldadex.code.entity.eventbus.SnsEvent;
import com.meldadex.code.entity.live.CikeList;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.view.AdWebViewManager;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshBase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CikeActivity extends BaseListViewActivity {

    /**
     * Read from the launch URI's "id" query parameter and null when absent; it is handed to
     * AdWebViewManager only when the first page loads.
     */
    private String cikeId;
    /**
     * Paging cursor from the last response; added as "&pid=" only on pages after the first.
     */
    private String pid;

    @Override
    protected void initContent() {
        if (getIntent() != null && getIntent().getData() != null && getIntent().getData().getQuery() != null) {
            cikeId = getIntent().getData().getQueryParameter("id");
        }
        EventBus.getDefault().register(this);
        setHeaderTitle(R.string.cike);
        adapter = new LiveFeedAdapter(this, 104);
        refreshListView.setAdapter(adapter);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SnsEvent event) {
        // handleSnsEvent runs on the main thread here, so it can update list views.
        if (event.type == 4 || event.type == 104) {
            ((LiveFeedAdapter) adapter).handleSnsEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(SnsEvent event) {
        // The same event also arrives on an EventBus background thread, where updateFollowState
        // runs off the main thread.
        if (event.type == 4 || event.type == 104) {
            ((LiveFeedAdapter) adapter).updateFollowState(event);
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        if (page == 1) {
            AdWebViewManager.getInstance().setDiscoverSubCatalog(cikeId);
        }
        // Example: page 3 with a stored pid "p" gives a URL ending
        // "getLatestShareContentList?pageSize=10&page=3&pid=p".
        buffer.append(ServerConfig.getInstance().getSnsUrl()).append("share/getLatestShareContentList?pageSize=").append(10).append("&page=").append(page);
        if (!StringUtils.isEmpty(pid) && page != 1) {
            buffer.append("&pid=").append(pid);
        }
        ApiClient.postOnMainThread(buffer.toString(), null, null, CikeList.class, new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                finishLoading();
                try {
                    CikeList trendList = (CikeList) result;
                    // The list is cleared before the emptiness check, so a refresh that returns
                    // nothing empties the list and shows the empty state; the early return leaves
                    // endReached, page and pid unchanged.
                    if (page == 1) {
                        adapter.clear();
                        if (trendList.doc == null || trendList.doc.size() == 0) {
                            loadingView.showEmptyState(R.drawable.no_data, R.string.no_match_result);
                            return;
                        }
                    }

                    loadingView.hideLoading();
                    adapter.addAll(trendList.doc);
                    endReached = trendList.isEnd;
                    // The next request uses the server's nextPage rather than page + 1.
                    page = trendList.nextPage;
                    pid = trendList.pid;

                    updateFooter();

                } catch (Exception e) {
                    // A null result fails here and is only logged, so the paging fields keep their
                    // old values.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorType, String responseString) {
                // The loading state ends before the error view is shown, on failure as well as on
                // success.
                finishLoading();
                showLoadError(errorType, responseString);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
