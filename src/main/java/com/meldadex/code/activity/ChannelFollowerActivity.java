package com.meldadex.code.activity;

import com.meldadex.code.R;
import com.meldadex.code.adapter.FollowerAdapter;
import com.meldadex.code.base.BaseListViewActivity;
import com.meldadex.code.entity.ChannelFollowerList;
import com.meldadex.code.entity.FollowUser;
import com.meldadex.code.entity.eventbus.SnsEvent;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Followers of a channel (share tag) whose id comes as the "id" extra: the admin first, then the
 * followers page by page, each with a follow button.
 */
public class ChannelFollowerActivity extends BaseListViewActivity {

    private String channelId;

    @Override
    protected void initContent() {
        EventBus.getDefault().register(this);
        channelId = getIntent().getStringExtra("id");
        setTitleText(getString(R.string.follower_user) + "(" + getIntent().getIntExtra("number", 0) + ")");
        adapter = new FollowerAdapter(this);
        refreshListView.setAdapter(adapter);
        loadData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void loadData() {
        super.loadData();
        buffer.append(ServerConfig.getInstance().getSnsUrl()).append("share/getShareTagFollowUserList?tagId=")
                .append(channelId).append("&pageSize=20&page=").append(page);
        ApiClient.postOnMainThread(buffer.toString(), null, null, ChannelFollowerList.class, new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                finishLoading();
                ChannelFollowerList list = (ChannelFollowerList) result;
                if (page == FIRST_PAGE) {
                    adapter.clear();
                    if (list != null && list.admin != null) {
                        adapter.add(tip(getString(R.string.channel_admin)));
                        list.admin.isAdmin = true;
                        adapter.add(list.admin);
                    }
                }
                if (list != null && list.attentionList != null && list.attentionList.doc != null) {
                    if (page == FIRST_PAGE && !list.attentionList.doc.isEmpty()) {
                        adapter.add(tip(getString(R.string.follower_user)));
                    }
                    adapter.addAll(list.attentionList.doc);
                    endReached = list.attentionList.isEnd;
                    page = list.attentionList.nextPage;
                } else {
                    endReached = 1;
                }
                updateFooter();
                if (adapter.getCount() == 0) {
                    loadingView.showEmptyState(R.drawable.no_found404, R.string.no_match_result);
                } else {
                    loadingView.hideLoading();
                }
            }

            @Override
            public void onError(int code, String message) {
                finishLoading();
                showLoadError(code, message);
            }
        });
    }

    /** A section row of the adapter: the section title with contribute -1. */
    private FollowUser tip(String title) {
        FollowUser user = new FollowUser();
        user.description = title;
        user.contribute = -1;
        return user;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SnsEvent event) {
        // Follow changes made on rows of this list (type 11) update the row's relation.
        if (event.type != 11 || event.action != SnsEvent.ACTION_ATTEND) return;
        Object item = adapter.getItem(event.position);
        if (item instanceof FollowUser && event.id != null && event.id.equals(((FollowUser) item).id)) {
            ((FollowUser) item).isFollow = event.data;
            adapter.notifyDataSetChanged();
        }
    }
}
