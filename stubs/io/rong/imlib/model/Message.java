/* Stand-in for the RongCloud IM SDK (not served): one stored message of the in-process store. */
package io.rong.imlib.model;

public class Message {
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final String senderUserId;
    private final MessageContent content;
    private final long sentTime = System.currentTimeMillis();
    private int messageId;

    public Message(Conversation.ConversationType type, String targetId, String senderUserId, MessageContent content) {
        this.conversationType = type;
        this.targetId = targetId;
        this.senderUserId = senderUserId;
        this.content = content;
    }

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        UserInfo sender = content == null ? null : content.getUserInfo();
        if (sender == null) { // sent as the signed-in user
            sender = io.rong.imkit.RongIM.getInstance().getCurrentUserInfo();
        }
        return new Message(type, targetId, sender == null ? null : sender.getUserId(), content);
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public MessageContent getContent() {
        return content;
    }

    public long getSentTime() {
        return sentTime;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }
}
