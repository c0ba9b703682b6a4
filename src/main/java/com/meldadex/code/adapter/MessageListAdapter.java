/*
 * Extends the IM kit's ConversationListAdapter so that the row at position 0 also carries a header
 * with five unread counters: likes, follows, comments, system notices and collections. The header
 * is inflated once, moved into whichever row view is bound at position 0, and stripped from
 * recycled row views bound elsewhere. Its counts come from a CloudMessagePushMessage read from
 * PushMessageHolder when the header is first built. Tapping a counter clears that count, returns
 * the message to PushMessageHolder, posts it on EventBus and opens the matching screen.
 * notifyDataSetChanged also reports an empty list to an optional listener.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.activity.MessageDetailActivity;
import com.meldadex.code.activity.SystemNoticeActivity;
import com.meldadex.code.entity.live.CloudMessagePushMessage;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.image.PushMessageHolder;
import com.meldadex.code.view.MessageView;

import org.greenrobot.eventbus.EventBus;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;

/**
 * 融云定制Adapter
 */
public class MessageListAdapter extends ConversationListAdapter implements View.OnClickListener {

    /**
     * A single header instance shared across binds; a View can have only one parent at a time,
     * which is why bindView moves it between row views.
     */
    View headerView;
    /**
     * Read once when the header is first built and changed in place by onClick; while null, every
     * count shows as zero.
     */
    CloudMessagePushMessage pushMessage;
    OnEmptyListener emptyListener;

    private MessageView likeView;
    private MessageView followView;
    private MessageView commentView;
    private MessageView systemView;
    private MessageView collectView;

    public void setEmptyListener(OnEmptyListener emptyListener) {
        this.emptyListener = emptyListener;
    }

