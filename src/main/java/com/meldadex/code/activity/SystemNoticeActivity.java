/*
 * Shows system notices as a paged list with pull-to-refresh at both ends. Data comes from
 * getSystemNotification ten items per page, and the server's nextPage and isEnd drive further
 * loads. Tapping a row opens its linkUrl through Router. A long press opens DeleteCommentDialog;
 * the activity stays registered on EventBus from onCreate to onDestroy, and a DelCommentEvent of
 * type 2 deletes the notice on the server and removes its row.
 */
package com.meldadex.code.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.DeleteCommentDialog;
import com.meldadex.code.adapter.SystemNoticeAdapter;
import com.meldadex.code.base.BaseListViewActivity;
import com.meldadex.code.entity.AbstractList;
import com.meldadex.code.entity.eventbus.DelCommentEvent;
import com.meldadex.code.entity.live.SystemNotice;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.util.ShareRequests;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshBase;
import com.meldadex.router.Router;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class SystemNoticeActivity extends BaseListViewActivity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initContent() {
        setHeaderTitle(R.string.system_notice);
        // The adapter is built with the notice types from StringUtils.getNoticeTypes.
        adapter = new SystemNoticeAdapter(this, StringUtils.getNoticeTypes(this));
        refreshListView.setAdapter(adapter);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.getRefreshableView().setOnItemClickListener(this);
        loadData();
        refreshListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog receives position - 1 and type 2. deleteNotice later uses that number
                // as an adapter index, and onEventMainThread accepts only type 2.
                DeleteCommentDialog.newInstance(position - 1, 2).show(getSupportFragmentManager(), "deleteNotificationList");
                return true;
            }
        });
    }


    @Override
    public void loadData() {
        super.loadData();
        // Requests ten notices for the current page value, which the previous response's nextPage
        // advanced.
        buffer.append(ServerConfig.getInstance().getSecureApiUrl()).append("message/getSystemNotification?")
                .append("pageSize=").append(10).append("&page=").append(page);
        ApiClient.postOnMainThread(buffer.toString(), null, null, new TypeToken<AbstractList<SystemNotice>>() {
        }.getType(), new ApiClient.ResultCallback<AbstractList<SystemNotice>>() {

            @Override
            public void onError(int errorCode, String error) {
                finishLoading();
                showLoadError(errorCode, error);
            }

            @Override
            public void onSuccess(AbstractList<SystemNotice> result) {
                finishLoading();
                try {
                    List<SystemNotice> results = result.doc;
                    // A refresh of the first page clears the list. An empty first page shows the
                    // empty state and returns without updating page or endReached; a null result
                    // throws inside the try and is only printed.
                    if (page == FIRST_PAGE) {
                        adapter.clear();
                        if (null == results || results.size() == 0) {
                            loadingView.showEmptyState(R.drawable.no_data, R.string.no_match_result);
                            return;
                        }
                    }
                    loadingView.hideLoading();
                    page = result.nextPage;
                    endReached = result.isEnd;
                    adapter.addAll(results);

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition takes the list's own position, so non-notice rows are skipped by the
        // type check.
        Object object = refreshListView.getRefreshableView().getItemAtPosition(position);

        try {
            if (object instanceof SystemNotice) {
                String linkUrl = ((SystemNotice) object).linkUrl;
                Router.getInstance().open(this, linkUrl, null);
                StatisticsManager.getInstance().trackEventWithValue(this,
                        "systemmes_info_click", linkUrl);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 系统消息要调删除系统通知接口； 传递消息类别；6－系统消息；
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DelCommentEvent event) {
        if (event.type == 2) {
            StatisticsManager.getInstance().trackEventWithPosition(this, "MESSAGE-delete", "系统通知列表", 1);
            deleteNotice(event.index);
        }
    }

    private void deleteNotice(int index) {
        // A network type of -1 shows a toast and keeps the row.
        if (NetworkUtils.getNetworkType(this) == -1) {
            showToastById(R.string.netWorkError);
            return;
        }
        SystemNotice model = (SystemNotice) adapter.getItem(index);
        if (model != null) {
            // Category "6" is sent with the notice id. The row is removed locally right after the
            // request, without checking a result.
            ShareRequests.deleteNotification(model.id, "6");
            adapter.removeAt(index);
            if (adapter.getCount() == 0 && null != refreshListView) {
                // When the last row is removed, the empty state appears after a 100 ms delay.
                refreshListView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        loadingView.showEmptyState(R.drawable.no_data, R.string.no_match_result);
                    }
                }, 100);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
