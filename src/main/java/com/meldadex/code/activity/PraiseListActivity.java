/*
 * Lists the users tied to an item: those who liked a share (type 0) or those returned for a host
 * (type 1). A link URI always selects type 1 and takes the id from its path; otherwise the id and
 * type come from extras. Each load builds a paged URL and passes pid after the first page. The
 * response sets isEnd, pid and the next page in the base class.
 */
package com.meldadex.code.activity;

import android.net.Uri;

import com.meldadex.code.R;
import com.meldadex.code.adapter.PraiseListAdapter;
import com.meldadex.code.base.BaseGridViewActivity;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.entity.live.LivePicCharacterPraise;
import com.meldadex.code.entity.live.LivePicCharacterPraiseList;
import com.meldadex.code.util.StringUtils;

import java.util.ArrayList;

/**
 * 点赞用户列表
 */
public class PraiseListActivity extends BaseGridViewActivity {

    private int type;
    private String targetId;
    @Override
    protected void initView() {
        Uri data = getIntent().getData();
        if( data!=null ){
            // The leading slash is dropped, so the path "/123" gives the id "123".
            targetId = StringUtils.isEmpty(data.getPath()) ? "" : data.getPath().substring(1);
            type = 1;
        } else{
            targetId = getIntent().getStringExtra("id");
            type = getIntent().getIntExtra("type",0);
        }
        adapter = new PraiseListAdapter( this );
        recyclerView.setAdapter(adapter);
        if( type==0 ){
            // The title is also stored in the base field, besides being set on the header.
            title = getString( R.string.praise_user);
            setTitleRes(R.string.praise_user);
        } else {
            title = getString( R.string.weeded_users);
            setTitleRes(R.string.weeded_users);
        }
        loadPraiseList();
    }

    @Override
    public void loadPraiseList() {
        // The base method runs first, and then this method appends the endpoint and paging
        // parameters to urlBuilder.
        super.loadPraiseList();
        if( type==0 ){
            urlBuilder.append(ServerConfig.getInstance().getSnsUrl()).append("share/searchShareLiked?shareId=").append( targetId);
        } else {
            urlBuilder.append(ServerConfig.getInstance().getSnsUrl()).append("user/getWeedUserListByHostId?hostId=").append( targetId);
        }
        urlBuilder.append("&page=").append(page).append("&pageSize=").append(10);
        // pid is sent only after the first page. For example, page 2 with pid "p9" adds "&pid=p9".
        if( !StringUtils.isEmpty(pid) && page!=1 ){
            urlBuilder.append("&pid=").append(pid);
        }
        ApiClient.postOnMainThread(urlBuilder.toString(), null, null, LivePicCharacterPraiseList.class, new ApiClient.ResultCallback() {
            @Override
            public void onError(int errorCode, String message) {
                loadingView.showNotFound();
                showToast( message );
                finishRefreshing();
            }
            @Override
            public void onSuccess(Object response) {
                loadingView.hideLoading();
                finishRefreshing();
                LivePicCharacterPraiseList data = (LivePicCharacterPraiseList) response;
                if( data!=null ){
                    // isEnd and pid are applied before the page-1 check below, so they take effect
                    // even when an empty first page returns early.
                    isEnd = data.isEnd;
                    updatePagination();
                    pid = data.pid;
                    ArrayList<LivePicCharacterPraise> items =data.doc;
                    // An empty first page returns here with no empty state and leaves page
                    // unchanged.
                    if( page==1 ){
                        if( items!=null && items.size()>0 ){
                            adapter.clear();
                        }else {
                            return;
                        }
                    }
                    // The page advances only after that check, to the server's nextPage.
                    page = data.nextPage;
                    if( items!=null && items.size()>0 ){
                        adapter.addAll(items);
                    } else {
                        // A later page with no items shows the empty state.
                        loadingView.showEmptyState(R.drawable.no_found404, R.string.add_follow);
                    }
                }else {
                    loadingView.showEmptyState(R.drawable.no_found404, R.string.add_follow);
                }
            }
        });
    }
}
