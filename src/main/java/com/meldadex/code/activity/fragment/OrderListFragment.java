/*
 * Loads a paged list of orders for one status and shows them through OrderListAdapter. showLoading
 * creates the adapter and the request URL, then loads the first page. Each later loadData call
 * reuses the same URL builder with the current statusType, page and pid, and a loading flag keeps
 * two requests from running at once. On success, the server's isEnd, nextPage and pid feed the
 * next call. Page 1 clears the old rows or shows an empty state, while later pages append.
 */
package com.meldadex.code.activity.fragment;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.adapter.OrderListAdapter;
import com.meldadex.code.base.YBaseListFragment;
import com.meldadex.code.entity.AbstractList;
import com.meldadex.code.entity.OrderEntity;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.UrlBuilder;

/**
 * 描述：预订单listfragment
 */

public class OrderListFragment extends YBaseListFragment {

    private OrderListAdapter adapter;
    private int catalog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The status type comes from the arguments, or 0 when there are none, and is sent with
            // every request as statusType.
            catalog = bundle.getInt("BUNDLE_KEY_CATALOG", 0);
        }
    }

    @Override
    protected void showLoading() {
        super.showLoading();
        // A new adapter and URL builder are created on each call, so any rows shown before are
        // replaced.
        adapter = new OrderListAdapter(getContext());
        recyclerView.setAdapter(adapter);

        loader = new UrlBuilder(ServerConfig.getInstance().getMobileUrl() + "order/list?pageSize=10");

        loadData();
    }

    @Override
    public void loadData() {
        super.loadData();
        // Returns early while a request is running. The flag is cleared again in onSuccess.
        if (loading) return;
        loading = true;
        loader.appendParam("statusType", catalog + "");
        loader.appendParam("page", page + "");
        loader.appendParam("pid", pageToken);
        ApiClient.getInstance(getActivity());
        ApiClient.postOnMainThread(loader.toUrl(), null, null, new TypeToken<AbstractList<OrderEntity>>() {
                }.getType(), new ApiClient.ResultCallback<AbstractList<OrderEntity>>() {
                    @Override
                    public void onSuccess(AbstractList<OrderEntity> result) {
                        loading = false;
                        loadingView.hideLoading();
                        long nowtime = System.currentTimeMillis();
                        if (result != null) {
                            try {
                                if (result.doc != null && result.doc.size() > 0) {
                                    // Old rows are cleared only when the response holds data, so
                                    // the previous page 1 stays visible until the new one arrives.
                                    if (page == 1) {
                                        adapter.clearItems();
                                    }
                                    adapter.addAll(result.doc);
                                    // Each appended page sets the adapter's load time to the
                                    // moment this response was handled.
                                    adapter.setLoadTime(nowtime);
                                } else if (page == 1) {
                                    adapter.clearItems();
                                    loadingView.showEmptyState(R.drawable.no_found404, R.string.no_match_result);
                                }
                                // The server's isEnd, nextPage and pid decide whether there is
                                // another page and what the next request sends.
                                noMoreFlag = result.isEnd;
                                page = result.nextPage;
                                pageToken = result.pid;
                                noMoreFlag = result.isEnd;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        completeRequest();
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        onLoadError(errorCode, msg, adapter.getItemCount());
                    }
                });
    }

    /**
     * Paging is reset first so that loadData asks for the first page again.
     */
    public void reload() {
        resetPaging();
        loadData();
    }
}
