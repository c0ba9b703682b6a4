/*
 * Shows a paged list of live-stream statistics, either per session or per month, as chosen by the
 * "BUNDLE_KEY_CATALOG" argument. onViewCreated sets up the list and adapter and starts the first
 * load. loadData builds the request URL in the inherited buffer and posts it. A successful reply
 * is stored in statistics and passed on to the handler, which fills or clears the adapter and
 * copies the paging state (end flag, next page, page token) from the reply.
 */
package com.meldadex.code.activity.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;

import com.meldadex.code.R;
import com.meldadex.code.adapter.LiveStatisticsAdapter;
import com.meldadex.code.base.TopListFragment;
import com.meldadex.code.entity.live.LiveStatisticsList;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshBase;

public class LiveStatisticsFragment extends TopListFragment {

    private LiveStatisticsList statistics;
    private int catalog; // 0-场次统计，1-月份统计
    private String pageToken;
    /**
     * Created without a Looper argument, so it posts to the thread that builds the fragment;
     * messages carry no data, and the reply is read from the statistics field.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            finishLoading();
            // Only a first-page load replaces the rows; later pages are appended.
            if (page == 1) {
                adapter.clear();
            }
            if (page == 1 && (statistics == null || statistics.doc == null || statistics.doc.size() == 0)) {
                loadingView.showEmptyState(R.drawable.no_data, R.string.no_match_result);
            } else {
                loadingView.hideLoading();
                adapter.addAll(statistics.doc);
            }
            // Paging state comes from the reply, e.g. a reply with nextPage 2 and isEnd false
            // makes the next loadData request page=2.
            if (statistics != null) {
                endReached = statistics.isEnd;
                page = statistics.nextPage;
                pageToken = statistics.pid;
            }
            updateFooter();
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new LiveStatisticsAdapter(getContext());
        catalog = getArguments().getInt("BUNDLE_KEY_CATALOG");
        adapter.setSelectedPosition(catalog);
        listView.setAdapter(adapter);
        loadingView.showLoading();
        loadData();
    }

    @Override
    public void loadData() {
        super.loadData();
        // Any catalog other than 0 selects the monthly endpoint, and both ask for 10 rows, e.g.
        // catalog 0 on page 1 requests getShareWebcastStatListByUserId?pageSize=10&page=1.
        if (catalog == 0) {
            buffer.append(ServerConfig.getInstance().getSnsUrl()).append("user/getShareWebcastStatListByUserId?pageSize=").append(10).append("&page=").append(page);
        } else {
            buffer.append(ServerConfig.getInstance().getSnsUrl()).append("user/getShareWebcastMonthStatListByUserId?pageSize=").append(10).append("&page=").append(page);
        }
        ApiClient.postOnMainThread(buffer.toString(), null, null, LiveStatisticsList.class, new ApiClient.ResultCallback() {
            @Override
            public void onError(int errCode, String errMsg) {
                sendLoadResult(errCode, errMsg);
            }

            @Override
            public void onSuccess(Object obj) {
                statistics = (LiveStatisticsList) obj;
                handler.sendEmptyMessage(1);
            }
        });
    }
}
