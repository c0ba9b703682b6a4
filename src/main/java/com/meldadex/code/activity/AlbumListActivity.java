/*
 * Shows a pull-to-refresh list of hot albums for the current city, ten per page. loadAlbums
 * fetches one page at a time, guarded by the loading and endReached flags, and sends the pid from
 * the previous response. Pulling down resets that paging state and reloads page 1; pulling up asks
 * for currentPage + 1. Redraws triggered from callbacks or from the worker thread go through the
 * Handler's message codes. A SnsEvent starts a CollectCountUpdater thread that changes one album's
 * collect count and then posts a redraw message.
 */
package com.meldadex.code.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.adapter.HotEnshrineAdapter;
import com.meldadex.code.entity.AbstractList;
import com.meldadex.code.entity.HotEnshrine;
import com.meldadex.code.entity.eventbus.SnsEvent;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.view.LoadingView;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshBase;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlbumListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    PullToRefreshListView refreshListView;
    HotEnshrineAdapter adapter;
    private LoadingView loadingView;
    /**
     * Tag attached to every request, so onDestroy can cancel the ones still in flight.
     */
    String requestTag = "AlbumListActivity";
    private int currentPage;
    private boolean endReached;
    private boolean loading;
    private String pid;

    /**
     * Message codes for handler: end the refresh animation, redraw the list, or end the animation
     * and show the not-found view.
     */
    private final int refreshCompleteWhat = 101;
    private final int notifyDataWhat = 102;
    private final int loadFailedWhat = 103;
    /**
     * Created as a field on the main thread, this Handler runs handleMessage there, which lets
     * CollectCountUpdater ask for a redraw from its background thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == refreshCompleteWhat) {
                refreshListView.onRefreshComplete();
            } else if (msg.what == notifyDataWhat) {
                adapter.notifyDataSetChanged();
            } else if (msg.what == loadFailedWhat) {
                refreshListView.onRefreshComplete();
                loadingView.showNotFound();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enshrine);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        TextView txtTitle = (TextView) findViewById(R.id.header_txt_title);
        Uri data = getIntent().getData();
        String title = null;
        if (data != null) {
            title = data.getQueryParameter("title");
        }
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.album_list_tip);
        }
        this.title = title;
        txtTitle.setText(title);
        refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        findViewById(R.id.header_right_txt).setVisibility(View.GONE);
        findViewById(R.id.header_left_back).setOnClickListener(this);
        ListView refListView = refreshListView.getRefreshableView();
        adapter = new HotEnshrineAdapter();
        refListView.setAdapter(adapter);
        loadingView.startLoading();
        loadAlbums(1);
        refreshListView.setOnRefreshListener(this);
        EventBus.getDefault().register(this);
    }

    public void loadAlbums(int page) {
        // A second call while a request is pending is dropped. Once the last page has been
        // reached, only the refresh indicator is stopped, so a pull-up does not hang.
        if (loading) {
            return;
        }
        if (endReached) {
            handler.sendEmptyMessage(refreshCompleteWhat);
            return;
        }
        loading = true;
        // The pid parameter becomes an empty string when none is known, as after a pull-down
        // refresh.
        String url = String.format(ServerConfig.getInstance().getSnsUrl() + "share/getHotAlbumList?pageSize=10&page=%s&cityId=%s&pid=%s", page,
                CityManager.getInstance().getCurrentCityIdString(this), TextUtils.isEmpty(pid) ? "" : pid);
        ApiClient.postOnMainThread(url, null, requestTag, new TypeToken<AbstractList<HotEnshrine>>() {
        }.getType(), new ApiClient.ResultCallback<AbstractList<HotEnshrine>>() {

            @Override
            public void onError(int error, String message) {
                loading = false;
                // A response that arrives after the activity is finishing or destroyed only clears
                // the loading flag.
                if (!isFinishing() && !isDestroyed()) {
                    handler.sendEmptyMessage(loadFailedWhat);
                    showToast(message);
                }
            }

            @Override
            public void onSuccess(AbstractList<HotEnshrine> abstractList) {
                loading = false;
                // isEnd is an int here; 1 marks the last page and also switches the footer to its
                // end state.
                endReached = abstractList.isEnd == 1;
                if (!isFinishing() && !isDestroyed()) {
                    handler.sendEmptyMessage(refreshCompleteWhat);
                    if (loadingView != null && loadingView.loading) {
                        loadingView.hideLoading();
                    }
                    currentPage = abstractList.page;
                    // The second argument tells the adapter whether the server returned page 1.
                    adapter.updateEnshrines(abstractList.doc, currentPage == 1);
                    if (abstractList.isEnd == 1) {
                        refreshListView.setmFooterLayout();
                    } else {
                        refreshListView.setmFooterLayoutInVisible();
                    }
                    // The pid from this response is sent with the next request.
                    pid = abstractList.pid;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Pending requests with this tag are cancelled along with the event unregistration.
        ApiClient.cancelByTag(requestTag);
        super.onDestroy();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Clearing pid and endReached lets loadAlbums run again from page 1 after the end was
        // reached.
        pid = "";
        endReached = false;
        loadAlbums(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // currentPage is the page number the server reported last.
        loadAlbums(currentPage + 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SnsEvent event) {
        // Events are ignored while the list is empty or when they carry no id; event.data is
        // passed on as the request code.
        if (adapter.enshrines.size() == 0){
            return;
        }
        if (event == null || TextUtils.isEmpty(event.id)) return;
        new CollectCountUpdater(event.id, event.position, event.data).start();
    }

    /**
     * Runs on its own thread and changes collectNum on the adapter's items directly, then asks the
     * handler to redraw.
     */
    class CollectCountUpdater extends Thread {
        String enshrineId;
        int position;
        int requestCode;

        CollectCountUpdater(String enshrineId, int position, int requestCode) {
            this.enshrineId = enshrineId;
            this.position = position;
            this.requestCode = requestCode;
        }

        @Override
        public void run() {
            super.run();
            try {
                //先按位置查找
                if (position >= 0 && position < adapter.enshrines.size()) {
                    HotEnshrine enshrine = adapter.enshrines.get(position);
                    if (TextUtils.equals(enshrine.id, enshrineId)) {
                        // requestCode 1 adds one to collectNum; any other value subtracts one with
                        // a floor of zero, so a count of 0 stays 0.
                        if (requestCode == 1) {
                            //收藏数+1
                            enshrine.collectNum++;
                        } else {
                            //收藏数-1，不小于0
                            enshrine.collectNum = enshrine.collectNum - 1 < 0 ? 0 : enshrine.collectNum - 1;
                        }
                        handler.sendEmptyMessage(notifyDataWhat);
                        return;
                    }
                }
                //位置不符时按id查找
                for (HotEnshrine enshrine : adapter.enshrines) {
                    if (TextUtils.equals(enshrine.id, enshrineId)) {
                        if (requestCode == 1) {
                            //收藏数+1
                            enshrine.collectNum++;
                        } else {
                            //收藏数-1，不小于0
                            enshrine.collectNum = enshrine.collectNum - 1 < 0 ? 0 : enshrine.collectNum - 1;
                        }
                        handler.sendEmptyMessage(notifyDataWhat);
                        break;
                    }
                }
            } catch (Exception e) {
                // Any exception in the lookup is only printed, and no redraw is requested.
                e.printStackTrace();
            }
        }
    }

}
