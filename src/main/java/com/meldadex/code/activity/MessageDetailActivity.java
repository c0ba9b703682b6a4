/*
 * Shows one kind of notification list (likes, comments, follows or collections) as a paged list.
 * The kind is read either from the path of an app-link URI or from an int "type" extra, and
 * becomes the notificationTypes code that every request sends. initContent sets up the adapter and
 * listeners, then calls loadData, which fetches a page and appends it; the next page number comes
 * from the server's reply. Tapping a row opens the screen for the notified object. A long press
 * shows a DeleteCommentDialog, whose DelCommentEvent comes back through EventBus and removes the
 * row after a delete request is sent.
 */
package com.meldadex.code.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.DeleteCommentDialog;
import com.meldadex.code.adapter.NotificationAdapter;
import com.meldadex.code.base.BaseListViewActivity;
import com.meldadex.code.callback.ItemActionCallback;
import com.meldadex.code.entity.AbstractList;
import com.meldadex.code.entity.NotificationMessage;
import com.meldadex.code.entity.eventbus.DelCommentEvent;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.util.ShareRequests;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshBase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通知列表
 */
public class MessageDetailActivity extends BaseListViewActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ItemActionCallback {

    /**
     * Comma-separated type codes for the server query. Set once in initContent and then read by
     * loading, tapping, pull-up, tracking and deletion.
     */
    private String notificationTypes = null;

    @Override
    protected void initContent() {
        // Registered here, before any dialog can post a DelCommentEvent, and unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);
        Uri appLinkData = getIntent().getData();
        // An app link takes priority over extras. For example, the path "/message/comment" yields
        // "2,3", so both comment kinds are queried in one list.
        if (appLinkData != null) {
            String appLink = appLinkData.getPath();
            if ("/message/like".equals(appLink)) {
                notificationTypes = "1";
                setHeaderTitle(R.string.like);
            } else if ("/message/comment".equals(appLink)) {
                notificationTypes = "2,3";
                setHeaderTitle(R.string.comment);
            } else if ("/message/follow".equals(appLink)) {
                notificationTypes = "5";
                setHeaderTitle(R.string.follow);
            } else if ("/message/collection".equals(appLink)) {
                notificationTypes = "9";
                setHeaderTitle(R.string.collect);
            }
        } else {
            // Extras values 1 to 4 map to the same four codes as the link paths. Any other value
            // sets neither a type nor a title.
            Bundle bundle = getIntent().getExtras();
            int type = bundle.getInt("type");
            if (type == 1) {
                notificationTypes = "1";
                setHeaderTitle(R.string.like);
            } else if (type == 2) {
                notificationTypes = "2,3";
                setHeaderTitle(R.string.comment);
            } else if (type == 3) {
                notificationTypes = "5";
                setHeaderTitle(R.string.follow);
            } else if (type == 4) {
                notificationTypes = "9";
                setHeaderTitle(R.string.collect);
            }
        }
        // The adapter reports taps on a user through showMessage, because this activity is
        // registered as its user-click listener.
        adapter = new NotificationAdapter(this, getResources().getColor(R.color.common_text));
        ((NotificationAdapter) adapter).setOnUserClickListener(this);
        refreshListView.setAdapter(adapter);
        refreshListView.setOnItemClickListener(this);
        // The long-click listener goes on the inner ListView returned by getRefreshableView rather
        // than on the pull-to-refresh wrapper.
        refreshListView.getRefreshableView().setOnItemLongClickListener(this);
        loadData();
    }

    @Override
    public void loadData() {
        super.loadData();
        // The query is built from notificationTypes and the current page, with a fixed page size
        // of 10. For example, likes on page 3 end in "?notificationTypes=1&page=3&pageSize=10".
        ApiClient.postOnMainThread(ServerConfig.getInstance().getSecureApiUrl() + "message/getSnsNotification?notificationTypes=" + notificationTypes +
                "&page=" + page + "&pageSize=10", null, null, new TypeToken<AbstractList<NotificationMessage>>() {
        }.getType(), new ApiClient.ResultCallback<AbstractList<NotificationMessage>>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                // finishLoading runs in both callbacks, so the refresh indicator stops whether or
                // not the request succeeds.
                finishLoading();
                showLoadError(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(AbstractList<NotificationMessage> abstractList) {
                finishLoading();
                // Only the first page clears the adapter, so a refresh replaces the list while
                // later pages append. An empty first page shows the empty state and returns before
                // page or endReached change.
                if (page == FIRST_PAGE) {
                    adapter.clear();
                    if (abstractList.doc == null || abstractList.doc.size() == 0) {
                        loadingView.showEmptyState(R.drawable.no_data, R.string.no_match_result);
                        return;
                    }
                }
                loadingView.hideLoading();
                adapter.addAll(abstractList.doc);
                // endReached and page both come from the reply. The page is never incremented
                // locally, so the next request uses the server's nextPage.
                endReached = abstractList.isEnd;
                page = abstractList.nextPage;
                updateFooter();
            }
        });
    }

    @Override
    public void onItemAction(View view, Object obj) {

    }

