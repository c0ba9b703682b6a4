/*
 * Lists a user's collected and created albums in a pull-to-refresh list that pages from both ends.
 * For the owner, it keeps the created list in step with album edits, deletions and creations that
 * arrive on EventBus. The user id comes from an intent extra, then a deep-link URI, then the
 * logged-in account, and the create button works only when the list belongs to the logged-in user.
 * loadAlbums is the single fetch path: guarded by the loading and isEnd flags, it sends a tagged
 * ApiClient request with the server's pid cursor and hands the results to the adapter. Refresh
 * completion, error display and redraws after event-driven edits go through Handler messages.
 */
package com.meldadex.code.activity;

import android.content.Intent;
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
import com.meldadex.code.adapter.EnshrineAdapter;
import com.meldadex.code.entity.AbstractObject;
import com.meldadex.code.entity.EnshrinedAlbumList;
import com.meldadex.code.entity.HotEnshrine;
import com.meldadex.code.entity.eventbus.SnsEvent;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.LoadingView;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshBase;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshListView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * render a user's albums
 */
public class UserEnshrinedAlbumListActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView> {


    private PullToRefreshListView listView;

    private EnshrineAdapter adapter;

    /**
     * The last page number the server reported; a pull-up requests page + 1.
     */
    private int page;


    /**
     * Every request here carries this tag, so onDestroy can cancel the outstanding ones.
     */
    private String tag = "UserEnshrinedAlbumListActivity";
    private LoadingView loadingView;

    /**
     * loading blocks a second request while one is in flight; isEnd holds the server's last-page
     * flag and is cleared by any page-1 load.
     */
    private boolean loading;
    private boolean isEnd;

