package com.meldadex.code.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

/**
 * Entry screen for five message categories, each row showing an unread badge taken from the cached
 * push message.
 */
public class MessageEmptyFragment extends Fragment implements View.OnClickListener {

    private MessageView likeView;
    private MessageView followView;
    private MessageView commentView;
    private MessageView systemView;
    private MessageView collectView;
    CloudMessagePushMessage pushMessage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_empty, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        likeView = view.findViewById(R.id.item_layout_like);
        followView = view.findViewById(R.id.item_layout_follow);
        commentView = view.findViewById(R.id.item_layout_comment);
        systemView = view.findViewById(R.id.item_layout_system);
        collectView = view.findViewById(R.id.item_layout_collect);
        // The cached message may be null; every badge then shows 0 and clicks skip the
        // reset-and-persist step.
        pushMessage = PushMessageHolder.getInstance().getMessage(getContext());
        likeView.setOnClickListener(this);
        followView.setOnClickListener(this);
        commentView.setOnClickListener(this);
        systemView.setOnClickListener(this);
        collectView.setOnClickListener(this);
        refreshMsgCount();
    }

    /**
     * Each row reads its own counter, so the rows and counter fields must stay paired.
     */
    private void refreshMsgCount(){
        commentView.setMsgCount(pushMessage == null ? 0 : pushMessage.commentNum);
        followView.setMsgCount(pushMessage == null ? 0 : pushMessage.followNum);
        likeView.setMsgCount(pushMessage == null ? 0 : pushMessage.likeNum);
        systemView.setMsgCount(pushMessage == null ? 0 : pushMessage.systemNum);
        collectView.setMsgCount(pushMessage == null ? 0 : pushMessage.collectNum);
    }

    @Override
    public void onClick(View v) {
        // Only the like, follow, comment and collect rows pass this bundle; the system row opens
        // its own activity without a type.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.item_layout_like://点赞
                StatisticsManager.getInstance().trackEvent(v.getContext(), "MESSAGE-like");
                // Clear and persist only when the badge is nonzero, so a click on an already-read
                // row does not call handleMessage.
                if (pushMessage != null && pushMessage.likeNum != 0) {
                    pushMessage.likeNum = 0;
                    likeView.setMsgCount(0);
                    PushMessageHolder.getInstance().handleMessage(v.getContext(), pushMessage);
                }
                // The detail screen's type codes are like 1, comment 2, follow 3, collect 4;
                // follow is 3, not 2.
                bundle.putInt("type", 1);
                openMessageDetail(v, bundle);
                break;
            case R.id.item_layout_follow://关注
                StatisticsManager.getInstance().trackEvent(v.getContext(), "MESSAGE-concern");
                if (pushMessage != null && pushMessage.followNum != 0) {
                    pushMessage.followNum = 0;
                    followView.setMsgCount(0);
                    PushMessageHolder.getInstance().handleMessage(v.getContext(), pushMessage);
                }
                bundle.putInt("type", 3);
                openMessageDetail(v, bundle);
                break;
            case R.id.item_layout_comment://评论
                StatisticsManager.getInstance().trackEvent(v.getContext(), "MESSAGE-comment");
                if (pushMessage != null && pushMessage.commentNum != 0) {
                    pushMessage.commentNum = 0;
                    commentView.setMsgCount(0);
                    PushMessageHolder.getInstance().handleMessage(v.getContext(), pushMessage);
                }
                bundle.putInt("type", 2);
                openMessageDetail(v, bundle);
                break;
            case R.id.item_layout_system://系统消息
                StatisticsManager.getInstance().trackEvent(v.getContext(), "MESSAGE-systeminfo");
                if (pushMessage != null && pushMessage.systemNum != 0) {
                    pushMessage.systemNum = 0;
                    systemView.setMsgCount(0);
                    PushMessageHolder.getInstance().handleMessage(v.getContext(), pushMessage);
                }
                Intent intent = new Intent(v.getContext(), SystemNoticeActivity.class);
                v.getContext().startActivity(intent);
                break;
            case R.id.item_layout_collect:
                StatisticsManager.getInstance().trackEvent(v.getContext(), "MESSAGE-collection");
                if (pushMessage != null && pushMessage.collectNum != 0) {
                    pushMessage.collectNum = 0;
                    collectView.setMsgCount(0);
                    PushMessageHolder.getInstance().handleMessage(v.getContext(), pushMessage);
                }
                bundle.putInt("type", 4);
                openMessageDetail(v, bundle);
                break;
        }
        // This posts on every click, even when no counter changed, and subscribers receive the
        // same object this fragment mutates.
        if (pushMessage != null) {  // 广播当前消息数
            EventBus.getDefault().post(pushMessage);
        }

    }

    private void openMessageDetail(View v, Bundle bundle) {
        Intent intent = new Intent(v.getContext(), MessageDetailActivity.class);
        intent.putExtras(bundle);
        v.getContext().startActivity(intent);
    }
}
