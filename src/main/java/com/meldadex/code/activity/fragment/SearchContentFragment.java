/*
 * Shows content search results for a keyword in a paged list. When there is no keyword, it shows
 * recommended tags and special sections loaded from the server instead. search and
 * onActivityCreated decide whether to load results. loadData builds the paged request on a reused
 * URL builder, and its callback fills the adapter and advances the paging cursor (page, query,
 * endReached) inherited from TopListFragment. loadRecommend fetches recommendations, keeps tagList
 * and tabList for onTagSelected, and draws them into recommendLayout through showRecommend, while
 * showLoading switches between the result list and the recommendation block.
 */
package com.meldadex.code.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.adapter.SearchContentAdapter;
import com.meldadex.code.base.TopListFragment;
import com.meldadex.code.callback.FlowTagCallback;
import com.meldadex.code.entity.AbstractList;
import com.meldadex.code.entity.BaseSchemePicIdTitle;
import com.meldadex.code.entity.SearchContentTitle;
import com.meldadex.code.entity.live.Channel;
import com.meldadex.code.entity.live.Content;
import com.meldadex.code.entity.live.SearchRecommend;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.UrlBuilder;
import com.meldadex.code.view.FlowLayout;
import com.meldadex.router.Router;

import java.util.List;

public class SearchContentFragment extends TopListFragment implements FlowTagCallback {

    /**
     * Current search text. Null or blank means no search, and loadData then returns without
     * sending a request.
     */
    private String keyWord;

    private int columnCount = 3;

    private LinearLayout recommendLayout;

    /**
     * Built once in onViewCreated with the type=3 search endpoint and reused for every page
     * request, so loadData must not run before onViewCreated.
     */
    private UrlBuilder shareRequest;