    /**
     * If this is null or empty, loadAlbums does nothing, e.g. when a my-album-list link is opened
     * while logged out.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enshrine);
        if (savedInstanceState != null) {
            userId = savedInstanceState.getString("userId");
        }

        parseIntent(getIntent());
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        TextView titleText = (TextView) findViewById(R.id.header_txt_title);
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
        title = getString(R.string.enshrine_new_name);
        titleText.setText(title);

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        View rightAdd = findViewById(R.id.header_right_txt);
        // Only the owner gets the create button; for anyone else it is hidden but still takes up
        // its space (INVISIBLE).
        if (TextUtils.equals(userId,LoginManager.getInstance().getUserId())){
            rightAdd.setOnClickListener(this);
        }else{
            rightAdd.setVisibility(View.INVISIBLE);
        }

        findViewById(R.id.header_left_back).setOnClickListener(this);
        ListView refreshableView = listView.getRefreshableView();
        // The adapter also gets the owner id, and onLoginSuccess updates it if login sets the id
        // later.
        adapter = new EnshrineAdapter(userId);
        refreshableView.setAdapter(adapter);

        // The first page is requested before the refresh listener is attached.
        loadingView.startLoading();
        loadAlbums(1);

        listView.setOnRefreshListener(this);

        // Stays registered until onDestroy, and both onEventMainThread overloads receive events on
        // the main thread.
        EventBus.getDefault().register(this);
    }

    private void parseIntent(Intent intent){
        // An explicit extra wins and skips both the URI and the login checks.
        userId = intent.getStringExtra("userId");
        if (!TextUtils.isEmpty(userId))return;
        Uri uri = intent.getData();
        if (uri != null){
            String tag = uri.getHost();
            // my-album-list means the logged-in user's own list; if no one is logged in, a login
            // requirement is set and userId stays empty until onLoginSuccess.
            if (TextUtils.equals("my-album-list",tag)){
                if (!LoginManager.getInstance().isLoggedIn(this)){
                    setLoginRequirement(1);
                }else{
                    userId = LoginManager.getInstance().getUserId();
                }
            }else   if (TextUtils.equals("user-album-list",tag)){
                // user-album-list takes the id from the path minus its leading slash, e.g. path
                // "/42" gives "42".
                userId = TextUtils.isEmpty(uri.getPath()) ? "" : uri.getPath().substring(1);
            }
        }

        // Fallback for any case still without an id: use the logged-in user if there is one.
        if (TextUtils.isEmpty(userId)){
            if (LoginManager.getInstance().isLoggedIn(getApplicationContext())){
                userId = LoginManager.getInstance().getUserId();
            }
        }
    }

    @Override
    public void onLoginSuccess() {
        userId = LoginManager.getInstance().getUserId();
        adapter.setOwnerId(userId);
        loadAlbums(1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("userId",userId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SnsEvent event) {
        // Only the owner's own list reacts here; action 4 with a non-empty id reloads from the
        // first page.
        if (!TextUtils.equals(userId,LoginManager.getInstance().getUserId()))return ;
        switch (event.action){
            case 4:
                if (!TextUtils.isEmpty(event.id)) {
                   loadAlbums(1);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AbstractObject object) {
        if (object == null) {
            return;
        }

        // Actions: 103 edits an album, 104 deletes one, 101 adds a new one. Edit and delete search
        // the created list on the main thread; a new album goes straight to the top of the list.
        if (object.data != null && object.action == 103) {
            // 合辑编辑数据返回
            if (!TextUtils.equals(userId, LoginManager.getInstance().getUserId())) {
                return;
            }
            AlbumUpdateThread thread = new AlbumUpdateThread(object.action, (HotEnshrine) object.data);
            // run() is called directly, so no thread starts and the list change is done before
            // this method returns.
            thread.run();

        } else if (object.action == 104 && object.data != null) {
            // 合辑被删除
            if (!TextUtils.equals(userId, LoginManager.getInstance().getUserId())) {
                return;
            }
            AlbumUpdateThread thread = new AlbumUpdateThread(object.action, (HotEnshrine) object.data);
            thread.run();
        } else if (object.action == 101 && object.data != null) {
            if (!TextUtils.equals(userId, LoginManager.getInstance().getUserId())) {
                return;
            }
            //新的合辑插入到列表开头
            HotEnshrine album = (HotEnshrine) object.data;
            adapter.createdList.add(0, album);
            adapter.updateNoData();
            adapter.notifyDataSetChanged();
        }
    }

    public void loadAlbums(int page) {

        // A call made while a request is in flight, or with no user id, is dropped.
        if (loading || TextUtils.isEmpty(userId)) {
            return;
        }

        // Page 1 restarts paging by clearing the pid cursor and isEnd. Past the end, a pull-up
        // only stops the refresh indicator: after isEnd, asking for page 4 sends
        // MSG_REFRESH_COMPLETE and makes no request.
        if (page == 1) {
            pid = "";
            isEnd = false;
        } else if (isEnd) {
            handler.sendEmptyMessage(MSG_REFRESH_COMPLETE);
            return;
        }

        loading = true;

        // For page 2 of user 42 with cursor p9, the query ends in
        // pageSize=10&page=2&userId=42&pid=p9; pid is empty on page 1.
        ApiClient.postOnMainThread(String.format(ServerConfig.getInstance().getSnsUrl() + "share/getMyAlbumList?pageSize=10&page=%s&userId=%s&pid=%s", page, userId,
                        TextUtils.isEmpty(pid) ? "" : pid),
                null,
                tag,
                new TypeToken<EnshrinedAlbumList<HotEnshrine>>() {
                }.getType(),
                new ApiClient.ResultCallback<EnshrinedAlbumList<HotEnshrine>>() {
                    @Override
                    public void onError(int code, String msg) {
                        // loading is cleared before the lifecycle check, so a late callback never
                        // leaves the flag stuck.
                        loading = false;
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        // On error, the handler stops the indicator and shows the not-found view,
                        // and the server message appears as a toast.
                        handler.sendEmptyMessage(MSG_LOAD_ERROR);
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(EnshrinedAlbumList<HotEnshrine> result) {
                        loading = false;
                        // isEnd comes from the collected list's flag, where 1 means there are no
                        // more pages.
                        isEnd = result.myCollectShareAlbumList.isEnd == 1;

                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        handler.sendEmptyMessage(MSG_REFRESH_COMPLETE);
                        if (loadingView != null && loadingView.loading) {
                            loadingView.hideLoading();
                        }

                        // The server's page number, not the requested one, is stored.
                        // updateEnshrines gets true only when that number is 1, and the next
                        // pull-up asks for the following page.
                        UserEnshrinedAlbumListActivity.this.page = result.myCollectShareAlbumList.page;
                        adapter.updateEnshrines(result.myCollectShareAlbumList.doc, result.myShareAlbumList, UserEnshrinedAlbumListActivity.this.page == 1);
                        if (result.myCollectShareAlbumList.isEnd == 1) {
                            listView.setmFooterLayout();
                        } else {
                            listView.setmFooterLayoutInVisible();
                        }

                        // The returned pid is the cursor sent with the next page request.
                        UserEnshrinedAlbumListActivity.this.pid = result.myCollectShareAlbumList.pid;
                    }
                });

    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus and cancels the requests tagged with tag.
        EventBus.getDefault().unregister(this);
        ApiClient.cancelByTag(tag);
        super.onDestroy();
    }

    private String pid;

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pid = "";
        loadAlbums(1);

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Because page holds the last page the server returned, after page 3 this asks for page 4.
        loadAlbums(page + 1);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_right_txt:
                //新建合辑
                StatisticsManager.getInstance().trackEvent(UserEnshrinedAlbumListActivity.this, "my_collect_create_collection_cli");
                EditAlbumActivity.start(UserEnshrinedAlbumListActivity.this, false, null);
                break;
            default:
                super.onClick(v);
                break;

        }
    }

    /**
     * Message codes for handler; they are only compared with each other.
     */
    private final int MSG_REFRESH_COMPLETE = 101;
    private final int MSG_LOAD_ERROR = 102;
    private final int MSG_DATA_CHANGED = 103;
    /**
     * Created with the activity on the main thread, so each branch touches the views and the
     * adapter from that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_COMPLETE:
                    listView.onRefreshComplete();
                    break;
                case MSG_LOAD_ERROR:
                    listView.onRefreshComplete();
                    loadingView.showNotFound();
                    break;
                case MSG_DATA_CHANGED:
                    adapter.notifyDataSetChanged();
                    break;
            }

        }
    };


    /**
     * Matches the event's album by id within the adapter's created list. Only the first match is
     * changed, and then the redraw is queued.
     */
    class AlbumUpdateThread extends Thread {
        public AlbumUpdateThread(int action, HotEnshrine album) {
            this.action = action;
            this.album = album;
        }

        int action;
        HotEnshrine album;

        @Override
        public void run() {
            // The adapter list is changed on the calling (main) thread, and only the notify is
            // posted through the handler.
            super.run();

            List<HotEnshrine> list = adapter.createdList;  //修改的是自己创建的合辑
            // An empty or missing list, or a null album, leaves nothing to match.
            if (list == null || list.size() == 0 || album == null) {
                return;
            }

            // count is fixed before the loop; a removal is safe because the loop returns right
            // after it.
            for (int i = 0, count = list.size(); i < count; i++) {
                HotEnshrine item = list.get(i);
                if (TextUtils.equals(item.id, album.id)) {

                    if (action == 104) {
                        adapter.createdList.remove(i);

                        // Once the last created album is gone, the adapter refreshes its no-data
                        // state.
                        if (adapter.createdList.size() == 0) {
                            adapter.updateNoData();
                        }

                    } else if (action == 103) {
                        adapter.createdList.get(i).title = album.title;
                        adapter.createdList.get(i).isPrivate = album.isPrivate;
                    }
                    // The redraw is queued on the handler, not done inline; if no id matches, no
                    // message is sent.
                    handler.sendEmptyMessage(MSG_DATA_CHANGED);
                    return;
                }
            }
        }
    }


}
