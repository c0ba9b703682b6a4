/*
 * Shows paged package search results. When the first page finds nothing, it falls back to a
 * recommendation list with a header row. Filters come from the query parameters of the schemeUrl
 * argument, and the keyword comes from search. loadData posts both as form parameters to the
 * search-v4.2 endpoint, and its callback either fills the adapter or hands the recommendations to
 * showResult. hasResult records whether real results were shown, and isHasResult exposes it.
 */
package com.meldadex.code.activity.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.activity.SkuSearchActivity;
import com.meldadex.code.adapter.SkuListAdapter;
import com.meldadex.code.base.TopListFragment;
import com.meldadex.code.entity.AbstractList;
import com.meldadex.code.entity.SearchBook;
import com.meldadex.code.entity.SearchSku;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;

import java.util.List;

/**
 * 套系搜索结果
 */
public class SkuSearchFragment extends TopListFragment {

    private String keyWord;
    private String schemeUrl;

    /**
     * Set to true after any page with search rows, and back to false when a first page falls back
     * to recommendations.
     */
    private boolean hasResult;

    /**
     * Returns the fragment registered under SKU_TAG, or a new one with schemeUrl in its arguments.
     * Without an activity it returns a bare instance that has no arguments.
     */
    public static SkuSearchFragment getOrCreate(SkuSearchActivity activity, String schemeUrl) {
        SkuSearchFragment fragment = null;
        if (activity != null && activity.getSupportFragmentManager() != null) {
            fragment = (SkuSearchFragment) activity.getSupportFragmentManager().findFragmentByTag("SKU_TAG");
            if (fragment == null) {
                fragment = new SkuSearchFragment();
                Bundle bundle = new Bundle();
                bundle.putString("schemeUrl", schemeUrl);
                fragment.setArguments(bundle);
                activity.getSupportFragmentManager().beginTransaction().add(fragment, "SKU_TAG");
            }
        } else {
            fragment = new SkuSearchFragment();
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        schemeUrl = getArguments().getString("schemeUrl");
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        adapter = new SkuListAdapter(getContext());
        listView.setAdapter(adapter);

    }

    @Override
    public void loadData() {
        super.loadData();
        loading = true;
        buffer.append(ServerConfig.getInstance().getMobileUrl()).append("search-v4.2");
        FormParams params = new FormParams();
        if (!TextUtils.isEmpty(schemeUrl)) {
            Uri uri = Uri.parse(schemeUrl);
            // Every query parameter of schemeUrl becomes a form parameter. For example, a
            // schemeUrl ending in ?city=5&sort=1 adds city=5 and sort=1 ahead of key and page.
            for (String key : uri.getQueryParameterNames()) {
                params.add(key, uri.getQueryParameter(key));
            }
        }
        if (!TextUtils.isEmpty(keyWord)) {
            params.add("key", keyWord);
        }
        params.add("page", "" + page);
        // pid carries the server cursor from the previous page.
        if (page != 1 && !TextUtils.isEmpty(query)) {
            params.add("pid", query);
        }

        ApiClient.postOnMainThread(buffer.toString(), params, null, new TypeToken<SearchBook>() {
                }.getType(),
                new ApiClient.ResultCallback<SearchBook>() {
                    @Override
                    public void onError(int errorNo, String strMsg) {
                        sendLoadResult( errorNo, strMsg);
                    }

                    @Override
                    public void onSuccess(final SearchBook bean) {
                        finishLoading();
                        try {
                            // A null bean or nested field throws inside this block; the exception
                            // is caught and printed, after finishLoading has already run.
                            AbstractList searchData = bean.searchData;
                            List<SearchSku> lstRecommend = bean.recommendData;
                            // An empty result falls back to the recommendations with adapter mode
                            // 5; showResult acts only on the first page.
                            if (searchData == null || searchData.doc == null || searchData.doc.size() == 0) {
                                showResult(lstRecommend, 5);
                            } else {
                                hasResult = true;
                                loadingView.hideLoading();
                                if (page == 1) {
                                    adapter.clear();
                                }
                                adapter.addAll(searchData.doc);
                                endReached = searchData.isEnd;
                                page = searchData.nextPage;
                                query = searchData.pid;
                                updateFooter();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Ignored while a request is in flight. Otherwise it sets the keyword, restarts from the first
     * page and loads.
     */
    public void search(String key) {
        if (loading) {
            return;
        }
        keyWord = key;
        resetPaging();
        loadingView.setBackgroundResource(R.color.transparent);
        loadData();
    }

    /**
     * Only clears the adapter rows; paging state and hasResult are left as they are.
     */
    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.clear();
        }
    }

    /**
     * On the first page, clears the results and shows the recommendations with the adapter
     * switched to the given mode, or shows the no-match state when there are none. A SearchSku
     * with productType 0 is inserted at index 0 of the passed list itself, so that list grows by
     * one.
     */
    private void showResult(List<SearchSku> lstRecommend, int type) {
        if (page == 1) {
            hasResult = false;
            if (lstRecommend != null && lstRecommend.size() > 0) {
                adapter.clear();
                loadingView.hideLoading();
                SearchSku sku = new SearchSku();
                sku.productType = 0;
                lstRecommend.add(0, sku);
                ((SkuListAdapter) adapter).setMode(type);
                adapter.addAll(lstRecommend);
            } else { //无结果返回
                loadingView.showEmptyState(R.drawable.no_data, R.string.no_match_result);
            }
        }
    }

    public boolean isHasResult() {
        return hasResult;
    }
}
