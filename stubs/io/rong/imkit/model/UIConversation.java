/* Stand-in for the RongCloud IMKit (not served): one row of the conversation list. */
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

public class UIConversation {
    private final Conversation.ConversationType type;
    private final String targetId;
    private final String title;
    private final String content;
    private final int unreadCount;

    public UIConversation(Conversation.ConversationType type, String targetId, String title, String content, int unreadCount) {
        this.type = type;
        this.targetId = targetId;
        this.title = title;
        this.content = content;
        this.unreadCount = unreadCount;
    }

    public Conversation.ConversationType getConversationType() {
        return type;
    }

    public String getConversationTargetId() {
        return targetId;
    }

    public String getUIConversationTitle() {
        return title;
    }

    public String getConversationContent() {
        return content;
    }

    public int getUnReadMessageCount() {
        return unreadCount;
    }
}
