/*
 * Stand-in for the RongCloud IM SDK (not served): a small working in-process message store. It keeps
 * conversations with their messages and unread counts, notification settings, a blacklist and the joined
 * chat rooms. There is no remote server, so it is always "connected". A message sent to a joined chat room
 * is handed to the receive listener (there is no other member to receive it; a listener can tell its own
 * messages by getSenderUserId); insertIncomingMessage is how a message from another user enters the store.
 */
package io.rong.imlib;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static OnReceiveMessageListener receiveListener;
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final Set<String> blacklist = new HashSet<>();
    private final Set<String> chatRooms = new HashSet<>();
    private int lastMessageId;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    public void joinChatRoom(String chatRoomId, int defMessageCount, OperationCallback callback) {
        synchronized (this) {
            chatRooms.add(chatRoomId);
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void quitChatRoom(String chatRoomId, OperationCallback callback) {
        synchronized (this) {
            chatRooms.remove(chatRoomId);
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent,
                            String pushData, SendMessageCallback callback, ResultCallback<Message> resultCallback) {
        Message message = Message.obtain(targetId, type, content);
        ErrorCode error = null;
        synchronized (this) {
            message.setMessageId(++lastMessageId);
            if (type == Conversation.ConversationType.CHATROOM && !chatRooms.contains(targetId)) {
                error = ErrorCode.NOT_IN_CHATROOM;
            } else if (type == Conversation.ConversationType.PRIVATE && blacklist.contains(targetId)) {
                error = ErrorCode.REJECTED_BY_BLACKLIST;
            }
            if (type != Conversation.ConversationType.CHATROOM && (flag(content) & MessageTag.ISPERSISTED) != 0) {
                conversation(type, targetId, true).getMessages().add(message);
            }
        }
        if (error != null) {
            if (callback != null) {
                callback.onError(message.getMessageId(), error);
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess(message.getMessageId());
        }
        if (resultCallback != null) {
            resultCallback.onSuccess(message);
        }
        if (type == Conversation.ConversationType.CHATROOM) {
            deliver(message);
        }
    }

    /** A message from another user: stored (and counted as unread) as its type's flag says, then handed to the listener. */
    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                      MessageContent content, ResultCallback<Message> callback) {
        Message message = new Message(type, targetId, senderUserId, content);
        synchronized (this) {
            if (type == Conversation.ConversationType.CHATROOM && !chatRooms.contains(targetId)
                    || type == Conversation.ConversationType.PRIVATE && blacklist.contains(targetId)) {
                return;
            }
            message.setMessageId(++lastMessageId);
            int flag = flag(content);
            if (type != Conversation.ConversationType.CHATROOM && (flag & MessageTag.ISPERSISTED) != 0) {
                Conversation c = conversation(type, targetId, true);
                c.getMessages().add(message);
                if (flag == MessageTag.ISCOUNTED) {
                    c.setUnreadMessageCount(c.getUnreadMessageCount() + 1);
                }
            }
        }
        if (callback != null) {
            callback.onSuccess(message);
        }
        deliver(message);
    }

    private static void deliver(Message message) {
        OnReceiveMessageListener listener = receiveListener;
        if (listener != null) {
            listener.onReceived(message, 0);
        }
    }

    private static int flag(MessageContent content) {
        MessageTag tag = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
        return tag == null ? MessageTag.NONE : tag.flag();
    }

    private Conversation conversation(Conversation.ConversationType type, String targetId, boolean create) {
        String key = type.getName() + ":" + targetId;
        Conversation c = conversations.get(key);
        if (c == null && create) {
            c = new Conversation(type, targetId);
            conversations.put(key, c);
        }
        return c;
    }

    /** Conversations that hold messages, the latest first. */
    public synchronized List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>();
        for (Conversation c : conversations.values()) {
            if (c.getLatestMessage() != null) {
                list.add(c);
            }
        }
        list.sort((a, b) -> Long.compare(b.getLatestMessage().getSentTime(), a.getLatestMessage().getSentTime()));
        return list;
    }

    public synchronized List<Message> getLatestMessages(Conversation.ConversationType type, String targetId, int count) {
        Conversation c = conversation(type, targetId, false);
        List<Message> all = c == null ? new ArrayList<Message>() : c.getMessages();
        return new ArrayList<>(all.subList(Math.max(0, all.size() - count), all.size()));
    }

    public synchronized void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        Conversation c = conversation(type, targetId, false);
        if (c != null) {
            c.setUnreadMessageCount(0);
        }
    }

    public void getUnreadCount(ResultCallback<Integer> callback, Conversation.ConversationType... types) {
        int count = 0;
        synchronized (this) {
            for (Conversation c : conversations.values()) {
                for (Conversation.ConversationType t : types) {
                    if (c.getConversationType() == t) {
                        count += c.getUnreadMessageCount();
                    }
                }
            }
        }
        callback.onSuccess(count);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean had;
        synchronized (this) {
            Conversation c = conversation(type, targetId, false);
            had = c != null;
            if (had) {
                c.getMessages().clear();
                c.setUnreadMessageCount(0);
            }
        }
        if (callback != null) {
            callback.onSuccess(had);
        }
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        Conversation.ConversationNotificationStatus status;
        synchronized (this) {
            Conversation c = conversation(type, targetId, false);
            status = c == null ? Conversation.ConversationNotificationStatus.NOTIFY : c.getNotificationStatus();
        }
        callback.onSuccess(status);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        synchronized (this) {
            conversation(type, targetId, true).setNotificationStatus(status);
        }
        if (callback != null) {
            callback.onSuccess(status);
        }
    }

    public void getBlacklistStatus(String userId, ResultCallback<BlacklistStatus> callback) {
        boolean in;
        synchronized (this) {
            in = blacklist.contains(userId);
        }
        callback.onSuccess(in ? BlacklistStatus.IN_BLACK_LIST : BlacklistStatus.NOT_IN_BLACK_LIST);
    }

    public void addToBlacklist(String userId, OperationCallback callback) {
        synchronized (this) {
            blacklist.add(userId);
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void removeFromBlacklist(String userId, OperationCallback callback) {
        synchronized (this) {
            blacklist.remove(userId);
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public enum ErrorCode {
        PARAMETER_ERROR, NOT_IN_CHATROOM, KICKED_FROM_CHATROOM, FORBIDDEN_IN_CHATROOM, REJECTED_BY_BLACKLIST
    }

    public enum BlacklistStatus {
        IN_BLACK_LIST, NOT_IN_BLACK_LIST
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED(0), CONNECTING(1), DISCONNECTED(2);

            private final int value;

            ConnectionStatus(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class SendMessageCallback {
        public abstract void onError(Integer messageId, ErrorCode errorCode);

        public abstract void onSuccess(Integer messageId);
    }
}