    /**
     * 标签
     */
    private List<Channel> tagList;
    /**
     * 专场
     */
    private List<BaseSchemePicIdTitle> tabList;
    private int tabType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be set, since getArguments() is dereferenced directly; the key
        // argument becomes the initial search text.
        keyWord = getArguments().getString("key");
        tabType = getArguments().getInt("tabType");
    }

    /**
     * Replaces the keyword and restarts paging from the first page. Before onViewCreated has
     * created the adapter the call does nothing, so the keyword from the arguments stays in
     * effect. A blank keyword hides the result list and falls back to the recommendation block.
     */
    public void search(String keyword, int type) {
        if (adapter == null) {
            return;
        }
        // Throws if keyword is null, because equals is called on it before the null check below. A
        // repeated keyword does not trigger a reload.
        if (keyword.equals(keyWord)) {
            return;
        }
        keyWord = keyword;
        if (keyword != null && !TextUtils.isEmpty(keyword.trim())) {
            // Paging is reset before loadData so the request asks for page 1 and its callback
            // clears the old rows.
            resetPaging();
            if (loadingView != null) {
                loadingView.resetToLoading();
            }
            loadData();
            showLoading(true);
        } else {
            showLoading(false);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The indicator stays up until the search or recommendation callback hides it, since both
        // of them do.
        loadingView.showLoading();
        if (!StringUtils.isEmpty(keyWord)) {
            loadData();
            showLoading(true);
        }
        // Recommendations are fetched whether or not a keyword is present, so they are ready when
        // the keyword is later cleared.
        loadRecommend();
    }

    /**
     * With true, shows the result list and hides the recommendations. With false, hides the list,
     * brings back the recommendations only when tagList has entries, and dismisses the loading
     * indicator.
     */
    protected void showLoading(boolean visible) {
        if (visible) {
            recommendLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
            // the recommend block only shows when there are recommended tags
            if (tagList != null && tagList.size() != 0) {
                recommendLayout.setVisibility(View.VISIBLE);
            }
            loadingView.hideLoading();
        }
    }

    @Override
    public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        recommendLayout = root.findViewById(R.id.search_content_recommend_layout);
        adapter = new SearchContentAdapter(getContext());
        listView.setAdapter(adapter);
        shareRequest = new UrlBuilder(ServerConfig.getInstance().getSnsUrl() + "share/searchSnsData?type=3");
    }

    protected void hideRecommend() {
        recommendLayout.setVisibility(View.GONE);
    }

    /**
     * The loading flag keeps a second request from starting while one is in flight; it is set
     * below and cleared by finishLoading in the callbacks.
     */
    @Override
    public void loadData() {
        super.loadData();
        if (!loading) {
            // A blank keyword ends loading without a request, so scrolling for more pages does
            // nothing on an empty search.
            if (keyWord == null || TextUtils.isEmpty(keyWord.trim())) {
                finishLoading();
                loadingView.hideLoading();
                return;
            }
            loading = true;
            // The builder is reused across requests, so it is cut back before this page's
            // parameters are appended again.
            shareRequest.truncateToBase();
            shareRequest.appendParam("key", keyWord);
            shareRequest.appendParam("pageSize", "10");
            shareRequest.appendParam("page", page + "");
            // Later pages send the pid cursor from the previous response. For example, a first
            // response with pid p1 and nextPage 2 leads to a request with page=2 and pid=p1.
            if (page != 1) {
                shareRequest.appendParam("pid", query);
            }
            ((SearchContentAdapter) adapter).setKeyword(keyWord);
            ApiClient.postOnMainThread(shareRequest.toUrl(), null, SearchContentFragment.class.getName(),
                    new TypeToken<AbstractList<Content>>() {
                    }.getType(),
                    new ApiClient.ResultCallback<AbstractList<Content>>() {
                        @Override
                        public void onError(int errorNo, String strMsg) {
                            // Only a failed first page clears the list; a failed later page keeps
                            // the rows already shown.
                            if (page == 1) {
                                adapter.clear();
                            }
                            onRequestError(errorNo, strMsg);
                        }

                        @Override
                        public void onSuccess(final AbstractList<Content> bean) {
                            // A response that arrives after the fragment has left its activity is
                            // dropped before any view is touched.
                            if (!isAdded()) {
                                return;
                            }
                            loadingView.hideLoading();
                            finishLoading();
                            // If the keyword was cleared while the request was in flight, the
                            // result is discarded so it does not replace the recommendations.
                            if (TextUtils.isEmpty(keyWord)) {
                                return;
                            }
                            if (page == 1) {
                                adapter.clear();
                            }
                            if (bean != null && bean.doc != null && bean.doc.size() != 0) {
                                adapter.addAll(bean.doc);
                                // The cursor moves only when rows arrive; an empty page leaves
                                // page, query and endReached unchanged.
                                endReached = bean.isEnd;
                                query = bean.pid;
                                page = bean.nextPage;
                                updateFooter();
                            } else {
                                // An empty later page adds nothing, while an empty first page
                                // shows the no-match state.
                                if (page == 1) {
                                    loadingView.showEmptyState(R.drawable.no_data, R.string.no_match_result);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Rebuilds recommendLayout from scratch. For each non-null title it inflates a headed flow
     * section and fills it from the list named by title.link, either tabList or tagList. A section
     * whose list is null or empty is never added, and other link values are skipped. Tag views are
     * added in list order, so the position reported to onTagSelected indexes the same list.
     */
    protected void showRecommend(SearchRecommend searchRecommend) {
        if (searchRecommend == null || searchRecommend.titles == null || searchRecommend.titles.size() == 0) {
            return;
        }
        recommendLayout.removeAllViews();
        for (SearchContentTitle title : searchRecommend.titles) {
            if (title == null || getContext() == null) {
                continue;
            }
            View view = LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_flow_view, null);
            TextView textView = view.findViewById(R.id.search_content_title_tv);
            FlowLayout flowLayout = view.findViewById(R.id.search_content_layout);
            textView.setText(title.name);
            flowLayout.setItemClickListener("tagList", this);
            switch (title.link) {
                case "tabList":
                    if (searchRecommend.tabList == null || searchRecommend.tabList.size() == 0) {
                        break;
                    }
                    flowLayout.setItemClickListener("tabList", this);
                    for (BaseSchemePicIdTitle content : searchRecommend.tabList) {
                        TextView tagView = (TextView) LayoutInflater.from(getContext())
                                .inflate(R.layout.flow_view, flowLayout, false);
                        tagView.setText(content.title);
                        flowLayout.addView(tagView);
                    }
                    recommendLayout.addView(view);
                    break;
                case "tagList":
                    if (searchRecommend.tagList == null || searchRecommend.tagList.size() == 0) {
                        break;
                    }
                    flowLayout.setItemClickListener("tagList", this);
                    for (Channel content : searchRecommend.tagList) {
                        TextView tagView = (TextView) LayoutInflater.from(getContext())
                                .inflate(R.layout.flow_view, flowLayout, false);
                        tagView.setText(content.title);
                        flowLayout.addView(tagView);
                    }
                    recommendLayout.addView(view);
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * A first-page failure shows the full failed state. On later pages the list stays and the
     * message appears as a toast.
     */
    protected void onRequestError(int errorNo, String strMsg) {
        finishLoading();
        if (page == 1) {
            loadingView.showFailed();
        } else {
            loadingView.hideLoading();
            showToast("" + strMsg);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragent_search_content;
    }

    /**
     * Requests recommendations of types 2 and 4 and stores both lists. The block is drawn only
     * when tagList is non-null; otherwise, or on error, it is hidden and the loading indicator is
     * dismissed.
     */
    protected void loadRecommend() {
        ApiClient.postOnMainThread(ServerConfig.getInstance().getSnsUrl() + "share/getSearchRecommendData?type=2,4",
                null, null, SearchRecommend.class, new ApiClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object bean) {
                        loadingView.hideLoading();
                        if (bean != null) {
                            SearchRecommend searchRecommend = (SearchRecommend) bean;
                            tagList = searchRecommend.tagList;
                            tabList = searchRecommend.tabList;
                            if (tagList != null) {
                                showRecommend(searchRecommend);
                            } else {
                                hideRecommend();
                            }
                        } else {
                            hideRecommend();
                        }
                    }

                    @Override
                    public void onError(int errorNo, String strMsg) {
                        loadingView.hideLoading();
                        hideRecommend();
                    }
                });
    }

    /**
     * Maps a tapped tag back to its source list by the type string set on the flow layout and
     * opens that entry's schemeUrl through the router. Positions past the end of the list and null
     * entries are ignored.
     */
    @Override
    public void onTagSelected(FlowLayout flowLayout, String type, int pos) {
        switch (type) {
            case "tagList":
                if (tagList != null && tagList.size() > 0 && tagList.size() > pos && tagList.get(pos) != null) {
                    Router.getInstance().open(getContext(), tagList.get(pos).schemeUrl, null);
                }
                break;
            case "tabList":
                if (tabList != null && tabList.size() > 0 && tabList.size() > pos && tabList.get(pos) != null) {
                    Router.getInstance().open(getContext(), tabList.get(pos).schemeUrl, null);
                }
                break;

        }
    }
}
