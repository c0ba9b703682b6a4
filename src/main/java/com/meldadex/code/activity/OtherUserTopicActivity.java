/*
 * Shows one user's topic catalogs as a paged grid loaded from the social server. onCreate reads
 * the user id, starts the first request, then tells the adapter whether the list belongs to the
 * signed-in user. onRefresh sends the same request again. Each successful response passes its
 * paging fields (isEnd, nextPage, pid) into the base class state, so the next call asks for the
 * following page.
 */
package com.meldadex.code.activity;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.adapter.CatalogManageAdapter;
import com.meldadex.code.base.BaseGridViewActivity;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.entity.AbstractList;
import com.meldadex.code.entity.live.CatalogItem;
import com.meldadex.code.entity.live.ListTopicCatalog;
import com.meldadex.code.util.StringUtils;

import java.util.ArrayList;

/**
 * 个人页 话题达人
 */

public class OtherUserTopicActivity extends BaseGridViewActivity {

    /**
     * One adapter serves the whole activity: a page-1 response clears it, and later pages add to
     * it.
     */
    private CatalogManageAdapter topicAdapter = new CatalogManageAdapter();
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // userId goes straight into the request query string: the extra "id", else the route's
        // meldadex://user-topic-list?id=... parameter.
        userId = getIntent().getStringExtra("id");
        // The link is used only when the "id" extra is missing and the launch intent carries a
        // data URI.
        if (userId == null && getIntent().getData() != null) {
            userId = getIntent().getData().getQueryParameter("id");
        }
        loadTagList();
        boolean isOwn = StringUtils.isCurrentUser(userId,this);
        topicAdapter.setOwnList(isOwn);
    }

    @Override
    protected void initView() {
        recyclerView.setAdapter(topicAdapter);
        setTitleRes(R.string.activity_title_talk);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        loadTagList();
    }

    private void loadTagList() {
        // The page size is fixed at 10. page is sent as it stands, and after a successful response
        // it holds the server's nextPage.
        ApiClient.postOnMainThread(ServerConfig.getInstance().getSnsUrl() + "user/getMyTagList?userId=" + userId + "&pageSize=10&page=" + page,
                null, null, new TypeToken<ListTopicCatalog<CatalogItem>>() {
                }.getType(), new ApiClient.ResultCallback<ListTopicCatalog<CatalogItem>>() {
                    @Override
                    public void onError(int errorCode, String message) {
                        // A failed request replaces the grid with the not-found state and stops
                        // the refresh indicator.
                        loadingView.showNotFound();
                        showToast("" + message);
                        finishRefreshing();
                    }

                    @Override
                    public void onSuccess(ListTopicCatalog<CatalogItem> response) {
                        loadingView.hideLoading();
                        finishRefreshing();
                        if (response != null) {
                            AbstractList<CatalogItem> data = response.dataList;
                            // Both page==1 checks read page before it is overwritten below, so
                            // they refer to the request that just returned.
                            if (page == 1) topicAdapter.clearCatalogs();
                            // A response without dataList still calls updateCatalogs, with null
                            // items and the response's manageTagList.
                            ArrayList<CatalogItem> items = data != null ? data.doc : null;
                            topicAdapter.updateCatalogs(items, response.manageTagList, page == 1);
                            // Paging state changes only when dataList is present; otherwise page
                            // stays the same and the next load asks for that page again.
                            if (data != null) {
                                isEnd = data.isEnd;
                                page = data.nextPage;
                                pid = data.pid;
                                updatePagination();
                            }
                        }
                    }
                });
    }
}
