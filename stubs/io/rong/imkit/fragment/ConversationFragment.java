/*
 * Stand-in for the RongCloud IMKit (not served): one conversation as a plain support Fragment: its messages
 * from the in-process store, an input and a send button. Taps reach the RongContext behaviour listener.
 */
package io.rong.imkit.fragment;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.location.IUserInfoProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment {
    private Uri uri;
    private ArrayAdapter<Message> adapter;

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    private String targetId() {
        return uri == null ? null : uri.getQueryParameter("targetId");
    }

    private Conversation.ConversationType type() {
        String name = uri == null ? null : uri.getLastPathSegment();
        for (Conversation.ConversationType t : Conversation.ConversationType.values()) {
            if (t.getName().equalsIgnoreCase(name)) {
                return t;
            }
        }
        return Conversation.ConversationType.PRIVATE;
    }

    private UserInfo userOf(String userId) {
        UserInfo info = RongIM.getInstance().getUserInfo(userId);
        return info != null ? info : new UserInfo(userId, userId, null);
    }

    public void getUserInfo(String userId, IUserInfoProvider.UserInfoCallback callback) {
        callback.onGotUserInfo(userOf(userId));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(getContext());
        adapter = new ArrayAdapter<Message>(getContext(), android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                Message m = getItem(position);
                UserInfo sender = m.getContent().getUserInfo();
                String name = sender != null ? sender.getName() : m.getSenderUserId() != null ? userOf(m.getSenderUserId()).getName() : "我";
                String text = m.getContent() instanceof TextMessage ? ((TextMessage) m.getContent()).getContent() : "";
                view.setText(name + "：" + text);
                return view;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Message m = adapter.getItem(position);
            RongIM.ConversationBehaviorListener l = RongContext.getInstance().getConversationBehaviorListener();
            if (l != null && m.getSenderUserId() != null && !l.onMessageClick(getContext(), view, m)) {
                l.onUserPortraitClick(getContext(), m.getConversationType(), userOf(m.getSenderUserId()));
            }
        });
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            RongIM.ConversationBehaviorListener l = RongContext.getInstance().getConversationBehaviorListener();
            return l != null && l.onMessageLongClick(getContext(), view, adapter.getItem(position));
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(getContext());
        final EditText input = new EditText(getContext());
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getContext());
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                TextMessage content = TextMessage.obtain(text);
                content.setUserInfo(RongIM.getInstance().getCurrentUserInfo());
                input.setText(null);
                sendMessage(Message.obtain(targetId(), type(), content));
            }
        });
        bar.addView(send);
        root.addView(bar);
        return root;
    }

    private void sendMessage(final Message message) {
        RongIM.getInstance().sendMessage(message, new RongIMClient.SendMessageCallback() {
            @Override
            public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
                refresh();
                onWarningDialog(errorCode == RongIMClient.ErrorCode.REJECTED_BY_BLACKLIST ? "对方已被加入黑名单" : "发送失败");
            }

            @Override
            public void onSuccess(Integer messageId) {
                refresh();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
        RongIMClient.getInstance().clearMessagesUnreadStatus(type(), targetId());
        if (adapter != null) {
            adapter.clear();
            adapter.addAll(RongIMClient.getInstance().getLatestMessages(type(), targetId(), 100));
        }
    }

    public void onWarningDialog(String msg) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            new AlertDialog.Builder(getActivity()).setMessage(msg).setPositiveButton(android.R.string.ok, null).show();
        }
    }

    public void onReadReceiptStateClick(Message message) {
    }

    public void onResendItemClick(Message message) {
        sendMessage(message);
    }
}
