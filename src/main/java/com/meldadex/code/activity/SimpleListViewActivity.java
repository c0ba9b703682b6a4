/*
 * Shows a paged list fetched from the server, with pull-down to reload page 1 and pull-up to fetch
 * the next page. Each success stores a pid cursor, which is sent with later page requests, and the
 * page number that the next pull-up increments, or an end marker that stops further requests.
 * Callbacks run on the main thread, and spinner completion is posted through the handler.
 */
package com.meldadex.code.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.adapter.MemberEnshrineAdapter;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.entity.AbstractList;
import com.meldadex.code.entity.MemberEnshrine;
import com.meldadex.code.view.LoadingView;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshBase;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshListView;

public class SimpleListViewActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView listView;
    private MemberEnshrineAdapter adapter;
    private LoadingView loadingView;
    /**
     * Cursor returned by the last successful response; it is null until the first success.
     */
    private String pid;
    /**
     * Page number of the last loaded page, or Integer.MAX_VALUE once the server reports the end.
     */
    private int nextPage;
    private final int MSG_REFRESH_COMPLETE = 101;
    private final int MSG_LOAD_COMPLETE = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        initViews();
        loadData(1);
    }

    private void initViews() {
        TextView tvTitle = (TextView) findViewById(R.id.header_txt_title);
        title = getString(R.string.member_enshrine_list);
        tvTitle.setText(R.string.member_enshrine_list);
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new MemberEnshrineAdapter();
        listView.setOnRefreshListener(this);
        listView.getRefreshableView().setAdapter(adapter);
        findViewById(R.id.header_left_back).setOnClickListener(this);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setOnFailedClickListener(this); //点击重新请求
        loadingView.startLoading();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The failed-state retry reloads from page 1; every other click goes to the base handling.
        if (id != R.id.load_view) {
            super.onClick(v);
        } else {
            loadData(1);
        }
    }

    public void loadData(final int page) {
        // pid is the last parameter; a null pid is formatted as the text null.
        String url = String.format(ServerConfig.getInstance().getMobileUrl() + "user/vipcenter/myHostCollect?page=%d&pageSize=%d&pid=%s", page, 10, pid);
        if (page == 1) {
            // Cutting at the last & removes the pid parameter, so page 1 becomes
            // ...myHostCollect?page=1&pageSize=10.
            int endIndex = url.lastIndexOf("&");
            url = url.substring(0, endIndex); //请求第一页的时候不带pid
        }
        ApiClient.postOnMainThread(url, null, null, new TypeToken<AbstractList<MemberEnshrine>>() {
        }.getType(), new ApiClient.ResultCallback<AbstractList<MemberEnshrine>>() {
            @Override
            public void onSuccess(AbstractList<MemberEnshrine> memberEnshrineAbstractList) {
                // Skips all view updates once the activity is finishing or destroyed.
                if (isFinishing() || isDestroyed()) return;
                handler.sendEmptyMessage(MSG_REFRESH_COMPLETE);
                loadingView.hideLoading();
                pid = memberEnshrineAbstractList.pid;
                // The flag is true only when the server reports page 1.
                adapter.addItems(memberEnshrineAbstractList.doc, memberEnshrineAbstractList.page == 1);
                if (memberEnshrineAbstractList.isEnd == 1) {
                    // With this marker set, the next pull-up only stops its spinner and sends no
                    // request.
                    nextPage = Integer.MAX_VALUE;
                    listView.setmFooterLayout();
                } else {
                    // After page 2 arrives, nextPage is 2 and the next pull-up asks for page 3.
                    nextPage = memberEnshrineAbstractList.page;
                    listView.setmFooterLayoutInVisible();
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (isFinishing() || isDestroyed()) return;
                // Errors on later pages show a toast and stop the pull-up spinner.
                if (page == 1) {
                    // A failed first page shows the not-found state.
                    handler.sendEmptyMessage(MSG_LOAD_COMPLETE);
                } else {
                    handler.sendEmptyMessage(MSG_REFRESH_COMPLETE);
                }
                showToast(message);
            }
        });
    }

    /**
     * Created on the main thread, so the completion messages are handled there on a later loop
     * pass.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_COMPLETE:
                    listView.onRefreshComplete();
                    break;
                case MSG_LOAD_COMPLETE:
                    loadingView.showNotFound();
                    listView.onRefreshComplete();
                    break;
            }
        }
    };

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The check runs before nextPage + 1 is computed, so the end marker never overflows.
        if (nextPage == Integer.MAX_VALUE) {
            handler.sendEmptyMessage(MSG_REFRESH_COMPLETE);
        } else {
            loadData(nextPage + 1);
        }
    }

}
