/*
 * Shows a paged list of member activities, ten per page, for the city id given in the "curCityId"
 * argument. showLoading reads the arguments, creates the adapter and base URL and starts the first
 * load. Each loadData adds the page token, page number, city id and flag=1. A successful reply
 * adds rows and copies the paging state back from the reply.
 */
package com.meldadex.code.activity.fragment;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.adapter.MemberActivityAdapter;
import com.meldadex.code.base.YBaseListFragment;
import com.meldadex.code.entity.AbstractList;
import com.meldadex.code.entity.MemberHuodongRight;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.UrlBuilder;

public class MemberHuodongListFragment extends YBaseListFragment {

    private String cityId;
    private MemberActivityAdapter adapter;

    @Override
    protected void showLoading() {
        super.showLoading();
        cityId = getArguments().getString("curCityId");
        int source = getArguments().getInt("source");
        adapter = new MemberActivityAdapter(getContext(), source);
        recyclerView.setAdapter(adapter);
        loader = new UrlBuilder(ServerConfig.getInstance().getMobileUrl() + "privileged/list?pageSize=10");

        loadData();
    }

    @Override
    protected void loadData() {
        super.loadData();
        // pid and page come from the previous reply, e.g. after a reply with nextPage 3 the next
        // request carries page=3.
        loader.appendParam("pid", pageToken);
        loader.appendParam("page", page + "");
        loader.appendParam("cityId", cityId);
        loader.appendRaw("&flag=1");

        ApiClient.postOnMainThread(loader.toUrl(), null, null, new TypeToken<AbstractList<MemberHuodongRight>>() {
        }.getType(), new ApiClient.ResultCallback<AbstractList<MemberHuodongRight>>() {
            @Override
            public void onError(int errCode, String errMsg) {
                onLoadError(errCode, errMsg, adapter.getItemCount());
            }

            @Override
            public void onSuccess(AbstractList<MemberHuodongRight> doc) {
                if (doc != null) {
                    loadingView.hideLoading();
                    // Only the first page replaces the rows; later pages are appended.
                    if (page == 1) {
                        adapter.clearItems();
                    }
                    noMoreFlag = doc.isEnd;
                    pageToken = doc.pid;
                    page = doc.nextPage;
                    adapter.addAll(doc.doc);
                    completeRequest();
                } else {
                    // A null reply shows the empty state only on page 1; on later pages the rows
                    // already shown stay as they are.
                    if (page == 1) {
                        loadingView.showEmptyState(R.drawable.no_found404, R.string.no_match_result);
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recycleview_huodong;
    }
}
