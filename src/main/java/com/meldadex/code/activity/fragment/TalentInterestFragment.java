/*
 * Shows a paged list of users tied to the interest id passed in the "InterestId" argument, using a
 * NeighborAdapter set to layout type 103. showLoading builds the adapter and a request URL with a
 * fixed page size of 10, then calls loadData. loadData appends page, interestId and pid and posts
 * the request. The success callback clears the list on page 1 and then either shows an empty state
 * or appends the rows, storing the next page and pid for the following call.
 */
package com.meldadex.code.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.adapter.NeighborAdapter;
import com.meldadex.code.base.YBaseListFragment;
import com.meldadex.code.entity.AbstractList;
import com.meldadex.code.entity.UserTalentShareContentList;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.UrlBuilder;

public class TalentInterestFragment extends YBaseListFragment {
    private String interestId;

    private NeighborAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments, because a null getArguments() throws here;
        // a missing key leaves interestId null.
        interestId = getArguments().getString("InterestId");
    }

    @Override
    protected void showLoading() {
        adapter = new NeighborAdapter(getContext());
        adapter.setLayoutType(103);
        recyclerView.setAdapter(adapter);

        super.showLoading();
        // The loader is rebuilt on every showLoading, so each reload starts from the base URL with
        // pageSize=10 and only the parameters appended in loadData.
        loader = new UrlBuilder(ServerConfig.getInstance().getSnsUrl() + "user/getRecommendTalentListByInterestId?pageSize=10");
        loadData();
    }

    @Override
    public void loadData() {
        super.loadData();
        // The request is sent only when the inherited loading flag is still false after
        // super.loadData has run.
        if (!loading) {
            loader.appendParam("page", page + "");
            loader.appendParam("interestId", interestId);
            loader.appendParam("pid", pageToken);
            ApiClient.postOnMainThread(loader.toUrl(), null, null,
                    new TypeToken<AbstractList<UserTalentShareContentList>>() {
                    }.getType(),
                    new ApiClient.ResultCallback<AbstractList<UserTalentShareContentList>>() {
                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            // The adapter's current item count is passed with the error.
                            onLoadError(errorCode, errorMsg, adapter.getItemCount());
                        }

                        @Override
                        public void onSuccess(AbstractList<UserTalentShareContentList> list) {
                            if (list != null) {
                                // On page 1 old rows are cleared before the new ones are added, so
                                // a reload replaces the list instead of extending it.
                                if (page == 1) {
                                    adapter.clearItems();
                                }
                                // An empty first page shows the no-match state and returns before
                                // the paging fields below are updated.
                                if (page == 1 && (list.doc == null || list.doc.size() == 0)) {
                                    loadingView.showEmptyState(R.drawable.no_data, R.string.no_match_result);
                                    return;
                                } else {
                                    loadingView.hideLoading();
                                }

                                adapter.addAll(list.doc);
                                // The end flag, next page number and pid all come from the
                                // response, so the next loadData asks for exactly the page the
                                // server named.
                                noMoreFlag = list.isEnd;
                                page = list.nextPage;
                                pageToken = list.pid;
                            } else {
                                // A null response shows the empty state only on page 1; on later
                                // pages the rows already shown stay.
                                if (page == 1) {
                                    loadingView.showEmptyState(R.drawable.no_data, R.string.no_match_result);
                                }
                            }
                            completeRequest();
                        }
                    });
        }
    }
}
