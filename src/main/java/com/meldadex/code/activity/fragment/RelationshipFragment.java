/*
 * Shows a paged, pull-to-refresh list of users, either the users someone follows or that person's
 * fans, chosen by the BUNDLE_KEY_CATALOG argument. Each request asks for pages of 10 for the
 * userId argument or, when that is empty, for the logged-in user. The reply's nextPage and isEnd
 * drive the next request and the list footer. isLoading lets only one request run at a time, and
 * each finished request and each ignored pull ends the refresh indicator through refreshHandler.
 */
package com.meldadex.code.activity.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.adapter.FollowUserAdapter;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.entity.AbstractList;
import com.meldadex.code.entity.FollowUser;
import com.meldadex.code.entity.LoginInfoBean;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.RepeatLoadingView;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshBase;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshListView;

import java.util.List;

public class RelationshipFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshListView listView;

    private FollowUserAdapter adapter;

    private RepeatLoadingView loadingView;

    // 0 我的关注 1 我的粉丝
    private int catalog = 0;

    /**
     * True from the start of a request until onLoadFinished; while it is set, loadData does
     * nothing.
     */
    private boolean isLoading = false;

    /**
     * Next page to request. It starts at 1 and is then taken from the server's nextPage, so only a
     * pull-down sets it back to 1.
     */
    private int page = 1;

    /**
     * Becomes 1 once the server reports no further pages, which stops pull-up loads.
     */
    private int isEnd = 0;

    private String userId;

    /**
     * Posting message 1 here runs onRefreshComplete on a later turn of the main loop, instead of
     * inside the refresh or request callback that sent it.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                listView.onRefreshComplete();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            catalog = args.getInt("BUNDLE_KEY_CATALOG", 0);
            userId = args.getString("userId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_relationship, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_listview);
        loadingView = (RepeatLoadingView) view.findViewById(R.id.loading_layout);
        // BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
        // onPullUpToRefresh.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        adapter = new FollowUserAdapter(getActivity());
        listView.setAdapter(adapter);
        loadingView.showLoading();
        loadData();
        return view;
    }

    public void loadData() {
        if (!isLoading) {
            isLoading = true;
            String url = ServerConfig.getInstance().getSnsUrl() + "user/";
            if (catalog == 0) {
                url += "searchAttention";
            } else {
                url += "searchFans";
            }
            LoginInfoBean loginInfoBean = LoginManager.getInstance().loadLoginInfo(getContext());
            // An explicit userId takes precedence over the logged-in account. For example, catalog
            // 1, page 3 and userId 42 give user/searchFans?page=3&pageSize=10&userId=42 on the SNS
            // base URL.
            if (!StringUtils.isEmpty(userId)) {
                url = url + "?page=" + page + "&pageSize=10&userId="+userId;
            } else {
                url = url + "?page=" + page + "&pageSize=10&userId="+loginInfoBean.id;
            }
            ApiClient.postOnMainThread(url, null, null, new TypeToken<AbstractList<FollowUser>>() {
            }.getType(), new ApiClient.ResultCallback<AbstractList<FollowUser>>() {

                @Override
                public void onError(int code, String message) {
                    // A reply that arrives after the fragment is detached has no context or views
                    // to update.
                    if (!isAdded()) return;
                    onLoadFinished();
                    // The error page is shown only when the first page failed with nothing listed;
                    // otherwise the current rows stay and the message appears as a toast.
                    if (page == 1 && adapter.getCount() == 0) {
                        loadingView.showError(R.drawable.no_data, R.string.no_match_result);
                    } else {
                        loadingView.hideLoading();
                        Toast.makeText(getContext(), message + "", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onSuccess(AbstractList<FollowUser> object) {
                    onLoadFinished();
                    try {
                        if (object != null) {
                            List<FollowUser> datas = object.doc;
                            // An empty page leaves page and isEnd unchanged, so a later pull-up
                            // asks for the same page again.
                            if (datas == null || datas.size() == 0) {
                                if (page == 1) {
                                    if (adapter.getCount() == 0) {
                                        loadingView.showError(R.drawable.no_data, R.string.no_match_result);
                                    } else if (adapter.getCount() > 0) {
                                        adapter.clear();
                                        if (listView != null) {
                                            listView.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    loadingView.showError(R.drawable.no_data, R.string.no_match_result);
                                                }
                                            }, 100);
                                        }
                                    }
                                }
                                return;
                            }
                            loadingView.hideLoading();
                            // Page 1 replaces the current rows, and later pages are appended to
                            // them.
                            if (page == 1) {
                                adapter.clear();
                            }
                            adapter.addAll(datas);
                            // For example, after page 1 the server may answer nextPage 2 and isEnd
                            // 0, so the footer is hidden and the next pull-up requests page 2.
                            page = object.nextPage;
                            isEnd = object.isEnd;
                            updateFooter();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        }
    }

    private void updateFooter() {
        if (isEnd == 1) {
            listView.setmFooterLayout();
        } else {
            listView.setmFooterLayoutInVisible();
        }
    }

    private void onLoadFinished() {
        isLoading = false;
        refreshHandler.sendEmptyMessage(1);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting page and isEnd makes the next loadData request the first page again; if a
        // request is already running, the pull is only ended.
        isEnd = 0;
        page = 1;
        if (isLoading) {
            refreshHandler.sendEmptyMessage(1);
        } else {
            loadData();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // When the fans list is on page 50 and the server reports its end, a toast with
        // limit_follow_num is shown and no request is sent.
        if (page == 50 && catalog == 1 && isEnd == 1) {
            Toast.makeText(getContext(), R.string.limit_follow_num, Toast.LENGTH_SHORT).show();
            refreshHandler.sendEmptyMessage(1);
        } else if (isLoading || isEnd == 1) {
            refreshHandler.sendEmptyMessage(1);
        } else {
            loadData();
        }
    }

}
