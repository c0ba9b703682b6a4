/*
 * Shows the message tab: a pull-to-refresh list of challenge entries. When the view is created,
 * the spinner starts, CachedListLoader posts the last saved list to handler as message 100 from a
 * background thread, and loadChallenges fetches fresh data. A successful non-empty response is
 * cached and replaces the rows. showChallenges turns each Challenge into adapter rows by
 * shareType, and message 0 ends the refresh animation. The requesting flag allows one request at a
 * time.
 */
package com.meldadex.code.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.activity.MessageActivity;
import com.meldadex.code.adapter.ChallengeAdapter2;
import com.meldadex.code.cache.CacheFileStore;
import com.meldadex.code.entity.Challenge;
import com.meldadex.code.entity.ChallengeActivity;
import com.meldadex.code.entity.ChallengeTip;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.view.RepeatLoadingView;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshBase;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshListView;

import java.util.List;

/**
 * @description 消息
 */

public class HomeMessageFragment extends HomeFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private TextView messageNumberView;


    private TextView titleView;
    private PullToRefreshListView listView;

    private RepeatLoadingView loadingView;
    private ChallengeAdapter2 messageAdapter;
    /**
     * Set by loadChallenges and cleared in both of its callbacks, so pulls and retries made during
     * a request are dropped.
     */
    private boolean requesting = false;
    private String cacheKey = "home_message_v4.9";
    private ImageView addFriendButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_follow, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.msg_layout);
        messageNumberView = (TextView) view.findViewById(R.id.message_number_tv);
        titleView = (TextView) view.findViewById(R.id.msg_title);
        addFriendButton = (ImageView) view.findViewById(R.id.add_friend_img);
        listView = (PullToRefreshListView) view.findViewById(R.id.refresh_listview);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        loadingView = (RepeatLoadingView) view.findViewById(R.id.loading_view);

        messageAdapter = new ChallengeAdapter2(getContext());
        listView.setAdapter(messageAdapter);
        listView.setOnRefreshListener(this);
        loadingView.setOnFailedClickListener(this);
        relativeLayout.setOnClickListener(this);
        addFriendButton.setOnClickListener(this);
        Bundle bundle = getArguments();
        // Arguments are optional; without them the layout's default title stays.
        if (bundle != null) {
            setMessageNumber(bundle.getInt("messageNumber"));
            String title = bundle.getString("title");
            if (!StringUtils.isEmpty(title)) {
                titleView.setText(title);
            }
        }
        // The cache read and the request race. Whichever result is shown last wins, because
        // showChallenges clears the adapter first.
        loadingView.startLoading();
        CachedListLoader cl = new CachedListLoader();
        cl.start();
        loadChallenges();


    }

    private void loadChallenges() {
        if (requesting) {
            return;
        }
        requesting = true;

        String url = ServerConfig.getInstance().getSnsUrl() + "share/getChallengeList";
        String cityId = CityManager.getInstance().getCurrentCityIdString(getContext());

        // The city id is appended only when it is non-empty; otherwise the request carries no
        // query string.
        if (!StringUtils.isEmpty(cityId)) {
            url = url + "?cityId=" + cityId;
        }

        // Callbacks run on the main thread, so they touch the views directly.
        ApiClient.postOnMainThread(url, null, null, new TypeToken<List<Challenge>>() {
                }.getType(),
                new ApiClient.ResultCallback<List<Challenge>>() {
                    @Override
                    public void onError(int errorCode, String msg) {
                        handler.sendEmptyMessage(0);
                        requesting = false;
                        // The not-found layer appears only when no rows are shown, so a failed
                        // refresh keeps the cached rows visible.
                        if (messageAdapter.getCount() == 0) {
                            loadingView.showNotFound();
                        }
                    }

                    @Override
                    public void onSuccess(List<Challenge> body) {
                        requesting = false;
                        handler.sendEmptyMessage(0);

                        // A null or empty result shows the empty state and leaves the cache
                        // untouched.
                        if (body == null || body.size() == 0) {
                            loadingView.showEmptyState(R.drawable.no_data, R.string.no_match_result);
                        } else {
                            CacheFileStore fileStore = new CacheFileStore(cacheKey);
                            fileStore.save(getContext(), body);
                            showChallenges(body);
                            listView.setmFooterLayout();
                        }
                    }
                });
    }

    /**
     * Types 55, 56 and 59 become one row each, with their shareType copied into every nested
     * ChallengeActivity. Type 57 becomes a tip header row followed by each data item as its own
     * row. Other types are dropped. Example: [57 with 3 items, 55] gives 1+3+1 = 5 rows.
     */
    private void showChallenges(List<Challenge> body) {
        loadingView.hideLoading();
        messageAdapter.clear();
        for (int i = 0; i < body.size(); i++) {

            Challenge challenge = body.get(i);

            switch (challenge.shareType) {
                case 55:
                case 56:
                case 59:
                    for (ChallengeActivity challengeActivity : challenge.data) {
                        challengeActivity.shareType = challenge.shareType;
                    }
                    messageAdapter.add(challenge);
                    break;

                case 57:

                    ChallengeTip challengeTip = new ChallengeTip();
                    challengeTip.title = challenge.title;
                    challengeTip.schemeUrl = challenge.schemeUrl;
                    challengeTip.shareType = challenge.shareType;
                    messageAdapter.add(challengeTip);
                    messageAdapter.addAll(challenge.data);
                    break;
            }

        }
        messageAdapter.notifyDataSetChanged();
    }


    public synchronized void setMessageNumber(int number) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loading_view:
                loadingView.playAnimation();
                loadChallenges();
                break;
            case R.id.add_friend_img:

                break;

            case R.id.msg_layout:
                startActivity(new Intent(getContext(), MessageActivity.class));
                break;

        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadChallenges();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // No loading happens here; this only stops the refresh animation, and the list is set to
        // pull from the start only.
        handler.sendEmptyMessage(0);
    }

    /**
     * Message 0 ends the pull-to-refresh animation, and message 100 shows a cached list from
     * CachedListLoader.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    listView.onRefreshComplete();
                    break;
                case 100:
                    try {
                        // Unchecked cast; any failure while showing the rows is printed and the
                        // message is dropped.
                        List<Challenge> body = (List<Challenge>) msg.obj;
                        showChallenges(body);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }
    };


    /**
     * A null or unreadable cache posts nothing, so the spinner stays until the network answers.
     */
    private class CachedListLoader extends Thread {

        @Override
        public void run() {
            try {
                CacheFileStore fileStore = new CacheFileStore(cacheKey);
                List<Challenge> body = (List<Challenge>) fileStore.load(getContext());
                if (body == null) {
                    return;
                }
                Message message = handler.obtainMessage(100);
                message.obj = body;
                handler.sendMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
