/*
 * Searches users by keyword in a paged list and, when there is no keyword, shows a row of
 * recommended users. SearchBaseFragment provides the keyword, paging cursor, URL buffer,
 * recommendation loading and visibility switching. This class supplies the user-specific request,
 * layout and card rendering. The keyword and recommended users are saved with the instance state,
 * and onActivityCreated restores them, then reloads results and redraws the saved users without
 * requesting them again.
 */
package com.meldadex.code.activity.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.activity.PersonalCenterActivity;
import com.meldadex.code.adapter.SearchUserAdapter;
import com.meldadex.code.entity.AbstractList;
import com.meldadex.code.entity.live.RecommendUser;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.view.VipImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchUserFragment extends SearchBaseFragment {


    /**
     * Request tag passed with every user search call.
     */
    private String userTag = "User";
    private LinearLayout userLayout;

    @Override
    public void search(String key, int pos) {
        if (adapter == null) {
            keyword = key;
            return;
        }
        if (key.equals(keyword)) {
            return;
        }
        keyword = key;
        if (key != null && !TextUtils.isEmpty(key.trim())) {
            resetPaging();
            loadData();
            setRecommendVisible(true, 3);
        } else {
            setRecommendVisible(false, 3);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != outState) {
            outState.putString("keyWord", keyword);
            // Saved so a recreated fragment can redraw the recommended users without fetching them
            // again.
            outState.putParcelableArrayList("users", userList);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            keyword = savedInstanceState.getString("keyWord");
            userList = savedInstanceState.getParcelableArrayList("users");
        }
        loadingView.showLoading();
        if (!StringUtils.isEmpty(keyword)) {
            loadData();
            setRecommendVisible(true, 3);
        }
        // Recommendations come from saved state when available; otherwise they are requested with
        // argument 1.
        if (userList != null) {
            showRecommendUsers(userList);
        } else {
            loadRecommend(1);
        }
    }

    @Override
    protected void hideSubRecommend() {
        recommendLayout.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        recommendLayout = root.findViewById(R.id.search_recommend_layout);
        userLayout = root.findViewById(R.id.user_layout);
        TextView textView = root.findViewById(R.id.tip_tv);
        adapter = new SearchUserAdapter(getContext());
        listView.setAdapter(adapter);
        textView.setText(R.string.hot_search_user);
    }

    @Override
    public void loadData() {
        super.loadData();
        // loading is set before the blank-keyword check, and that branch clears it again through
        // finishLoading.
        loading = true;
        if (keyword == null || TextUtils.isEmpty(keyword.trim())) {
            finishLoading();
            loadingView.hideLoading();
            return;
        }
        // The URL is appended to urlBuffer, so the base class is expected to empty it in loadData.
        // The keyword is URL encoded before it is appended. Type 1 selects user results.
        buffer.append(ServerConfig.getInstance().getSnsUrl()).append("share/searchSnsData?type=1")
                .append("&key=").append(Uri.encode(keyword)).append("&pageSize=10").append("&page=").append(page);
        // The pid cursor is sent only on later pages, and only when the previous response supplied
        // one.
        if (!StringUtils.isEmpty(query) && page != 1) {
            buffer.append("&pid=").append(query);
        }
        ApiClient.postOnMainThread(buffer.toString(), null, userTag, new TypeToken<AbstractList<RecommendUser>>() {
                }.getType(),
                new ApiClient.ResultCallback<AbstractList<RecommendUser>>() {
                    @Override
                    public void onError(int errorNo, String strMsg) {
                        if (page == 1) {
                            adapter.clear();
                        }
                        showError(errorNo,strMsg);
                    }

                    @Override
                    public void onSuccess(final AbstractList<RecommendUser> bean) {
                        if (!isAdded()) {
                            return;
                        }
                        finishLoading();
                        // Results for a keyword that was cleared in the meantime are dropped.
                        if (TextUtils.isEmpty(keyword)) {
                            return;
                        }
                        if (bean != null) {
                            if (isDetached() || adapter == null) {
                                return;
                            }
                            ArrayList<RecommendUser> users = bean.doc;
                            // An empty later page returns without touching the paging state, so
                            // the footer and cursor stay as they were.
                            if (users == null || users.size() == 0) {
                                if (page == 1) {
                                    loadingView.showEmptyState(R.drawable.no_data, R.string.no_match_result);
                                }
                                return;
                            } else {
                                loadingView.hideLoading();
                                if (page == 1) {
                                    adapter.clear();
                                }
                                adapter.addAll(users);
                                // For example, a response with nextPage 3, pid p2 and isEnd false
                                // makes the next load request page 3 with pid p2.
                                endReached = bean.isEnd;
                                page = bean.nextPage;
                                query = bean.pid;
                                updateFooter();
                            }
                        } else {
                            if (page == 1) {
                                loadingView.showEmptyState(R.drawable.no_data, R.string.no_match_result);
                            }
                            return;
                        }


                    }
                });
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragent_search_user;
    }

    @Override
    protected void showRecommendUsers(List<RecommendUser> users) {
        if (getContext() == null) {
            return;
        }
        userLayout.removeAllViews();
        final int num = users.size();
        for (int i = 0; i < num; i++) {
            View view = LayoutInflater.from(getContext())
                    .inflate(R.layout.item_talent_gallery, (LinearLayout) recommendLayout, false);
            VipImageView vImg = view.findViewById(R.id.avatar_img);
            LinearLayout linearLayout = view.findViewById(R.id.talent_layout);
            TextView txtName = view.findViewById(R.id.name_txt);
            TextView txtType = view.findViewById(R.id.type_txt);
            final RecommendUser user = users.get(i);
            txtName.setText(StringUtils.limitLength(4, user.name));
            txtType.setText(String.format(getContext().getString(R.string.fans_num), user.fans));
            vImg.setAvatar(user.showPicSmallUrl, user.isVip == 1, user.isPublic == 1);
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tracked value joins the tab name, the literal 用户 and the user id; for
                    // tab Hot and user 42 it is Hot,用户,42.
                    StatisticsManager.getInstance().trackEventWithValue(getContext(),
                            "global_search_hotwords_click",
                            tabName + "," + "用户" + "," + user.id);
                    Intent intent = new Intent(getContext(), PersonalCenterActivity.class);
                    intent.putExtra("userId", user.id);
                    getContext().startActivity(intent);
                }
            });
            userLayout.addView(view);
        }
    }

}
