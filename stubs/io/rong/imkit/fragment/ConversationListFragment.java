/*
 * Stand-in for the RongCloud IMKit (not served): the conversation list as a plain support Fragment. It lists
 * the in-process store's conversations of the types named in its rong:// URI and opens a conversation
 * through a rong://<package>/conversation/<type>?targetId=&title= link.
 */
package io.rong.imkit.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment implements AdapterView.OnItemClickListener {
    private Uri uri;
    private ConversationListAdapter adapter;

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public ConversationListAdapter onResolveAdapter(Context context) {
        return new ConversationListAdapter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getContext());
        adapter = onResolveAdapter(getContext());
        adapter.setOnPortraitItemClick(new ConversationListAdapter.OnPortraitItemClick() {
            @Override
            public void onPortraitItemClick(View view, UIConversation conversation) {
                ConversationListFragment.this.onPortraitItemClick(view, conversation);
            }
        });
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
        List<UIConversation> rows = new ArrayList<>();
        for (Conversation c : RongIMClient.getInstance().getConversationList()) {
            if (uri != null && uri.getQueryParameter(c.getConversationType().getName()) == null) {
                continue;
            }
            UserInfo user = RongIM.getInstance().getUserInfo(c.getTargetId());
            String title = user != null ? user.getName() : c.getConversationTitle() != null ? c.getConversationTitle() : c.getTargetId();
            Message last = c.getLatestMessage();
            String text = last.getContent() instanceof TextMessage ? ((TextMessage) last.getContent()).getContent() : "";
            rows.add(new UIConversation(c.getConversationType(), c.getTargetId(), title, text, c.getUnreadMessageCount()));
        }
        adapter.clear();
        adapter.addCollection(rows);
        adapter.notifyDataSetChanged();
    }

    public void onPortraitItemClick(View view, UIConversation uiConversation) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UIConversation item = adapter.getItem(position);
        if (item == null) {
            return;
        }
        String pkg = getContext().getPackageName();
        Uri link = Uri.parse("rong://" + pkg).buildUpon().appendPath("conversation")
                .appendPath(item.getConversationType().getName())
                .appendQueryParameter("targetId", item.getConversationTargetId())
                .appendQueryParameter("title", item.getUIConversationTitle()).build();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, link).setPackage(pkg));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
