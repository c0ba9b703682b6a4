/*
 * Shows the signed-in user's "mine" screen: a pull-to-refresh list whose header carries user info
 * and a badge, followed by menu entries packed into rows of three. When the view is created, a
 * background thread reads the last saved server response while a network request fetches a fresh
 * one. Both parse the same JSON fields into shared fields and post code 1 to the handler, which
 * pushes them into the adapter. Network errors, parse failures and logouts post other codes, which
 * clear the screen only when no cached JSON is held. Local broadcasts and EventBus events re-run
 * the request, and onDestroy unregisters both sources.
 */
package com.meldadex.code.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.meldadex.code.R;
import com.meldadex.code.adapter.MineAdapter;
import com.meldadex.code.cache.CacheFileStore;
import com.meldadex.code.controller.BengBengPopView;
import com.meldadex.code.entity.AbstractObject;
import com.meldadex.code.entity.MineMenu;
import com.meldadex.code.entity.MineMenuGrid;
import com.meldadex.code.entity.MineUser;
import com.meldadex.code.entity.Operate;
import com.meldadex.code.entity.UploadImgProgressInfo;
import com.meldadex.code.entity.eventbus.SnsEvent;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.CookieHelper;
import com.meldadex.code.util.image.GsonHelper;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.RepeatLoadingView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeMineFragment extends HomeFragment implements View.OnClickListener, XRecyclerView.LoadingListener {

    private String url;
    private ArrayList<MineMenu> menus;
    private RepeatLoadingView loadingView;
    private XRecyclerView recyclerView;
    private MineAdapter adapter;
    /**
     * Shared by the writer in loadData and the reader in LoadCacheThread, so both must use this
     * same key to see one another's data.
     */
    private String cacheKey = "HomeMineFragmentV5.0";
    /**
     * Set only by LoadCacheThread and cleared by message 3; while it is non-empty, failure codes
     * leave the previously shown content on screen.
     */
    private String cachedJson;
    /**
     * Holds the badge text built by setMessageNumber; it is pushed to the adapter as the section
     * title each time the handler redraws.
     */
    private String badge;
    private MineUser user;
    private ArrayList<Operate> operates;
    private String loginButton;
    private String welcome;
    private UserStatusReceiver statusReceiver;
    /**
     * Built with no Looper, so it runs on the looper of the thread that constructs the fragment.
     * Codes are: 0 for a request error, 1 for data ready, 2 for a JSON parse failure and 3 for
     * logout.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages can arrive after the fragment has left its activity; touching the adapter
            // and views then would act on a dead screen, so they are dropped.
            if (isDetached() || isRemoving()|| !isAdded()) {
                return;
            }
            // Every outcome ends the pull-to-refresh animation, including errors.
            recyclerView.refreshComplete();
            switch (msg.what) {
                case 3:
                    cachedJson = null;
                    // falls through: the user logged out, show the empty state
                case 0:
                case 2:
                    loadingView.hideLoading();
                    // With cached data present, a failed or unparsable response keeps what is
                    // already shown instead of blanking it.
                    if(StringUtils.isEmpty(cachedJson)){
                        adapter.clearMenuItems();
                        adapter.setSectionTitle(badge);
                        adapter.setUserInfo(null, null, null, null);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 1:
                    loadingView.hideLoading();
                    adapter.clearMenuItems();
                    adapter.setSectionTitle(badge);
                    adapter.setUserInfo(user, operates, loginButton, welcome);
                    if(user!=null){
                        // Saves the UI cookie under the received user id; a response without
                        // userInfo yields a null user and skips this step.
                        CookieHelper.getInstance().saveUiCookie(user.userId,getContext());
                    }
                    if (menus == null || menus.size() == 0) {
                        adapter.notifyDataSetChanged();
                        break;
                    }
                    // Groups menus into rows of three: with 7 menus, i = 0, 3 and 6 each start a
                    // new grid, giving rows of 3, 3 and 1 entries.
                    MineMenuGrid gridData = null;
                    ArrayList<MineMenuGrid> mineMenuGrids = new ArrayList<>();
                    for (int i = 0; i < menus.size(); i++) {
                        if (i % 3 == 0) {
                            gridData = new MineMenuGrid();
                            gridData.menuGrid = new ArrayList<>();
                            mineMenuGrids.add(gridData);
                        }

                        if (gridData != null && gridData.menuGrid != null) {
                            gridData.menuGrid.add(menus.get(i));
                        }
                    }
                    adapter.setMenuItems(mineMenuGrids);
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The badge can be set here before onViewCreated creates the adapter; the handler applies
        // it later via setSectionTitle.
        Bundle bundle = getArguments();
        if (bundle != null) {
            int number = bundle.getInt("messageNumber");
            setMessageNumber(number);
        }
        statusReceiver = new UserStatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.meldadex.user.status.change");
        filter.addAction("com.meldadex.user.info.upgrade");
        // Registered here and unregistered in onDestroy, so the receiver and the EventBus
        // subscription live for the whole fragment lifetime, not just the view.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(statusReceiver, filter);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onLoadMore() {
        // loading more is disabled for this list
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(statusReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // The view may never have been created, so the list is destroyed only if onViewCreated
        // ran.
        if (recyclerView != null) {
            recyclerView.destroy();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingView = (RepeatLoadingView) view.findViewById(R.id.loading_view);
        recyclerView = (XRecyclerView) view.findViewById(R.id.refresh_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MineAdapter();
        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setLoadingMoreProgressStyle(23);
        recyclerView.setArrowImageView(R.drawable.shape_transparent);
        // Paging is off, which is why onLoadMore does nothing.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(this);
        recyclerView.setAdapter(adapter);

        // The fragment is the failed-click listener, so tapping the failure view lands in onClick
        // and retries.
        loadingView.setOnFailedClickListener(this);
        loadingView.startLoading();
        url = ServerConfig.getInstance().getMobileUrl() + "user/centre/mine";
        // The cache read and the network request run at the same time and both write the same
        // fields; the one that finishes last decides what remains on screen.
        new LoadCacheThread().start();
        loadData();
        bengBengController = new BengBengPopView(view.findViewById(R.id.rl_bengBengContainer), "5");

    }

    @Override
    public void onRefresh() {
        loadData();
    }

    private void loadData() {
        // A logged-in user adds the id as a query parameter, for example url + "?userId=42"; a
        // guest sends the bare URL.
        String urlParam = url;
        if (LoginManager.getInstance().isLoggedIn(getContext())) {
            String userId = LoginManager.getInstance().loadLoginInfo(getActivity()).id;
            urlParam = url + "?userId=" + userId;
        }
        ApiClient.postForType(urlParam, null, null, null, new ApiClient.ResultCallback() {
            @Override
            public void onError(int code, String msg) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onSuccess(Object obj) {
                try {
                    // A missing key gives an empty string from optString, and Gson turns that into
                    // null, so absent userInfo or menuList reach the handler as null, which it
                    // checks for.
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    user = GsonHelper.getInstance().gson.fromJson(jsonObject.optString("userInfo"), MineUser.class);
                    menus = GsonHelper.getInstance().gson.fromJson(jsonObject.optString("menuList"), new TypeToken<ArrayList<MineMenu>>() {
                    }.getType());
                    operates = GsonHelper.getInstance().gson.fromJson(jsonObject.optString("operate"), new TypeToken<ArrayList<Operate>>() {
                    }.getType());
                    loginButton = jsonObject.optString("loginButton");
                    welcome = jsonObject.optString("welcome");
                    // The raw response is saved under cacheKey so that LoadCacheThread can show it
                    // before the next request returns.
                    CacheFileStore store = new CacheFileStore(cacheKey);
                    store.save(getContext(), obj);
                    handler.sendEmptyMessage(1);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Code 2 only hides the loading view, and it clears the list only when nothing
                    // is cached.
                    handler.sendEmptyMessage(2);
                }
            }
        });


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.loading_view:
                loadingView.showWithBackground(R.color.transparent);
                loadData();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UploadImgProgressInfo info) {
        // Only status 2 triggers a reload; other upload states are ignored.
        if (info.status == 2) {
            loadingView.showWithBackground(R.color.transparent);
            loadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AbstractObject object) {
        // Only action 100 triggers a reload.
        if (object.action == 100) {
            loadingView.showWithBackground(R.color.transparent);
            loadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SnsEvent event) {
        // Only action 3 triggers a reload.
        if (event.action == 3) {
            loadingView.showWithBackground(R.color.transparent);
            loadData();
        }
    }

    /**
     * Clamps the count into badge text: 150 gives "99+", 0 or any negative gives "", and 7 gives
     * "7".
     */
    public synchronized void setMessageNumber(int number) {
        if (number > 99) {
            badge = "99+";
        } else if (number <= 0) {
            badge = "";
        } else {
            badge = number + "";
        }
        // Before the view exists there is no adapter, so the text is only stored until the next
        // handler redraw.
        if (adapter != null) {
            adapter.setSectionTitle(badge);
        }
    }

    public class UserStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.meldadex.user.status.change".equals(action) || "com.meldadex.user.info.upgrade".equals(action)) {
                // When a status change leaves nobody logged in, message 3 drops the cached JSON so
                // the screen empties. The reload below then runs without a userId.
                if (action.equals("com.meldadex.user.status.change")) {
                    if (!LoginManager.getInstance().isLoggedIn(context)) {
                        handler.sendEmptyMessage(3);
                    }
                }
                // Both actions reload; the overlay uses a transparent background, so content stays
                // visible while the loader shows.
                loadingView.showWithBackground(R.color.transparent);
                loadData();
            }
        }

    }

    /**
     * Runs off the main thread and only writes the shared fields; all UI work is handed to the
     * handler through message 1.
     */
    class LoadCacheThread extends Thread {
        @Override
        public void run() {
            try {
                CacheFileStore store = new CacheFileStore(cacheKey);
                // A missing cache ends the thread quietly; a stored object that is not a String,
                // or bad JSON, throws and is caught below, so nothing is posted.
                cachedJson = (String) store.load(getContext());
                if (cachedJson == null)
                    return;
                JSONObject jsonObject = new JSONObject(cachedJson);
                user = GsonHelper.getInstance().gson.fromJson(jsonObject.optString("userInfo"), MineUser.class);
                menus = GsonHelper.getInstance().gson.fromJson(jsonObject.optString("menuList"), new TypeToken<ArrayList<MineMenu>>() {
                }.getType());
                operates = GsonHelper.getInstance().gson.fromJson(jsonObject.optString("operate"), new TypeToken<ArrayList<Operate>>() {
                }.getType());
                loginButton = jsonObject.optString("loginButton");
                welcome = jsonObject.optString("welcome");
                handler.sendEmptyMessage(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
