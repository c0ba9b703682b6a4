/*
 * Extends the Rong IM conversation screen. It registers itself as the conversation behavior
 * listener only while its view exists. Tapping a user's portrait opens that user's personal
 * center. The warning dialog is not shown when the conversation URI ends in "chatroom".
 */
package com.meldadex.code.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.meldadex.code.activity.PersonalCenterActivity;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class ConversationFragmentEx extends ConversationFragment  implements RongIM.ConversationBehaviorListener {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the reset in onDestroyView, so RongContext does not keep calling a fragment
        // whose view has been destroyed.
        RongContext.getInstance().setConversationBehaviorListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RongContext.getInstance().setConversationBehaviorListener(null);
    }

    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        // The tapped user's id is passed under the key "userId". Like the other callbacks here,
        // this one returns false.
        Intent intent = new Intent(getContext(), PersonalCenterActivity.class);
        intent.putExtra("userId", userInfo.getUserId());
        getContext().startActivity(intent);
        return false;
    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        return false;
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        return false;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String s) {
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        return false;
    }

    @Override
    public void onReadReceiptStateClick(Message message) {
        if (message.getConversationType() == Conversation.ConversationType.GROUP){
        }
    }

    @Override
    public void onWarningDialog(String msg) {
        Uri uri = getUri();

        // The last path segment of the conversation URI decides the case: "chatroom" shows no
        // warning, and any other value gets the default dialog.
        String name = uri.getLastPathSegment();
        if (!name.equals("chatroom")){
            super.onWarningDialog(msg);
        }
    }

    @Override
    public void onResendItemClick(Message message) {
    }
}