    public MessageListAdapter(Context context) {
        super(context);
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {

        return super.newView(context, position, group);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Checked after the base refresh so the count reflects the new data; the listener fires on
        // every refresh that leaves the list empty, not just the first.
        if (emptyListener != null && this.getCount() == 0) {
            emptyListener.onEmpty();
        }
    }

    /**
     * 绑定Item View
     */
    @Override
    protected void bindView(View view, int position, UIConversation conversation) {
        // The base class binds the conversation first; the header is then inserted at child index
        // 0 of the row view, which is cast to a ViewGroup for that.
        super.bindView(view, position, conversation);
        if (position == 0) {
            ViewGroup group = (ViewGroup) view;
            if (headerView == null) {
                headerView = LayoutInflater.from(view.getContext()).inflate(R.layout.layout_header_message, group, false);
                likeView = (MessageView) headerView.findViewById(R.id.item_layout_like);
                followView = (MessageView) headerView.findViewById(R.id.item_layout_follow);
                commentView = (MessageView) headerView.findViewById(R.id.item_layout_comment);
                systemView = (MessageView) headerView.findViewById(R.id.item_layout_system);
                collectView = (MessageView) headerView.findViewById(R.id.item_layout_collect);

                systemView.setDividerViewVisibility(View.GONE);

                // Fetched only here, so later binds reuse this object instead of reading
                // PushMessageHolder again.
                pushMessage = PushMessageHolder.getInstance().getMessage(view.getContext());

                likeView.setOnClickListener(this);
                followView.setOnClickListener(this);
                commentView.setOnClickListener(this);
                systemView.setOnClickListener(this);
                collectView.setOnClickListener(this);
            }

            // A detached header is added directly; one still attached to another row view is moved
            // here unless this row already contains a view with the message_header id.
            if (headerView.getParent() == null) {
                group.addView(headerView, 0);
            } else if (group.findViewById(R.id.message_header) == null) {
                // 如果不是0, 且不是headView, 则加入到0
                ViewGroup parent = (ViewGroup) headerView.getParent();
                parent.removeView(headerView);
                group.addView(headerView, 0);
            }
            // Counts are refreshed on every bind of position 0 from the same pushMessage object
            // that onClick edits.
            commentView.setMsgCount(pushMessage == null ? 0 : pushMessage.commentNum);
            followView.setMsgCount(pushMessage == null ? 0 : pushMessage.followNum);
            likeView.setMsgCount(pushMessage == null ? 0 : pushMessage.likeNum);
            systemView.setMsgCount(pushMessage == null ? 0 : pushMessage.systemNum);
            collectView.setMsgCount(pushMessage == null ? 0 : pushMessage.collectNum);
        } else {
            // Row views are recycled, so a view that last showed position 0 may still hold the
            // header; it is removed before another conversation is shown in it.
            View messageHeader = view.findViewById(R.id.message_header);
            if (messageHeader != null) {
                ViewGroup group = (ViewGroup) messageHeader.getParent();
                group.removeView(messageHeader);
            }
        }
    }

    /**
     * 点击时，对应未读数变为0，并通过EventBus发布pushMessage
     */
    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.item_layout_collect://收藏
                StatisticsManager.getInstance().trackEvent(v.getContext(), "MESSAGE-collection");
                // Each counter branch follows the same steps: log the tap, and only when its count
                // is non-zero set it to 0, redraw the badge and hand the edited message to
                // PushMessageHolder.handleMessage.
                if (pushMessage != null && pushMessage.collectNum != 0) {
                    pushMessage.collectNum = 0;
                    collectView.setMsgCount(0);
                    PushMessageHolder.getInstance().handleMessage(v.getContext(), pushMessage);
                }
                // The type extra tells the four detail entries apart: 1 like, 2 comment, 3 follow,
                // 4 collection.
                bundle.putInt("type", 4);

                openDetail(v, bundle);
                break;
            case R.id.item_layout_comment://评论
                StatisticsManager.getInstance().trackEvent(v.getContext(), "MESSAGE-comment");
                if (pushMessage != null && pushMessage.commentNum != 0) {
                    pushMessage.commentNum = 0;
                    commentView.setMsgCount(0);
                    PushMessageHolder.getInstance().handleMessage(v.getContext(), pushMessage);
                }
                bundle.putInt("type", 2);
                openDetail(v, bundle);
                break;
            case R.id.item_layout_follow://关注
                StatisticsManager.getInstance().trackEvent(v.getContext(), "MESSAGE-concern");
                if (pushMessage != null && pushMessage.followNum != 0) {
                    pushMessage.followNum = 0;
                    followView.setMsgCount(0);
                    PushMessageHolder.getInstance().handleMessage(v.getContext(), pushMessage);
                }
                bundle.putInt("type", 3);
                openDetail(v, bundle);
                break;
            case R.id.item_layout_like://点赞
                StatisticsManager.getInstance().trackEvent(v.getContext(), "MESSAGE-like");
                if (pushMessage != null && pushMessage.likeNum != 0) {
                    pushMessage.likeNum = 0;
                    likeView.setMsgCount(0);
                    PushMessageHolder.getInstance().handleMessage(v.getContext(), pushMessage);
                }
                bundle.putInt("type", 1);
                openDetail(v, bundle);
                break;
            case R.id.item_layout_system://系统消息
                StatisticsManager.getInstance().trackEvent(v.getContext(), "MESSAGE-systeminfo");
                if (pushMessage != null && pushMessage.systemNum != 0) {
                    pushMessage.systemNum = 0;
                    systemView.setMsgCount(0);
                    PushMessageHolder.getInstance().handleMessage(v.getContext(), pushMessage);
                }
                // System notices open their own activity and carry no type extra.
                Intent intent = new Intent(v.getContext(), SystemNoticeActivity.class);
                v.getContext().startActivity(intent);
                break;
        }
        //发布事件
        if (pushMessage != null) {
            // Posted after any tap while a message exists, even when no count changed.
            EventBus.getDefault().post(pushMessage);
        }
    }

    /**
     * Shared by the four counters that open MessageDetailActivity; the bundle carries only the
     * type extra.
     */
    private void openDetail(View v, Bundle bundle) {
        Intent intent = new Intent(v.getContext(), MessageDetailActivity.class);
        intent.putExtras(bundle);
        v.getContext().startActivity(intent);
    }

    /**
     * Called from notifyDataSetChanged each time a refresh leaves no conversations.
     */
    public interface OnEmptyListener {
        void onEmpty();
    }
}
