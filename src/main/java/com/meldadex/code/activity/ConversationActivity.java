/*
 * Hosts a private one-to-one chat with a target user inside a ConversationFragmentEx. targetId and
 * userName come from saved state after recreation; otherwise they come from the extras that start
 * puts in, or from a rong-scheme data URI's targetId and title query parameters. initViews shows
 * the name as title, builds the conversation URI from the app package, the lowercased PRIVATE type
 * name and the targetId, and puts the fragment in the container. The header's user-info button
 * asks that fragment for the target's UserInfo and opens UserDetailActivity with it.
 */
package com.meldadex.code.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.ConversationFragmentEx;

import io.rong.imkit.plugin.location.IUserInfoProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class ConversationActivity extends BaseActivity {

    /**
     * parseArguments reads these extras only when the intent carries no data URI.
     */
    public static void start(Context context, String targetId, String userName) {
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.putExtra("targetId", targetId);
        intent.putExtra("userName",userName);
        context.startActivity(intent);
    }

    private String targetId, userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        parseArguments(savedInstanceState);
        initViews();
    }

    private void parseArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            targetId = savedInstanceState.getString("targetId");
            userName = savedInstanceState.getString("userName");
        } else {
            Intent intent = getIntent();
            // A data URI with a scheme other than rong leaves both fields null.
            if (intent.getData() == null) {
                targetId = intent.getStringExtra("targetId");
                userName = intent.getStringExtra("userName");
            } else {
                Uri uri = intent.getData();
                if (TextUtils.equals(uri.getScheme(), "rong")) {
                    targetId = uri.getQueryParameter("targetId");
                    userName = uri.getQueryParameter("title");
                    // The URI path is reported as the page event.
                    reportPageEvent(uri.getPath());
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.conversation_user_info:
                // The fragment is found by its container id; when it is not attached yet, the
                // click does nothing.
                ConversationFragmentEx fragment = (ConversationFragmentEx) getSupportFragmentManager().findFragmentById(R.id.container);
                if (fragment != null) {
                    fragment.getUserInfo(targetId, new IUserInfoProvider.UserInfoCallback() {
                        @Override
                        public void onGotUserInfo(UserInfo userInfo) {
                            Intent intent = new Intent(ConversationActivity.this, UserDetailActivity.class);
                            intent.putExtra("user", userInfo);
                            startActivity(intent);
                        }
                    });
                }
                break;
            default:
                // Ids other than back and user info go to the inherited handler.
                super.onClick(view);
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved values take precedence over the intent after recreation, so the same chat reopens.
        outState.putString("targetId", targetId);
        outState.putString("userName", userName);
    }

    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.conversation_user_info).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(title = userName);
        ConversationFragmentEx fragment = new ConversationFragmentEx();
        // The fragment reads the target from this URI's targetId query parameter.
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId).build();
        fragment.setUri(uri);
        // The new fragment replaces one restored into the container after recreation, so two
        // conversation views never overlap.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        // commitAllowingStateLoss does not throw if the state has already been saved, but the
        // replacement can then be lost on restore.
        transaction.commitAllowingStateLoss();
    }
}
