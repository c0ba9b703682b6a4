/*
 * Shows a paged, pull-to-refresh list of ChoicenessProduct items for one topic catalog, named by
 * the catalogId, sectionId and title in the launching link. The activity closes at once when the
 * link has a URI but no catalogId. Otherwise it builds the views and loads page 1. Pull-down
 * reloads page 1 and pull-up fetches the next page. Every request uses the current city at the
 * moment it is sent, and later pages echo the pid from the previous response. Responses update
 * page, isEnd and pid, fill the adapter and end the gesture through the handler.
 */
package com.meldadex.code.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.adapter.ChoicenessProductAdapter;
import com.meldadex.code.entity.AbstractList;
import com.meldadex.code.entity.ChoicenessProduct;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.image.CityManager;
import com.meldadex.code.view.RepeatLoadingView;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshBase;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshListView;

public class BookingSubjectActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    /**
     * sectionId comes from the link; it is passed both to the adapter and into every request URL.
     */
    private String pageTitle,  catalogId, sectionId, pid;

    private ChoicenessProductAdapter adapter;
    private PullToRefreshListView listView;
    private RepeatLoadingView loadingView;

    /**
     * page is the last page the server reported, and isEnd becomes 1 on the final page. Both start
     * at 0.
     */
    private int page, isEnd;

    private final int refreshCode = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_list_view);
        // a link without a catalog has nothing to show
        if (parseIntent(getIntent().getData())) {
            finish();
            // Returning here skips initViews, so no request is sent for a closing activity.
            return;
        }
        initViews();
        loadPage(1);
    }

    private void initViews() {
        ((TextView) findViewById(R.id.header_txt_title)).setText(title = pageTitle);
        findViewById(R.id.header_left_back).setOnClickListener(this);
        findViewById(R.id.header_right_share).setVisibility(View.GONE);
        loadingView = (RepeatLoadingView) findViewById(R.id.loading_view);
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list_view);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        loadingView.setOnFailedClickListener(this);
        loadingView.showLoading();
        // The adapter must be built after parseIntent so it receives the section from the link.
        adapter = new ChoicenessProductAdapter(sectionId);
        listView.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.loading_view) {
            loadingView.playAnimation();
            loadPage(1);
        }else {
            super.onClick(v);
        }
    }

    private boolean parseIntent(Uri uri) {
        if (uri != null) {
            pageTitle = uri.getQueryParameter("title");
            catalogId = uri.getQueryParameter("catalogId");
            sectionId = uri.getQueryParameter("sectionId");
            // When there is no link, this returns false and catalogId stays null, so the activity
            // still loads.
            return TextUtils.isEmpty(catalogId);
        }
        return false;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadPage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // page + 1 counts from the response's page number, for example 2 leads to 3.
        loadPage(page + 1);
    }

    private void loadPage(int page) {
        // Once the last page is reached, only page 1 can be requested again. The message still
        // ends the pull gesture.
        if (isEnd == 1 && page > 1) {
            handler.sendEmptyMessage(200);
            return;
        }
        String url = ServerConfig.getInstance().getMobileUrl() + "topic/bookingTopicFeatures?cityId=%s&catalogId=%s&from=app&page=%d&pageSize=%d&sectionId=%s";
        // The city is read on every call, so a change of current city shows up on the next pull.
        // The page size is fixed at 10.
        String requestUrl = String.format(url, CityManager.getInstance().getCurrentCityId(getApplicationContext()), catalogId, page, 10, sectionId);
        if (page > 1) {
            requestUrl = requestUrl + "&" + "pid=" + pid;
        }
        ApiClient.postOnMainThread(requestUrl, null, null, new TypeToken<AbstractList<ChoicenessProduct>>() {
        }.getType(), new ApiClient.ResultCallback<AbstractList<ChoicenessProduct>>() {
            @Override
            public void onError(int code, String message) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                handler.sendEmptyMessage(refreshCode);
                showToast(message);

                // Only the first-load view switches to its not-found state; later failures just
                // show the toast.
                if (loadingView.loading || loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.showNotFound();
                }
            }

            @Override
            public void onSuccess(AbstractList<ChoicenessProduct> taocanAbstractList) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (loadingView.loading || loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.hideLoading();
                }
                handler.sendEmptyMessage(refreshCode);
                isEnd = taocanAbstractList.isEnd;
                pid = taocanAbstractList.pid;
                int temp = taocanAbstractList.page;
                BookingSubjectActivity.this.page = taocanAbstractList.page;
                // The flag is true only for a page-1 response, which tells a reload apart from an
                // appended page.
                adapter.addProducts(taocanAbstractList.doc, temp == 1);
                // setmFooterLayout is called on the final page, and the invisible variant is used
                // otherwise.
                if (isEnd == 1) {
                    listView.setmFooterLayout();
                } else {
                    listView.setmFooterLayoutInVisible();
                }
            }
        });
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (refreshCode == msg.what) {
                // Ends the refresh indicator for success, failure and the blocked end-of-list case
                // alike.
                listView.onRefreshComplete();
            }
        }
    };
}
