package com.meldadex.code.manager;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.meldadex.code.util.image.LoginManager;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * 融云消息分发：聊天室消息以 com.meldadex.chat_room_message（extra "message"）发给直播间，
 * 其他会话消息以 com.meldadex.talk_message 通知消息中心和首页未读数；自己发出的不转发。
 */
public class CloudMessageDispatcher implements RongIMClient.OnReceiveMessageListener {

    private final Context context;

    private CloudMessageDispatcher(Context context) {
        // Application context, so the registered listener holds no activity.
        this.context = context.getApplicationContext();
    }

    public static void register(Context context) {
        RongIMClient.setOnReceiveMessageListener(new CloudMessageDispatcher(context));
    }

    @Override
    public boolean onReceived(Message message, int left) {
        // 自己发出的消息已在本地显示，不再转发
        String sender = message.getSenderUserId();
        if (sender != null && sender.equals(LoginManager.getInstance().getUserId())) {
            return false;
        }
        Intent intent;
        if (message.getConversationType() == Conversation.ConversationType.CHATROOM) {
            intent = new Intent("com.meldadex.chat_room_message");
            // Only chat room broadcasts carry the message content; others carry no extras.
            intent.putExtra("message", message.getContent());
        } else {
            intent = new Intent("com.meldadex.talk_message");
        }
        // Local broadcast: only receivers in this app process get it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        return false;
    }
}
