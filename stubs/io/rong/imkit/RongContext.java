/* Stand-in for the RongCloud IMKit (not served): holds the chat screen's behaviour listener. */
package io.rong.imkit;

public class RongContext {
    private static final RongContext INSTANCE = new RongContext();
    private RongIM.ConversationBehaviorListener behaviorListener;

    public static RongContext getInstance() {
        return INSTANCE;
    }

    public void setConversationBehaviorListener(RongIM.ConversationBehaviorListener listener) {
        behaviorListener = listener;
    }

    public RongIM.ConversationBehaviorListener getConversationBehaviorListener() {
        return behaviorListener;
    }
}
