/*
 * Extends the Rong IM conversation list. It supplies a MessageListAdapter and listens for that
 * adapter reporting that it is empty. Tapping a portrait opens the target user's personal center.
 * Clicking a private conversation also records a statistics event, and an empty list makes a
 * hosting MessageActivity switch to its empty view.
 */
package com.meldadex.code.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.meldadex.code.activity.MessageActivity;
import com.meldadex.code.activity.PersonalCenterActivity;
import com.meldadex.code.adapter.MessageListAdapter;
import com.meldadex.code.manager.StatisticsManager;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.model.Conversation;

public class ConversationListFragmentEx extends ConversationListFragment implements MessageListAdapter.OnEmptyListener {

    private MessageListAdapter adapter;

    @Override
    public ConversationListAdapter onResolveAdapter(Context context) {
        // Kept in a field because onItemClick reads the clicked item from it, so onResolveAdapter
        // has to run before any click is handled.
        adapter = new MessageListAdapter(context);
        adapter.setEmptyListener(this);
        return adapter;
    }

    @Override
    public void onPortraitItemClick(View view, UIConversation uiConversation) {
        Intent intent = new Intent(getContext(), PersonalCenterActivity.class);
        intent.putExtra("userId", uiConversation.getConversationTargetId());
        getContext().startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        super.onItemClick(adapterView, view, position, id);

        UIConversation item = adapter.getItem(position);
        // A null item is skipped. Only PRIVATE conversations are tracked, with the target id as
        // the event value.
        if (item != null && item.getConversationType() == Conversation.ConversationType.PRIVATE){
            StatisticsManager.getInstance().trackEventWithValue(getContext(), "MESSAGE_private_chat", item.getConversationTargetId());
        }
    }


    @Override
    public void onEmpty() {
        // Does nothing unless the host is a MessageActivity. When it is, the activity shows its
        // empty fragment and registers its message listener.
        if (getActivity() instanceof MessageActivity){
            ((MessageActivity) getActivity()).showEmptyFragment();

            ((MessageActivity) getActivity()).registerMessageListener();
        }
    }
}