    @Override
    public void showMessage(String href) {
        // The string from the adapter is treated as a user id and opened as a profile.
        openUserProfile(href);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Follow notifications ("5") ignore taps on the row itself.
        if (notificationTypes.equals("5")) {
            return;
        }
        // 修正位置
        NotificationMessage notificationMessage = (NotificationMessage) adapter.getItem((int) id);
        if (notificationMessage != null) {
            int objectType = notificationMessage.objectType;
            // objectType picks the target screen. Types 2 and 1 also pass the comment id and its
            // author so the detail screen can point at that comment; 17 and 11 pass only the
            // object id.
            switch (objectType) {
                case 2:
                    Intent intent = new Intent(this, VideoDetailActivity.class);
                    intent.putExtra("videoId", notificationMessage.objectId);
                    intent.putExtra("commentId", notificationMessage.targetId);
                    intent.putExtra("commentName", notificationMessage.fromUserName);
                    intent.putExtra("commentUserId", notificationMessage.fromUserId);
                    startActivity(intent);
                    break;
                case 1: // 美照
                    Intent pictureIntent = new Intent(this, LivePictureCharacterDetailActivity.class);
                    pictureIntent.putExtra("picCharacterId", notificationMessage.objectId);
                    pictureIntent.putExtra("commentId", notificationMessage.targetId);
                    pictureIntent.putExtra("commentName", notificationMessage.fromUserName);
                    pictureIntent.putExtra("commentUserId", notificationMessage.fromUserId);
                    startActivity(pictureIntent);
                    break;
                case 4: // 达人
                    openUserProfile(notificationMessage.fromUserId);
                    break;
                case 17: // 专辑合集
                    Intent albumIntent = new Intent(this, AlbumCollectionDetailActivity.class);
                    albumIntent.putExtra("id", notificationMessage.objectId);
                    startActivity(albumIntent);
                    break;
                case 11: // 攻略
                    Intent raidersIntent = new Intent(this, RaidersDetailActivity.class);
                    raidersIntent.putExtra("id", notificationMessage.objectId);
                    startActivity(raidersIntent);
                default:
                    break;
            }

        }

    }

    /**
     * Opens PersonalCenterActivity only for another user. An id equal to the logged-in id returns
     * early, and StringUtils.isCurrentUser must also reject it.
     */
    private void openUserProfile(String userId) {
        String loginId = LoginManager.getInstance().getUserId();
        if (userId.equals(loginId)) {
            return;
        }
        if (!StringUtils.isCurrentUser(userId, MessageDetailActivity.this)) {
            Intent intent = new Intent(this, PersonalCenterActivity.class);
            intent.putExtra("userId", userId);
            startActivity(intent);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // On the follow list, once page has reached 50 and the server reports endReached == 1, a toast
        // is shown instead of loading more, and message 0 is sent to handler.
        if (page == 50 && notificationTypes.equals("5") && endReached == 1) {
            showToastById(R.string.limit_follow_num);
            handler.sendEmptyMessage(0);
        } else {
            // Outside the follow-list limit case, the base class handles loading the next page.
            super.onPullUpToRefresh(refreshView);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The position minus one is passed as the adapter index. Type 2 tags the dialog so that
        // the type check in onEventMainThread accepts its delete event.
        DeleteCommentDialog deleteCommentDialog = DeleteCommentDialog.newInstance((position - 1), 2);
        // commitAllowingStateLoss lets the dialog be added even after the activity's state has
        // been saved; in that case the dialog is not restored.
        getSupportFragmentManager().beginTransaction().add(deleteCommentDialog, "deleteNotificationList").commitAllowingStateLoss();
        return true;
    }

    /**
     * Delivered on the main thread because the handler changes the adapter and views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DelCommentEvent event) {
        if (event.type == 2) {
            String title = "";
            // Maps the type code to a label for the tracking event. Codes without a case, such as
            // "9", send an empty label.
            switch (notificationTypes) {
                case "1":
                    title = "赞列表";
                    break;
                case "2,3":
                    title = "评论列表";
                    break;
                case "5":
                    title = "关注列表";
                    break;
            }
            StatisticsManager.getInstance().trackEventWithPosition(this, "MESSAGE-delete", title, 1);

            deleteNotification(event.index);
        }
    }

    /**
     * 删除通知
     */
    private void deleteNotification(final int index) {
        // A network type of -1 is treated as offline: only a toast is shown and nothing is
        // removed.
        if (NetworkUtils.getNetworkType(this) == -1) {
            showToastById(R.string.netWorkError);
        } else {
            NotificationMessage notificationMessage = (NotificationMessage) adapter.getItem(index);
            if (notificationMessage != null) {
                // The row is removed right after the request is started, with no callback here
                // waiting for the server's answer.
                ShareRequests.deleteNotification(notificationMessage.id, notificationTypes);
                adapter.removeAt(index);

                // Once the last row is gone, the empty state is posted on the list view after 100
                // ms.
                if (adapter.getCount() == 0 && refreshListView != null) {
                    refreshListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.showEmptyState(R.drawable.no_data, R.string.no_match_result);
                        }
                    }, 100);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initContent.
        EventBus.getDefault().unregister(this);
    }

}
