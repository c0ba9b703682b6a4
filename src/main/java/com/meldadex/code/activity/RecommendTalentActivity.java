/*
 * Shows a one-screen list of recommended users that is fetched from the server, with
 * pull-to-refresh disabled. The confirm button logs a statistics event and finishes, while back
 * presses are swallowed, so confirm is the normal way out. A failed request closes the screen.
 * Tapping the loading view's failure state shows the animation again and repeats the fetch.
 */
package com.meldadex.code.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.adapter.RecommendAdapter;
import com.meldadex.code.entity.UserTalentShareContentList;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.view.RepeatLoadingView;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshBase;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RecommendTalentActivity extends BaseActivity {

    private RepeatLoadingView loadingView;
    private RecommendAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talent);
        PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.talent_gallery_view);
        // Pulling is turned off because the whole list arrives in a single request.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
        loadingView = (RepeatLoadingView) findViewById(R.id.loading_view);
        // Failure taps reach onClick under the loading view's own id, which starts a retry.
        loadingView.setOnFailedClickListener(this);
        loadingView.startLoading();
        adapter = new RecommendAdapter();
        listView.setAdapter(adapter);
        loadRecommendTalents();
        TextView titleView = (TextView) findViewById(R.id.header_txt_title);
        title = getString(R.string.recommend_for_you);
        titleView.setText(title);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.confirm_btn:
                StatisticsManager.getInstance().trackEvent(this, "recommend_page_sure");
                finish();
                break;
            case R.id.loading_view:
                loadingView.playAnimation();
                loadRecommendTalents();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        //do nothing
    }

    private void loadRecommendTalents() {
        loadingView.showLoadingWithBackground(R.color.transparent);
        Type type = new TypeToken<ArrayList<UserTalentShareContentList>>() {
        }.getType();
        String url = ServerConfig.getInstance().getSnsUrl() + "user/getRecommendTalentsForRegister";
        // The TypeToken type tells ApiClient to parse the response into a list of recommended
        // users for the adapter.
        ApiClient.postOnMainThread(url, null, null, type, new ApiClient.ResultCallback<ArrayList<UserTalentShareContentList>>() {
            @Override
            public void onError(int code, String msg) {
                // Any request error closes the screen instead of showing a retry state.
                finish();
            }

            @Override
            public void onSuccess(ArrayList<UserTalentShareContentList> obj) {
                // A null or empty result calls finish to close the screen.
                if (obj == null || obj.isEmpty()) {
                    finish();
                }
                adapter.setItems(obj);
                loadingView.hideLoading();
            }
        });
    }
}
