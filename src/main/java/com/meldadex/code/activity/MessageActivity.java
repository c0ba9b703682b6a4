/*
 * Message center, open only to logged-in users; anyone else is handed to LoginGatedStarter and the
 * activity closes. After the layout is set, the placeholder fragment is shown and a receiver waits
 * for the talk-message broadcast. The receiver first unregisters itself and clears the RongIM send
 * listener, then replaces the placeholder with the conversation list, so it fires once. A later
 * registerMessageListener call can arm it again.
 */
package com.meldadex.code.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.ConversationListFragmentEx;
import com.meldadex.code.activity.fragment.MessageEmptyFragment;
import com.meldadex.code.manager.LoginGatedStarter;
import com.meldadex.code.util.image.LoginManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * Message center. It starts on an empty placeholder and swaps in the RongIM conversation list once
 * a "com.meldadex.talk_message" broadcast arrives.
 */
public class MessageActivity extends BaseActivity implements RongIM.OnSendMessageListener {

    private MessageReceiver messageReceiver;
    private String emptyFragmentTag = "emptyFragment";
    private String conversationListTag = "conversationListTag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The return after finish keeps the layout, fragments and listeners from being set up for
        // a logged-out user.
        if (!LoginManager.getInstance().isLoggedIn(this)) {
            new LoginGatedStarter(this, MessageActivity.class).startActivityOrLogin();
            finish();
            return;
        }
        setContentView(R.layout.activity_message);
        TextView titleTextView = (TextView) findViewById(R.id.header_txt_title);
        title = getString(R.string.message);
        titleTextView.setText(title);
        findViewById(R.id.header_right_txt).setVisibility(View.GONE);
        findViewById(R.id.header_left_back).setOnClickListener(this);
        showEmptyFragment();
        registerMessageListener();
    }

    /**
     * Called from onCreate and again when the list turns empty; the guard makes repeated calls
     * register the receiver only once.
     */
    public void registerMessageListener() {
        //设置发送融云消息监听
        RongIM.getInstance().setSendMessageListener(this);
        if (messageReceiver == null) {
            //接收融云会话列表刷新广播
            messageReceiver = new MessageReceiver();
            IntentFilter intentFilter = new IntentFilter("com.meldadex.talk_message");
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(messageReceiver, intentFilter);
        }
    }

    private void showConversationList() {
        ConversationListFragmentEx listFragment = new ConversationListFragmentEx();
        String replace = "rong://" + getApplicationInfo().packageName;
        Uri uri = Uri.parse(replace).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")//设置群组会话非聚合显示
                .build();
        listFragment.setUri(uri);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, listFragment, conversationListTag).commitAllowingStateLoss();
    }

    /**
     * 显示消息空白页面
     */
    public synchronized void showEmptyFragment() {
        // If the placeholder is already present under its tag, the call does nothing, so repeated
        // calls never stack placeholders.
        if (getSupportFragmentManager().findFragmentByTag(emptyFragmentTag) != null) {
            return;
        }
        MessageEmptyFragment emptyFragment = new MessageEmptyFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, emptyFragment, emptyFragmentTag).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Everything happens only while a receiver exists, so a second call does nothing. Nulling the
     * field lets registerMessageListener register a new receiver later.
     */
    private void unregisterListeners() {
        if (messageReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(messageReceiver);
            RongIM.getInstance().setSendMessageListener(null);
            messageReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        unregisterListeners();
        super.onDestroy();
    }

    @Override
    public Message onSend(Message message) {
        return null;
    }

    @Override
    public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
        return false;
    }

    /**
     * Each broadcast tears down the listeners before swapping in the list, so only the first
     * broadcast after registration changes the screen.
     */
    private class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            unregisterListeners();
            showConversationList();
        }
    }
}
