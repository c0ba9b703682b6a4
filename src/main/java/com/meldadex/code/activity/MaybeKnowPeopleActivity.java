/*
 * Shows a pull-to-refresh list of users recommended to follow, fetched from the SNS server. The
 * "loading" flag lets only one request run at a time. Every way a request ends goes through
 * onRequestFinished, which clears the flag and sends message 1 to the handler to stop the refresh
 * indicator. Each successful reply replaces the whole list; errors and empty replies show an empty
 * state only while the adapter holds nothing. Tapping a row opens PersonalCenterActivity for that
 * user's id.
 */
package com.meldadex.code.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.adapter.MaybeKnowPeopleAdapter;
import com.meldadex.code.entity.LoginInfoBean;
import com.meldadex.code.entity.MaybeKnowPeop;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.RepeatLoadingView;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshBase;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MaybeKnowPeopleActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private MaybeKnowPeopleAdapter peopleAdapter;
    private RepeatLoadingView loadingView;
    private TextView changeBatchButton;

    /**
     * Rebuilt from scratch on each successful reply before being copied into the adapter.
     */
    private ArrayList<MaybeKnowPeop> peopleList;
    /**
     * Set in loadRecommendations and cleared only in onRequestFinished; it blocks overlapping
     * requests.
     */
    private boolean loading = false;

    /**
     * Message 1 stops the list's refresh indicator. Sending it as a message lets it run after the
     * current refresh callback returns.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                refreshListView.onRefreshComplete();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maybe_know_people);

        findViewById(R.id.header_left_back).setOnClickListener(this);
        title = getString(R.string.maybe_know_people);
        TextView titleTextView = (TextView) findViewById(R.id.header_txt_title);
        titleTextView.setText(title);
        changeBatchButton = (TextView) findViewById(R.id.header_right_txt);

        refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
        listView = refreshListView.getRefreshableView();
        // Both pull directions are enabled, but a pull-up only ends the indicator; it does not
        // load a further page.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(this);
        peopleAdapter = new MaybeKnowPeopleAdapter(this);
        refreshListView.setAdapter(peopleAdapter);
        loadingView = (RepeatLoadingView) findViewById(R.id.loading_layout);
        refreshListView.setOnItemClickListener(this);
        changeBatchButton.setOnClickListener(this);
        changeBatchButton.setText("换一批");
        changeBatchButton.setTextSize(15.0f);
        loadingView.startLoading();
        loadRecommendations();
    }

    /**
     * If a request is already running, this call returns and does nothing.
     */
    public void loadRecommendations() {
        if (loading == false) {
            loading = true;
        } else {
            return;
        }
        String peopleUrl = ServerConfig.getInstance().getSnsUrl() + "user/getRecommendFollowFriend";
        LoginInfoBean loginInfoBean = LoginManager.getInstance().loadLoginInfo(this);
        // Without stored login info the URL has no userId parameter.
        if (loginInfoBean != null) {
            peopleUrl = peopleUrl + "?userId=" + loginInfoBean.id;
        }

        // The raw callback receives an Object, which onSuccess casts to the list type given by the
        // TypeToken.
        ApiClient.postOnMainThread(peopleUrl, null, null, new TypeToken<List<MaybeKnowPeop>>() {
        }.getType(), new ApiClient.ResultCallback() {
            @Override
            public void onError(int code, String message) {
                onRequestFinished();
                // An error only shows the empty state when nothing is listed yet. Otherwise the
                // current rows stay and the message is toasted; a null message shows as "null".
                if (peopleAdapter.getCount() == 0) {
                    loadingView.showEmptyState(R.drawable.no_found404, R.string.no_match_result);
                } else {
                    loadingView.hideLoading();
                    Toast.makeText(MaybeKnowPeopleActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(Object response) {
                onRequestFinished();
                if (response != null) {
                    try {
                        List<MaybeKnowPeop> list = (List<MaybeKnowPeop>) response;
                        // An empty reply shows the empty state only when the adapter is already
                        // empty. With rows present it falls through: the adapter is cleared and
                        // nothing is added, so the list ends up empty.
                        if (list == null || list.size() == 0) {
                            if (peopleAdapter.getCount() == 0) {
                                loadingView.showEmptyState(R.drawable.no_found404, R.string.no_match_result);
                                return;
                            }
                        }
                        loadingView.hideLoading();
                        peopleList = new ArrayList<MaybeKnowPeop>();
                        peopleList.addAll(list);
                        peopleAdapter.clear();
                        peopleAdapter.addAll(peopleList);
                        refreshListView.setmFooterLayout();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (peopleAdapter.getCount() == 0) {
                        loadingView.showEmptyState(R.drawable.no_found404, R.string.no_match_result);
                    } else {
                        loadingView.hideLoading();
                    }
                }
            }
        });
    }

    private void onRequestFinished() {
        // The flag is cleared before the indicator is stopped, so a new pull can start a request
        // right away.
        loading = false;
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A pull during a running request just ends the indicator; the running request still
        // updates the list.
        if (loading) {
            handler.sendEmptyMessage(1);
        } else {
            loadRecommendations();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.header_left_back) {
            finish();
        } else if (id == R.id.header_right_txt) {
            // The header button starts a refresh through the list's own refreshing state instead
            // of calling loadRecommendations here.
            refreshListView.setRefreshing();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The item is read from the inner ListView, which counts header views in position the same
        // way the click does.
        MaybeKnowPeop model = (MaybeKnowPeop) listView.getItemAtPosition(position);
        Intent intent = new Intent(MaybeKnowPeopleActivity.this, PersonalCenterActivity.class);
        // The recommended user's id is passed as the "userId" extra.
        intent.putExtra("userId", model.id);
        startActivity(intent);
    }
}
