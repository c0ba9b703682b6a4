/*
 * Runs the user search for the community screen: search() records a keyword, and loadData() sends
 * a paged request and fills the list with the matching users. A keyword given before the view
 * exists is only stored, and onViewCreated, which builds the adapter, loads it afterwards. The
 * paging state (page, query, endReached) is taken from each response and used for the next
 * request. When the keyword is cleared during editing, showRecommend() shows recommended users and
 * topics instead of results.
 */
package com.meldadex.code.activity.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.adapter.SearchUserAdapter2;
import com.meldadex.code.base.TopListFragment;
import com.meldadex.code.entity.AbstractList;
import com.meldadex.code.entity.Section;
import com.meldadex.code.entity.live.RecommendTalks;
import com.meldadex.code.entity.live.RecommendUser;
import com.meldadex.code.entity.live.RecommendUsers;
import com.meldadex.code.entity.live.SearchRecommend;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.StringUtils;

import java.util.ArrayList;

public class CommunitySearchUserFragment extends TopListFragment {

    /**
     * Passed to ApiClient as the request tag for every search request this fragment sends.
     */
    private String requestTag = "User";

    private String keyword;
    private SearchRecommend recommend;

    private RecommendUsers users;
    private RecommendTalks talks;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //设置默认适配器
        adapter = new SearchUserAdapter2(getContext());
        listView.setAdapter(adapter);

        listView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_f4));
        loadingView.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(keyword)) {
            //进入页面第一次加载数据时显示等待框
            loadingView.showLoading();
            loadData();
        }

    }

    /**
     * keyword must not be null, because equals is called on it. A null adapter means the view is
     * not built yet, so the keyword is only stored and onViewCreated loads it.
     */
    public void search(String keyword, boolean isEdit) {
        if (adapter == null) {
            this.keyword = keyword;
            return;
        }

        // Repeating the current keyword returns early, so the same search is not requested twice.
        if (keyword.equals(this.keyword)) {
            return;
        }
        this.keyword = keyword;

        if (TextUtils.isEmpty(keyword)) {
            // An empty keyword while editing shows the recommendations; an empty keyword without
            // editing just clears the list.
            if (isEdit) {//可能正在编辑
                showRecommend();
            } else {
                adapter.clear();
            }
        } else {
            ((SearchUserAdapter2)adapter).setTitle(keyword);
            // Runs before loadData, which reads page and query to build the request for the new
            // keyword.
            resetPaging();

            if (!TextUtils.isEmpty(keyword)) {
                //第一次搜索显示等待框
                loadingView.showLoadingWithBackground(R.color.transparent);
                loadData();
            }
        }
    }

    @Override
    public void loadData() {
        super.loadData();

        // The keyword is URL-encoded, and page size is fixed at 10.
        buffer.append(ServerConfig.getInstance().getSnsUrl()).append("share/searchSnsData?type=1").append("&key=").append(Uri.encode(keyword)).append("&pageSize=").append(10).append("&page=").append(page);
        // The first page never sends pid; later pages send the pid returned with the previous
        // page, which is stored in query.
        if (!StringUtils.isEmpty(query) && page != 1) {
            buffer.append("&pid=").append(query);
        }
        // The TypeToken tells ApiClient to parse the response body as AbstractList<RecommendUser>.
        ApiClient.postOnMainThread(buffer.toString(), null, requestTag, new TypeToken<AbstractList<RecommendUser>>() {
        }.getType(), new ApiClient.ResultCallback<AbstractList<RecommendUser>>() {
            @Override
            public void onError(int code, String msg) {
                CommunitySearchUserFragment.this.sendLoadResult(code, msg);
            }

            @Override
            public void onSuccess(AbstractList<RecommendUser> content) {
                CommunitySearchUserFragment.this.finishLoading();
                // A first-page result replaces the whole list, starting with the header section,
                // so results for an older keyword are not mixed in.
                if (page == 1) {
                    adapter.clear();
                    adapter.add(createDefaultSection());
                }
                // Only an empty first page shows the empty state; an empty later page takes the
                // else branch.
                if (page == 1 && (content == null || content.doc == null || content.doc.size() == 0)) {
                    loadingView.showEmptyState(R.drawable.no_data, R.string.no_match_result);
                } else {
                    loadingView.hideLoading();
                    ArrayList<RecommendUser> data = content.doc;
                    adapter.addAll(data);
                    // isEnd, nextPage and pid from the response become the state for the next
                    // loadData call; for example, nextPage 3 makes the next request ask for
                    // page=3.
                    endReached = content.isEnd;
                    page = content.nextPage;
                    query = content.pid;
                    updateFooter();
                }
            }
        });
    }


    /**
     * Adds nothing when recommend is null. The users and talks blocks are built once from
     * recommend and kept in fields, so later calls reuse them. Each block is added after its own
     * tip row and only if its list is non-empty, with users before topics.
     */
    private void showRecommend() {
        if (adapter == null) {
            return;
        }
        adapter.clear();
        loadingView.hideLoading();


        if (recommend != null) {
            if (talks == null) {
                talks = new RecommendTalks();
                // Each kind of row added to this adapter has its own topType: 1 header, 2 tip, 3
                // user block, 4 topic block.
                talks.topType = 4;
                talks.tagList = recommend.tagList;
            }

            if (users == null) {
                users = new RecommendUsers();
                users.topType = 3;
                users.userList = recommend.userList;
            }

            Context context = MeldaDexApplication.getInstance().getApplicationContext();

            if (users != null && users.userList != null && users.userList.size() != 0) {
                adapter.add(createTipSection(context.getString(R.string.hot_search_user)));
                adapter.add(users);
            }
            if (talks != null && talks.tagList != null && talks.tagList.size() != 0) {
                adapter.add(createTipSection(context.getString(R.string.community_search_topic_section)));
                adapter.add(talks);
            }
        }
    }

    private Section createTipSection(String tip) {
        Section section = new Section();
        section.tip = tip;
        section.topType = 2;
        return section;
    }

    private Section createDefaultSection() {
        Section section = new Section();
        section.topType = 1;
        return section;
    }

}
