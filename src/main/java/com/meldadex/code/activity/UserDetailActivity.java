/*
 * Shows a private chat partner's details, passed in as a "user" parcelable, and lets the user set
 * do-not-disturb and blacklist state through RongIM, report the user, clear the chat history, or
 * open their profile. onCreate reads the intent before it builds any views. If no user is present,
 * the activity finishes and view setup is skipped. The two toggles are first set from asynchronous
 * RongIM status queries. Later changes go through onCheckedChanged, which logs an analytics event
 * and writes the new state back to RongIM.
 */
package com.meldadex.code.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.meldadex.code.R;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.ShareRequests;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.view.CircleImageView;
import com.meldadex.router.Router;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

/**
 * Clicks are handled in onClick and toggle changes in onCheckedChanged, and both rely on userInfo,
 * which is set once from the intent.
 */
public class UserDetailActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {


    private ToggleButton   messageIgnoreToggle;
    private ToggleButton   blackUserToggle;

    /**
     * Set only by loadUserFromIntent; when it is null the activity is finishing and no views or
     * listeners are wired.
     */
    UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);
        // Order matters because initViews reads the userInfo set here.
        loadUserFromIntent();
        initViews();
    }

    private void initViews() {
        // finish() does not stop onCreate, so without this guard a missing user would throw on
        // getName below.
        if (userInfo == null) {return;}
        findViewById(R.id.header_left_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.conversation_detail_nick_name)).setText(userInfo.getName());
        ((TextView)findViewById(R.id.header_txt_title)).setText(title = getString(R.string.title_user_talk));
        messageIgnoreToggle = (ToggleButton)findViewById(R.id.user_detail_toggle_messageIgnore);
        blackUserToggle = (ToggleButton)findViewById(R.id.user_detail_toggle_blackUser);


        CircleImageView avatar = (CircleImageView)findViewById(R.id.user_info_avatar);
        // The catch covers any exception from reading the portrait, such as a null URI, so a
        // missing avatar never aborts the rest of setup.
        try {
            ImageLoader.getInstance().displayImage(this, userInfo.getPortraitUri().toString(), avatar);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // 获取会话免打扰状态
        RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.PRIVATE, userInfo.getUserId(), new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                // Only DO_NOT_DISTURB checks the toggle, and any other status such as NOTIFY
                // unchecks it; on error the toggle keeps its layout default.
                if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                    messageIgnoreToggle.setChecked(true);
                }else{
                    messageIgnoreToggle.setChecked(false);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });



        // 获取黑名单状态
        RongIM.getInstance().getBlacklistStatus(userInfo.getUserId(), new RongIMClient.ResultCallback<RongIMClient.BlacklistStatus>() {
            @Override
            public void onSuccess(RongIMClient.BlacklistStatus blacklistStatus) {
                // Only IN_BLACK_LIST checks the toggle; on error it keeps its layout default.
                if (blacklistStatus == RongIMClient.BlacklistStatus.IN_BLACK_LIST) {
                    blackUserToggle.setChecked(true);
                }else{
                    blackUserToggle.setChecked(false);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });


        // From here on, every checked change reaches onCheckedChanged, whether it comes from a tap
        // or from setChecked.
        messageIgnoreToggle.setOnCheckedChangeListener(this);
        blackUserToggle.setOnCheckedChangeListener(this);

        findViewById(R.id.user_detail_ll_reportUser).setOnClickListener(this);
        findViewById(R.id.user_detail_ll_cleanTalkHistory).setOnClickListener(this);
        findViewById(R.id.group_info).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // These ids have listeners only when initViews passed its null check, so userInfo is set
        // here.
        switch (v.getId()){
            case R.id.user_detail_ll_reportUser:
                StatisticsManager.getInstance().trackEventWithValue(this,"chat_details","举报");
                // The report is sent without waiting for a reply, and the success toast shows
                // right away.
                ShareRequests.reportShareUser(userInfo.getUserId());
                showToastById(R.string.report_success);
                break;
            case R.id.user_detail_ll_cleanTalkHistory:
                // Clearing asks first: the listener that clears is on the button labelled app_ok,
                // while the app_cancel button only dismisses the dialog.
                new android.support.v7.app.AlertDialog.Builder(this)
                        .setMessage(R.string.app_clean_talk_history)
                        .setNegativeButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                StatisticsManager.getInstance().trackEventWithValue(UserDetailActivity.this.getApplicationContext(),"chat_details","清空聊天记录");
                                RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, userInfo.getUserId(), new RongIMClient.ResultCallback<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean aBoolean) {
                                        // The callback can arrive after the user has left, so the
                                        // toast is skipped if clearing returned false or the
                                        // activity is finishing or destroyed.
                                        if (aBoolean && !isFinishing() && !isDestroyed()){
                                            showToastById(R.string.message_clean_talk_history_tip);
                                        }
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {

                                    }
                                });
                            }
                        }).setPositiveButton(R.string.app_cancel, null).show();
                break;
            case R.id.group_info:
                Router.getInstance().open(this,"meldadex://user/" + userInfo.getUserId(),null);
                break;
            default:
                // Any other id, including the header back button, goes to the base handler.
                super.onClick(v);
                break;
        }
    }


    private void loadUserFromIntent() {
        Intent intent = getIntent();
        // Expects a UserInfo parcelable under the key "user".
        userInfo = intent.getParcelableExtra("user");
        if (userInfo == null){
            finish();
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each branch logs an event whose value ends in 1 or 0 for the new state, e.g. "免打扰,1"
        // when muting. It then writes the state to RongIM with a null callback, so failures are
        // not seen here.
        switch (buttonView.getId()){
            case R.id.user_detail_toggle_messageIgnore:
                StatisticsManager.getInstance().trackEventWithValue(this,"chat_details","免打扰,"+(isChecked?"1":"0"));
                if (isChecked){
                    // Checked maps to DO_NOT_DISTURB, unchecked to NOTIFY.
                    RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.PRIVATE, userInfo.getUserId(), Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, null);
                }else{
                    RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.PRIVATE, userInfo.getUserId(), Conversation.ConversationNotificationStatus.NOTIFY, null);
                }
                break;
            case R.id.user_detail_toggle_blackUser:
                StatisticsManager.getInstance().trackEventWithValue(this,"chat_details","屏蔽,"+(isChecked?"1":"0"));
                if (isChecked){
                    // Checked adds the user to the blacklist, and unchecked removes them.
                    RongIM.getInstance().addToBlacklist(userInfo.getUserId(),null);
                }else{
                    RongIM.getInstance().removeFromBlacklist(userInfo.getUserId(), null);
                }

                break;

        }
    }
}
