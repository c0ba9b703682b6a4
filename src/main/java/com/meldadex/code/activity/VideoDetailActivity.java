package com.meldadex.code.activity;

import android.net.Uri;

import com.meldadex.code.R;
import com.meldadex.code.adapter.LiveCharacterAdapter;
import com.meldadex.code.base.BaseListViewActivity;
import com.meldadex.code.entity.UserComment;
import com.meldadex.code.entity.eventbus.DelCommentEvent;
import com.meldadex.code.entity.eventbus.SnsEvent;
import com.meldadex.code.entity.live.ConvertedLiveCharacter;
import com.meldadex.code.entity.live.LivePicCharacterCommentList;
import com.meldadex.code.entity.live.LivePicCharacterDetail;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * 录播详情 (meldadex://webcast-video?id=..., or the extra "videoId"): the recorded video's card and its comments,
 * paged.
 */
public class VideoDetailActivity extends BaseListViewActivity {
    private String videoId;
    private String pageId;
    private final ArrayList<LivePicCharacterDetail> comments = new ArrayList<>();

    @Override
    protected void initContent() {
        videoId = getIntent().getStringExtra("videoId");
        Uri data = getIntent().getData();
        if (videoId == null && data != null) {
            videoId = data.getQueryParameter("id");
        }
        setHeaderTitle(R.string.video_detail);
        LiveCharacterAdapter characterAdapter = new LiveCharacterAdapter(this);
        characterAdapter.setSource(0, getIntent().getIntExtra("source", 0));
        adapter = characterAdapter;
        refreshListView.setAdapter(adapter);
        EventBus.getDefault().register(this);
        loadDetail();
        loadData();
    }

    private void loadDetail() {
        String url = ServerConfig.getInstance().getSnsUrl() + "share/getShareVideoById?id=" + videoId;
        ApiClient.postOnMainThread(url, null, null, ConvertedLiveCharacter.class, new ApiClient.ResultCallback() {
            @Override
            public void onError(int code, String msg) {
                loadingView.showFailed();
                showToast(msg);
            }

            @Override
            public void onSuccess(Object o) {
                loadingView.hideLoading();
                ((LiveCharacterAdapter) adapter).setLiveCharacter((ConvertedLiveCharacter) o);
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        buffer.append(ServerConfig.getInstance().getSnsUrl()).append("share/getComment?shareId=").append(videoId)
                .append("&page=").append(page).append("&pageSize=10");
        if (pageId != null && page != FIRST_PAGE) {
            buffer.append("&pid=").append(pageId);
        }
        ApiClient.postOnMainThread(buffer.toString(), null, null, LivePicCharacterCommentList.class, new ApiClient.ResultCallback() {
            @Override
            public void onError(int code, String msg) {
                finishLoading();
                showLoadError(code, msg);
            }

            @Override
            public void onSuccess(Object o) {
                finishLoading();
                LivePicCharacterCommentList list = (LivePicCharacterCommentList) o;
                if (page == FIRST_PAGE) {
                    comments.clear();
                }
                endReached = list.isEnd;
                pageId = list.pid;
                page = list.nextPage;
                for (UserComment c : list.doc) {
                    LivePicCharacterDetail detail = new LivePicCharacterDetail();
                    detail.commentId = c.id;
                    detail.userId = c.userId;
                    detail.userName = c.userName;
                    detail.userShowPicSmallUrl = c.userShowPicSmallUrl;
                    detail.content = c.content;
                    detail.parentId = c.parentId;
                    detail.parentUserName = c.parentUserName;
                    detail.time = c.time;
                    detail.isFollow = -1;
                    detail.isUserLikeComment = c.isUserLikeComment;
                    detail.commentLikeNum = c.commentLikeNum;
                    detail.isVip = c.isVip;
                    detail.isPublic = c.isPublic;
                    detail.isTalent = c.isTalent;
                    comments.add(detail);
                }
                adapter.clear();
                adapter.addAll(comments);
                updateFooter();
            }
        });
    }

    /** A comment deleted here goes from the list at once. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DelCommentEvent event) {
        if (event.type == DelCommentEvent.TYPE_DETAIL && event.index >= 0 && event.index < comments.size()) {
            comments.remove(event.index);
            adapter.clear();
            adapter.addAll(comments);
        }
    }

    /** Likes, follows and comments change the card's counts: it is loaded again, and the comments on a comment. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SnsEvent event) {
        loadDetail();
        if (event.action == SnsEvent.ACTION_COMMENT) {
            page = FIRST_PAGE;
            loadData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
