/*
 * Runs the shared screen of a live-broadcast chat room for both the host and the audience, built
 * on RongIMClient chat rooms. Room traffic arrives as local broadcasts, and handleRoomMessage
 * sorts it into message buffers, praise counters or Handler messages. After a successful join, a
 * 2-second tick flushes those buffers to the message list, plays praise animations, and sends or
 * uploads like counts, while a separate 1-second message keeps the elapsed-time label current.
 * Certain server events end the room through the statistics dialog or finish the activity. The
 * isHost flag, which must be set before initViews, decides which header is inflated and which like
 * and follow paths run.
 */
package com.meldadex.code.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pili.pldroid.streaming.StreamingEnv;
import com.meldadex.code.R;
import com.meldadex.code.callback.SizeCallback;
import com.meldadex.code.activity.fragment.LiveOverDialog;
import com.meldadex.code.activity.fragment.LiveUserInfoDialog;
import com.meldadex.code.activity.fragment.dialog.LiveAnchorInfoDialog;
import com.meldadex.code.entity.FollowUser;
import com.meldadex.code.entity.LoginInfoBean;
import com.meldadex.code.entity.ShareParameter;
import com.meldadex.code.entity.live.CloudMessageLiveRoom;
import com.meldadex.code.entity.live.CloudMessagePraise;
import com.meldadex.code.entity.live.CloudMessageSync;
import com.meldadex.code.entity.live.Live;
import com.meldadex.code.entity.live.LiveBroadcastStatistics;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.task.UserFollower;
import com.meldadex.code.util.DateUtil;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.CircleImageView;
import com.meldadex.code.view.CommDialogFactory;
import com.meldadex.code.view.KeyBoardStatusFrameLayout;
import com.meldadex.code.view.LoadingView;
import com.meldadex.code.view.PraiseAnimView;
import com.meldadex.code.widget.dialog.ShareDialog;
import com.meldadex.router.Router;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class CommunityLiveBroadcastRoomBase extends BaseActivity implements TextWatcher, TextView.OnEditorActionListener, SizeCallback {
    /**
     * Handler what-codes handled by the switch in handler. Code 10 is used for the network tip and
     * any unlisted code goes to handleCustomMessage, so subclass codes must avoid 0 to 4 and 10.
     */
    private final int msgTick = 0;
    private final int msgSync = 1;
    private final int msgCountdown = 2;
    /**
     * Protected so subclasses can post toast text through handler with this code, as postTip does.
     */
    protected final int msgChat = 3;
    private final int msgStatistics = 4;
    RoomMessageReceiver roomReceiver;
    CircleImageView hostAvatarView;
    TextView hostNameView;
    TextView hostStatusView;
    TextView countDownView;
    TextView audienceCountView;
    RecyclerView audienceRecycler;
    RecyclerView messageRecycler;
    private PraiseAnimView praiseAnimView;
    TextView sendButton;
    RelativeLayout bottomInputLayout;
    MessageAdapter messageAdapter;
    AudienceAdapter audienceAdapter;
    UserFollower followHelper;
    public Live live;
    Dialog tipDialog;
    LinearLayoutManager messageLayoutManager;
    /**
     * The two buffers take turns as pendingMessages. handleRoomMessage appends incoming text to
     * the current one, and flushMessages switches to the other before handing the old one to the
     * adapter, so text arriving during a flush lands in the other buffer.
     */
    ArrayList<TextMessage> messageBufferA = new ArrayList<>(100);
    ArrayList<TextMessage> messageBufferB = new ArrayList<>(100);
    ArrayList<TextMessage> pendingMessages;
    ImageView cleanScreenButton;
    ImageView shareButton;
    EditText inputEdit;
    /**
     * Praise counts received from the room since the last tick; the tick plays them as one
     * animation and then resets this to zero.
     */
    protected int pendingPraiseCount = 0;
    TextView likeCountView;
    long createTime;
    boolean isHost = false;
    /**
     * likeCount is the displayed total: own taps, incoming praise and any larger sync value raise
     * it. pendingLikes counts this viewer's taps not yet sent; each tick sends them as one
     * CloudMessagePraise.
     */
    volatile long likeCount;
    volatile int pendingLikes;
    /**
     * Host-only tick counter that cycles 0, 1, 2, 3 so likes are uploaded on every fourth tick.
     */
    private int likeSyncCounter;
    public LoadingView loadingView;
    /**
     * onActivityResult compares against the literal 1000, which must stay equal to this value.
     */
    public final int requestCodeLogin = 1000;

    /**
     * Decides whether newly added messages scroll the list to index 0. It is recomputed before
     * each flush and forced to true when the user sends a message.
     */
    boolean autoScroll = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // pendingMessages must point at a buffer before the room receiver is registered below, or
        // the first text message would have nowhere to go.
        pendingMessages = messageBufferA;
        if (savedInstanceState != null) {
            // Saved state takes precedence over the launching intent, so a recreated screen keeps
            // its room and its locally raised like count.
            live = savedInstanceState.getParcelable("chatRoom");
            likeCount = savedInstanceState.getLong("likeNumber");
        } else {
            live = getIntent().getParcelableExtra("chatRoom");
            if (live == null) {
                live = new Live();
                // Deep-link fallback: only the id is filled, taken from the URI path without its
                // first character, so a path "/123" gives id "123"; all other Live fields keep
                // their defaults.
                String path = getIntent().getData().getPath();
                if (!TextUtils.isEmpty(path)) {
                    live.id = path.substring(1);
                }
            }
        }
        // One receiver serves two sources: local broadcasts carrying room messages, and the system
        // connectivity broadcast. unregisterRoomReceiver undoes both registrations.
        roomReceiver = new RoomMessageReceiver();
        IntentFilter chatRoomMessages = new IntentFilter("com.meldadex.chat_room_message");
        LocalBroadcastManager.getInstance(this).registerReceiver(roomReceiver, chatRoomMessages);
        IntentFilter networkChanged = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(roomReceiver, networkChanged);
        StreamingEnv.init(getApplicationContext());
    }

    /**
     * Joins at once only if the client is already connected; otherwise the join comes from the
     * onStart path or the connect broadcast. Afterwards it copies the like count and the start
     * time that the countdown label measures from.
     */
    public void setLive(Live live) {
        this.live = live;
        joinRoomIfConnected();
        likeCount = this.live.likeNum;
        createTime = live.createTime;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * 初始化界面控件及监听器
     */
    protected void initViews() {
        // isHost must already be set here, because it picks which header stub is inflated and
        // therefore which header views exist.
        if (isHost) {
            ViewStub headerStub = (ViewStub) findViewById(R.id.live_host_header);
            headerStub.inflate();
        } else {
            ViewStub headerStub = (ViewStub) findViewById(R.id.live_audience_header);
            headerStub.inflate();
        }
        hostAvatarView = (CircleImageView) findViewById(R.id.layout_live_host_avatar);
        hostNameView = (TextView) findViewById(R.id.layout_live_host_name);
        countDownView = (TextView) findViewById(R.id.layout_live_count_down);
        // hostStatusView is only looked up when isHost is false; refreshFollowStatus and the
        // follow click branch check the same flag before touching it.
        if (!isHost) {
            hostStatusView = (TextView) findViewById(R.id.layout_live_host_status);
            hostStatusView.setOnClickListener(this);
            updateFollowStatus(live.isFollow);
        }
        findViewById(R.id.layout_live_close).setOnClickListener(this);
        cleanScreenButton = (ImageView) findViewById(R.id.live_image_clean_screen);
        cleanScreenButton.setOnClickListener(this);
        shareButton = (ImageView) findViewById(R.id.live_image_share);
        shareButton.setOnClickListener(this);
        inputEdit = (EditText) findViewById(R.id.live_edt_talk);
        // Action id 4 is the value of EditorInfo.IME_ACTION_SEND, the action that onEditorAction
        // tests, so the labelled keyboard key sends the text.
        inputEdit.setImeActionLabel(getResources().getString(R.string.send), 4);
        inputEdit.setOnEditorActionListener(this);
        inputEdit.addTextChangedListener(this);
        audienceRecycler = (RecyclerView) findViewById(R.id.live_recycler_active_audience);
        messageRecycler = (RecyclerView) findViewById(R.id.live_recycler_messages);
        audienceCountView = (TextView) findViewById(R.id.live_txt_total_audience);
        likeCountView = (TextView) findViewById(R.id.live_txt_like_total);
        likeCountView.setOnClickListener(this);
        messageRecycler.setHasFixedSize(true);
        messageAdapter = new MessageAdapter();
        messageLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        messageRecycler.setLayoutManager(messageLayoutManager);
        messageRecycler.setAdapter(messageAdapter);
        // 关闭默认动画
        messageRecycler.setItemAnimator(null);
        // 观众区域设置
        audienceRecycler.setHasFixedSize(true);
        LinearLayoutManager audienceLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        audienceRecycler.setLayoutManager(audienceLayoutManager);
        audienceAdapter = new AudienceAdapter();
        audienceRecycler.setAdapter(audienceAdapter);
        praiseAnimView = (PraiseAnimView) findViewById(R.id.pav_anim);
        sendButton = (TextView) findViewById(R.id.live_txt_send);
        sendButton.setOnClickListener(this);
        // The root layout reports its size changes to onSizeChanged, which switches between chat
        // mode and input mode.
        KeyBoardStatusFrameLayout rootLayout = (KeyBoardStatusFrameLayout) findViewById(R.id.layout_live_root);
        rootLayout.setKeyBoardStatusListener(this);
        bottomInputLayout = (RelativeLayout) findViewById(R.id.live_relative_bottom_input);
    }

    public void updateFollowButton() {
        updateFollowStatus(live.isFollow);
    }

    /**
     * Status codes 0 and 2 show the add icon, 1 shows followed, and 3 shows mutual. Any other code
     * still updates the text but leaves whatever icon the view already had.
     */
    private void updateFollowStatus(int status) {
        hostStatusView.setText(StringUtils.getFollowStatusText(CommunityLiveBroadcastRoomBase.this, status));
        int drawableResId = R.drawable.status_add;
        switch (status) {
            case 0:
                drawableResId = R.drawable.status_add;
                break;
            case 1:
                drawableResId = R.drawable.status_followed;
                break;
            case 2:
                drawableResId = R.drawable.status_add;
                break;
            case 3:
                drawableResId = R.drawable.status_mutual;
                break;
            default:
                drawableResId = -1;
                break;
        }
        if (drawableResId != -1) {
            hostStatusView.setCompoundDrawablesWithIntrinsicBounds(drawableResId, 0, 0, 0);
        }
    }

    protected void showLoading() {
        // The loading view is looked up on first use and then reused.
        if (loadingView == null) {
            loadingView = (LoadingView) findViewById(R.id.community_loading_view);
        }
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startLoading();
    }

    /**
     * 前往登录
     */
    public void gotoLogin() {
        Intent intent = new Intent(CommunityLiveBroadcastRoomBase.this, LoginActivity.class);
        startActivityForResult(intent, requestCodeLogin);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            // Only a successful return from the login screen started by gotoLogin re-enters the
            // chat room; cancelled logins do nothing.
            if(requestCode == 1000) {
                joinChatRoom(live.chatId);
            }
        }
    }

    /**
     * Skips when there is nothing to show or the animation view is hidden by toggleChatPanel.
     * Because the tick resets pendingPraiseCount anyway, praise received while hidden is not
     * replayed later. A running animation is fed through startCountdown instead of being
     * restarted.
     */
    public void showPraiseAnim(int count, long delaySeconds) {
        if (count == 0 || praiseAnimView.getVisibility() != View.VISIBLE) {
            return;
        }
        if (!praiseAnimView.isRunning()) {
            praiseAnimView.startPraise(count, delaySeconds);
        } else {
            praiseAnimView.startCountdown(count, delaySeconds);
        }
    }

    public void showLiveInfo() {
        if (live == null || isFinishing()) {
            return;
        }
        // Resets likeCount to the server value in live, replacing any local increments made before
        // this call.
        likeCount = live.likeNum;
        Glide
                .with(this).load(live.userShowPicSmallUrl)
                .dontAnimate().placeholder(R.drawable.avatar_m)
                .into(hostAvatarView);
        hostNameView.setText(live.userName);
        hostAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserInfo(live.userId);
            }
        });
        audienceCountView.setText(getResources().getString(R.string.tip_total_live_audience, live.viewerNum));
        likeCountView.setText("" + likeCount);
        // Starts the self-rescheduling countdown chain, which runs until leaveRoom or
        // showLiveOverDialog clears the handler's messages.
        handler.sendEmptyMessage(msgCountdown);
        refreshFollowStatus();
    }

    public void refreshFollowStatus(){
        if (!isHost) {
            updateFollowStatus(live.isFollow);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the send action is consumed; returning false leaves other editor actions to their
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            sendInputText();
            return true;
        } else {
            return false;
        }
    }

    private void sendInputText() {
        LoginInfoBean loginInfo = LoginManager.getInstance().loadLoginInfo(getApplicationContext());
        // 若没有登录，去登录
        if (loginInfo == null) {
            gotoLogin();
            return;
        }
        String text = inputEdit.getText().toString().trim();
        // Text is trimmed first, so input made only of whitespace sends nothing.
        if (!TextUtils.isEmpty(text)) {
            TextMessage textMessage = TextMessage.obtain(text);
            // The sender's own name and avatar come from the stored login info, so the local row
            // matches what other members will see.
            UserInfo userInfo = new UserInfo(loginInfo.id, loginInfo.name, Uri.parse(loginInfo.showPicSmallUrl));
            textMessage.setUserInfo(userInfo);
            // Forced to true so the user's own message is brought into view even if the list was
            // scrolled away.
            autoScroll = true;
            // The message is added to the local list before sending and stays there whatever the
            // send callback reports.
            messageAdapter.addMessage(textMessage);
            sendMessage(textMessage);
            inputEdit.setText(null);
        }
    }

    @Override
    public void onSizeChanged(int type, int size) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) messageRecycler.getLayoutParams();
        // Type 0 restores chat mode with the fixed talkHeight. Any other type enters input mode
        // and sizes the list to size minus talkSpace; for example, a size of 800 px and a
        // talkSpace of 100 px gives 700 px.
        if (type == 0) {
            switchInputMode(false);
            layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.talkHeight);
        } else {
            switchInputMode(true);
            layoutParams.height = size - getResources().getDimensionPixelOffset(R.dimen.talkSpace);
        }
        messageRecycler.setLayoutParams(layoutParams);
    }

    public void switchInputMode(boolean isInput) {
        if (isInput) {
            //显示发送文字输入模式
            cleanScreenButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.INVISIBLE);
            inputEdit.setBackgroundResource(R.drawable.shape_r4_b_white80);
            bottomInputLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.color_80_1e1c));
            // Anchoring the edit box left of the send button makes it fill the space the hidden
            // clean-screen and share buttons left free.
            RelativeLayout.LayoutParams editParams = (RelativeLayout.LayoutParams) inputEdit.getLayoutParams();
            editParams.addRule(RelativeLayout.LEFT_OF, R.id.live_txt_send);
            editParams.setMargins(getResources().getDimensionPixelOffset(R.dimen.dimen13dp), 0, 0, 0);
            inputEdit.setLayoutParams(editParams);
        } else {
            //显示聊天区输入模式
            cleanScreenButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.INVISIBLE);
            shareButton.setVisibility(View.VISIBLE);
            inputEdit.setBackgroundResource(R.drawable.shape_r4_bg1e1c);
            bottomInputLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
            RelativeLayout.LayoutParams editParams = (RelativeLayout.LayoutParams) inputEdit.getLayoutParams();
            editParams.addRule(RelativeLayout.LEFT_OF, R.id.live_image_share);
            editParams.addRule(RelativeLayout.RIGHT_OF, R.id.live_image_clean_screen);
            int margin = getResources().getDimensionPixelOffset(R.dimen.dimen6dp);
            editParams.setMargins(margin, 0, margin, 0);
            inputEdit.setLayoutParams(editParams);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shows the warning on every change while the text holds 20 or more characters; the text
        // itself is not cut.
        if (!TextUtils.isEmpty(s.toString()) && s.length() >= 20) {
            showToastById(R.string.tip_title_text_number_limite);
        }
    }

    class RoomMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.meldadex.chat_room_message".equals(action)) {
                Parcelable content = intent.getParcelableExtra("message");
                handleRoomMessage(content);
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // Posts Handler code 10, which shows the subclass tip dialog, whenever
                // NetworkUtils reports a usable network that is not Wi-Fi.
                if (NetworkUtils.isNetworkAvailable(context) && !NetworkUtils.isWifi(context)) {
                    handler.sendEmptyMessage(10);
                }
            }
        }
    }

    /**
     * Holds avatars of current viewers plus, for long lists, one trailing row showing how many
     * viewers have no avatar in the list.
     */
    class AudienceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<FollowUser> audienceList;
        int audienceCount = 0;

        void updateAudience(List<FollowUser> audience, String totalAudienceCount) {
            // A null list is ignored and the previous list and count stay on screen.
            if (audience == null) {
                return;
            }
            audienceList = audience;
            try {
                // The count row shows the total minus the avatars held; for example, "120" with 60
                // avatars shows 60. If parsing fails, the old count is kept but the new list is
                // still shown.
                audienceCount = Integer.parseInt(totalAudienceCount) - audienceList.size();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                View avatarView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_avatar, parent, false);
                return new AvatarViewHolder(avatarView);
            } else {
                View countView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_message_audience_statistics, parent, false);
                return new CountViewHolder(countView);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == 0) {
                FollowUser follow = audienceList.get(position);
                AvatarViewHolder avatarHolder = (AvatarViewHolder) holder;
                if (follow == null) {
                    avatarHolder.avatarView.setImageResource(R.drawable.avatar_m);
                } else {
                    Glide
                            .with(CommunityLiveBroadcastRoomBase.this).load(follow.showPicSmallUrl)
                            .dontAnimate().placeholder(R.drawable.avatar_m)
                            .into(avatarHolder.avatarView);
                }
            } else {
                CountViewHolder countHolder = (CountViewHolder) holder;
                countHolder.countView.setText(getResources().getString(R.string.person, audienceCount));
            }
        }

        /**
         * Up to 50 avatars are shown with no extra row; from 51 on, one more position is added
         * after the last avatar for the count row.
         */
        @Override
        public int getItemCount() {
            if (audienceList == null) {
                return 0;
            } else if (audienceList.size() <= 50) {
                return audienceList.size();
            } else {
                return audienceList.size() + 1;
            }
        }

        /**
         * The position after the last avatar is the extra "N more people" row; getItemCount adds
         * it only when more than 50 avatars are held, and every other position is an avatar.
         */
        @Override
        public int getItemViewType(int position) {
            if (audienceList != null && position == audienceList.size()) {
                return 1;
            } else {
                return 0;
            }
        }

        class AvatarViewHolder extends RecyclerView.ViewHolder {
            CircleImageView avatarView;

            AvatarViewHolder(View itemView) {
                super(itemView);
                avatarView = (CircleImageView) itemView;
                avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The adapter position is read at click time so it matches the current
                        // list rather than the list at bind time.
                        int position = getAdapterPosition();
                        FollowUser follow = audienceList.get(position);
                        showUserInfo(follow.id);
                    }
                });
            }
        }

        class CountViewHolder extends RecyclerView.ViewHolder {
            TextView countView;

            CountViewHolder(View itemView) {
                super(itemView);
                countView = (TextView) itemView;
            }
        }
    }

    /**
     * Keeps chat messages newest first at index 0, capped at maxMessageCount.
     */
    class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private int maxMessageCount = 200;
        private final float trimRatio = 0.5f;
        LinkedList<TextMessage> messages = new LinkedList<>();

        void addMessage(TextMessage message) {
            if (message == null) return;
            // When the list is full, for example at 200, the message at index 199 (the oldest) is
            // dropped before the new one goes to index 0, so the size stays at 200.
            if (messages.size() + 1 - maxMessageCount > 0) {
                messages.remove(maxMessageCount - 1);
                notifyItemRemoved(maxMessageCount - 1);
            }
            messages.add(0, message);
            notifyItemInserted(0);
            if (autoScroll) {
                messageRecycler.scrollToPosition(0);
            }
        }

        void addMessages(ArrayList<TextMessage> extraMessages) {
            if (extraMessages == null) {
                return;
            }
            // Trimming happens before the insert, so the cap is checked against the old size plus
            // the incoming batch.
            trimMessages(extraMessages);
            // addAll copies the batch into the linked list, which is why flushMessages may clear
            // the buffer right after this call.
            messages.addAll(0, extraMessages);
            notifyItemRangeInserted(0, extraMessages.size());
            if (autoScroll) {
                messageRecycler.scrollToPosition(0);
            }
        }

        private void trimMessages(ArrayList<TextMessage> extraMessages) {
            int size = messages.size();
            // For example, 180 held plus 50 incoming gives 30 over the cap of 200. newSize becomes
            // max(100, 30) = 100, so the newest 80 are kept, and 130 remain after the batch is
            // added. At least half the cap is freed each time trimming runs.
            int message2Delete = size + extraMessages.size() - maxMessageCount;
            if (message2Delete > 0) {
                int newSize = (int) (maxMessageCount * trimRatio);
                if (newSize < message2Delete) {
                    newSize = message2Delete;
                }
                // subList is a view of the old list, so it is copied into a new LinkedList; if
                // fewer messages are held than newSize, all held messages are dropped.
                List<TextMessage> keptMessages = messages.subList(0, Math.max(0, messages.size() - newSize));
                messages = new LinkedList<>(keptMessages);
                notifyDataSetChanged();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_live_broadcast_message, parent, false);
            return new MessageViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TextMessage message = messages.get(position);
            MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
            // The avatar URL comes from the sender info attached to each message, so every bound
            // message needs user info with a portrait URI.
            Glide.with(CommunityLiveBroadcastRoomBase.this)
                    .load(message.getUserInfo().getPortraitUri().toString())
                    .dontAnimate().placeholder(R.drawable.avatar_m)
                    .into(messageViewHolder.avatarView);
            String shortName = message.getUserInfo().getName();
            // Names longer than 9 characters are cut to their first 8 plus "...", so a
            // 12-character name shows 8 characters and the ellipsis, while a name of exactly 9 is
            // shown whole.
            if (shortName.length() > 9) {
                shortName = shortName.substring(0, 8) + "...";
            }
            // The name and the message text are shown on separate lines.
            messageViewHolder.contentView.setText(shortName + ":\n" + message.getContent());
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        @Override
        public long getItemId(int position) {
            // Ids follow the position, not the message, so they shift whenever a message is
            // inserted at the top.
            return position;
        }

        class MessageViewHolder extends RecyclerView.ViewHolder {
            CircleImageView avatarView;
            TextView contentView;

            MessageViewHolder(View itemView) {
                super(itemView);
                avatarView = (CircleImageView) itemView.findViewById(R.id.item_live_user_avatar);
                contentView = (TextView) itemView.findViewById(R.id.item_live_message);
                avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getAdapterPosition();
                        String userId = messages.get(position).getUserInfo().getUserId();
                        showUserInfo(userId);
                    }
                });
            }
        }
    }

    private void updateAutoScroll() {
        // Auto-scroll stays on only while the newest row at index 0 is the first visible one; a
        // user reading older messages keeps their place when new ones arrive.
        autoScroll = messageLayoutManager.findFirstVisibleItemPosition() == 0;
    }

    public void showUserInfo(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // The host is passed as user type 0 and everyone else as 1.
        int userType = isHost ? 0 : 1;
        // Only the host tapping their own id gets the anchor dialog, which is given the elapsed
        // broadcast time; every other tap opens the user info dialog for that id.
        if (userType == 0 && userId.equals(LoginManager.getInstance().getUserId())) {
            LiveAnchorInfoDialog anchorDialog = LiveAnchorInfoDialog.newInstance(live.id, DateUtil.formatElapsed(createTime));
            // commitAllowingStateLoss lets the dialog be added even after state has been saved,
            // without throwing.
            getSupportFragmentManager().beginTransaction().add(anchorDialog, "liveAnchorInfo").commitAllowingStateLoss();
        } else {
            if (LoginManager.getInstance().isLoggedIn(getApplicationContext())) {
                StatisticsManager.getInstance().trackEventWithPosition(this, "LIVERM-portrait", LoginManager.getInstance().getUserId() + "," + userId, 1);
            }
            LiveUserInfoDialog dialogFragment = LiveUserInfoDialog.newInstance(userId, live.chatId, userType);
            getSupportFragmentManager().beginTransaction().add(dialogFragment, "userInfo").commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.layout_live_close) {
            // leaveRoom runs here and again in onDestroy; the null check in unregisterRoomReceiver
            // keeps the receivers from being unregistered twice.
            leaveRoom();
            finish();
        } else if (i == R.id.live_txt_like_total) {
            // The host cannot like their own broadcast.
            if (isHost) {
                showToast(getString(R.string.tip_host_praise));
                return;
            }
            if (!LoginManager.getInstance().isLoggedIn(this)) {
                Router.getInstance().open(this, "meldadex://login", null);
                return;
            }
            // The displayed count is raised at once; the tap is only sent to the room on the next
            // tick, batched with other taps in pendingLikes.
            likeCount++;
            likeCountView.setText("" + likeCount);
            pendingLikes++;
            praiseAnimView.spawnOne();
        } else if (i == R.id.live_txt_send) {
            sendInputText();
        } else if (i == R.id.live_image_share) {
            // Returns without sharing when the storage permission check fails.
            if (!CommDialogFactory.checkStoragePermission(this)) return;
            ShareParameter shareParameter = new ShareParameter();
            shareParameter.shareType = 4;
            shareParameter.shareTitle = live.title;
            shareParameter.shareContent = live.shareContent;
            shareParameter.sharePicUrl = live.picUrl;
            shareParameter.shareUrl = live.shareUrl;
            shareParameter.userId = live.userId;
            shareParameter.userName = live.userName;
            ShareDialog shareDialog = ShareDialog.newInstance(shareParameter);
            getSupportFragmentManager().beginTransaction().add(shareDialog, "shareDialog").commitAllowingStateLoss();
        } else if (i == R.id.layout_live_host_status) {
            if (isHost) {
                return;
            }
            if (!LoginManager.getInstance().isLoggedIn(this)) {
                Router.getInstance().open(this, "meldadex://login", null);
                return;
            }
            // The button shows the toggled status immediately. followUser receives the status from
            // before the toggle, and live.isFollow is only updated after that call.
            int newStatus = StringUtils.toggleFollow(live.isFollow);
            updateFollowStatus(newStatus);
            if (followHelper == null) {
                followHelper = new UserFollower();
            }
            followHelper.followUser(live.userId, live.isFollow);
            live.isFollow = newStatus;
        } else if (i == R.id.live_image_clean_screen) {
            // The visibility of the audience list stands for the panel state: visible means the
            // next tap hides the panel.
            toggleChatPanel(audienceRecycler.getVisibility() == View.VISIBLE);
        } else {
            super.onClick(v);
        }
    }

    /**
     * Uses INVISIBLE so the hidden views keep their layout space. Hiding praiseAnimView also makes
     * showPraiseAnim skip incoming praise, and the keyboard is hidden in both directions.
     */
    protected void toggleChatPanel(boolean hideChatPanel) {
        StatisticsManager.getInstance().trackEventWithPosition(this, "LIVERM-retract", "" + (hideChatPanel ? 1 : 0), 1);
        // 显示/隐藏聊天面板
        int visibility = hideChatPanel ? View.INVISIBLE : View.VISIBLE;
        cleanScreenButton.setImageResource(hideChatPanel ? R.drawable.live_shrink : R.drawable.live_expand);
        findViewById(R.id.ll_live_host_info).setVisibility(visibility);
        messageRecycler.setVisibility(visibility);
        audienceRecycler.setVisibility(visibility);
        audienceCountView.setVisibility(visibility);
        likeCountView.setVisibility(visibility);
        inputEdit.setVisibility(visibility);
        StringUtils.hideKeyboard(this, inputEdit);
        shareButton.setVisibility(visibility);
        praiseAnimView.setVisibility(visibility);
    }


    /**
     * Waits for the broadcast that the chat server connection is ready and then joins the room. It
     * is registered in onStart when joining right away is not possible, and unregistered in
     * onStop.
     */
    BroadcastReceiver connectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.meldadex.connect_to_chatRoom_server".equals(intent.getAction())) {
                // 链接服务器准备就绪，进入ChatRoom
                joinChatRoom(live.chatId);
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // The room is joined directly only when the client is connected and the user is logged in;
        // in every other case the screen waits for the connect broadcast.
        if (RongIMClient.getInstance().getCurrentConnectionStatus().getValue() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED.getValue()) {
            registerConnectReceiver();
        } else if (LoginManager.getInstance().isLoggedIn(getApplicationContext())) {
            joinChatRoom(live.chatId);
        } else {
            registerConnectReceiver();
        }
    }

    private void registerConnectReceiver() {
        IntentFilter connectedToServerFilter = new IntentFilter("com.meldadex.connect_to_chatRoom_server");
        LocalBroadcastManager.getInstance(CommunityLiveBroadcastRoomBase.this).registerReceiver(connectReceiver, connectedToServerFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(CommunityLiveBroadcastRoomBase.this).unregisterReceiver(connectReceiver);
    }

    public void joinRoomIfConnected() {
        if (RongIMClient.getInstance().getCurrentConnectionStatus().getValue() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED.getValue()) {
            // 已链接，则直接进入房间
            joinChatRoom(live.chatId);
        }
    }

    public void joinChatRoom(String chatId) {
        // On success the 2-second tick chain starts. Being kicked shows a toast and closes the
        // screen, and all other errors are ignored.
        RongIMClient.getInstance().joinChatRoom(chatId, -1, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                handler.sendEmptyMessageDelayed(msgTick, 2000);
            }

            @Override
            public void onError(RongIMClient.ErrorCode code) {
                if (code == RongIMClient.ErrorCode.KICKED_FROM_CHATROOM) {
                    // 加入聊天室失败，被踢出聊天室
                    showToast(getString(R.string.tip_kick_by_host));
                    finish();
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        leaveRoom();
    }

    protected void leaveRoom() {
        // The room is quit only when a chat id is known. Clearing all handler messages stops both
        // the tick and the countdown chains.
        if (live != null && !TextUtils.isEmpty(live.chatId)) {
            RongIMClient.getInstance().quitChatRoom(live.chatId, null);
        }
        unregisterRoomReceiver();
        handler.removeCallbacksAndMessages(null);
        praiseAnimView.stop();
    }

    public void unregisterRoomReceiver() {
        // Nulling the field after unregistering both registrations makes later calls return early.
        if (roomReceiver == null) {
            return;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(roomReceiver);
        unregisterReceiver(roomReceiver);
        roomReceiver = null;
    }

    /**
     * Dispatches one room payload by its type; payloads of any other type are dropped.
     */
    private void handleRoomMessage(Parcelable content) {
        if (content instanceof CloudMessagePraise) {
            CloudMessagePraise praiseMessage = (CloudMessagePraise) content;
            // Zero or negative praise counts are ignored.
            if (praiseMessage.count <= 0) {
                return;
            }
            pendingPraiseCount += praiseMessage.count;
            likeCount += praiseMessage.count;
        } else if (content instanceof TextMessage) {
            // Text is only buffered here and appears on the next tick's flush, not on arrival.
            pendingMessages.add((TextMessage) content);
        } else if (content instanceof CloudMessageSync) {
            // Sync data is routed through the handler, so the audience and like updates run in
            // handleMessage.
            Message msg = handler.obtainMessage(msgSync);
            msg.obj = content;
            handler.sendMessage(msg);
        } else if (content instanceof CloudMessageLiveRoom) {
            if (isFinishing()) {
                return;
            }
            CloudMessageLiveRoom cloudMessageLiveRoom = (CloudMessageLiveRoom) content;
            FollowUser viewer = cloudMessageLiveRoom.viewer;
            if ("END".equals(cloudMessageLiveRoom.type)) {
                Message msg = handler.obtainMessage(msgStatistics);
                // An END event without statistics does nothing.
                if (cloudMessageLiveRoom.stat != null) {
                    msg.obj = cloudMessageLiveRoom.stat;
                    handler.sendMessage(msg);
                }
            } else if ("GAG".equals(cloudMessageLiveRoom.type) || "CANCELGAG".equals(cloudMessageLiveRoom.type)) {
                // 当前用户被禁言或解除禁言时给出提示
                if (isSelf(viewer)) {
                    postTip(cloudMessageLiveRoom.message);
                }
            } else if ("BLOCK".equals(cloudMessageLiveRoom.type)) {
                // An audience member who is blocked calls kickUser with their own id, whose
                // success path shows the kicked toast and finishes the screen.
                if (!isHost && isSelf(viewer)) {
                    kickUser(LoginManager.getInstance().getUserId());
                }
            } else if ("ERROREND".equals(cloudMessageLiveRoom.type)) {
                // ERROREND posts the message as a toast and closes the screen straight away.
                postTip(cloudMessageLiveRoom.message);
                finish();
            }
        }
    }

    private void postTip(String tip) {
        // Tips go through the handler as msgChat so the toast is shown from handleMessage.
        Message msg = handler.obtainMessage(msgChat);
        msg.obj = tip;
        handler.sendMessage(msg);
    }

    //判断是否是自己
    public boolean isSelf(FollowUser follow) {
        // Both ids must be non-empty and equal; an empty id on either side counts as not self.
        return !TextUtils.isEmpty(follow.id) && !TextUtils.isEmpty(LoginManager.getInstance().getUserId())
                && follow.id.equals(LoginManager.getInstance().getUserId());
    }

    public void kickUser(final String userId) {
        if (live == null) {
            return;
        }
        String url = ServerConfig.getInstance().getSnsUrl() + "user/blockChatRoomUser";
        FormParams params = new FormParams();
        params.put("userId", userId);
        params.put("chatId", live.chatId);
        params.put("id", live.id);
        // The result callback runs on the main thread, so it can show toasts and finish the
        // activity directly. Errors are ignored.
        ApiClient.postOnMainThread(url, params, null, null, new ApiClient.ResultCallback() {

            @Override
            public void onSuccess(Object result) {
                // Blocking someone else only shows a toast, while a request carrying the current
                // user's own id also closes the screen.
                if (!userId.equals(LoginManager.getInstance().getUserId())) {
                    //赶走别人
                    showToast(getString(R.string.tip_machine_kicked));
                } else {
                    showToast(getString(R.string.tip_kicked_by_host));
                    finish();
                }
            }

            @Override
            public void onError(int code, String errorMessage) {
            }
        });
    }

    public void sendMessage(final MessageContent content) {
        RongIMClient rongInstance = RongIMClient.getInstance();
        if (rongInstance == null) {
            return;
        }
        // Sends into the chat room of the current live, identified by live.chatId.
        rongInstance.sendMessage(Conversation.ConversationType.CHATROOM, live.chatId, content, null, null, new RongIMClient.SendMessageCallback() {
            @Override
            public void onError(Integer messageId, RongIMClient.ErrorCode e) {
                // Only the forbidden-in-room error is reported to the user, as the gag tip; other
                // send errors are silent.
                if (e == RongIMClient.ErrorCode.FORBIDDEN_IN_CHATROOM) {
                    postTip(getString(R.string.tip_gag));
                }
            }

            @Override
            public void onSuccess(Integer integer) {
                onMessageSent(integer);
            }

            public void onMessageSent(Integer messageId) {
                // After a BLOCK event has been sent successfully, the sender gets the block tip.
                if (content instanceof CloudMessageLiveRoom) {
                    CloudMessageLiveRoom cloudMessageLiveRoom = (CloudMessageLiveRoom) content;
                    if ("BLOCK".equals(cloudMessageLiveRoom.type)) {
                        postTip(getString(R.string.tip_live_block));
                    }
                }
            }
        }, null);
    }

    private void showTipDialog() {
        // Returns when the subclass supplies no tip text.
        String tipText = getTipText();
        if (TextUtils.isEmpty(tipText)) {
            return;
        }
        // The dialog is built once, so its message is fixed by the first non-empty getTipText
        // result.
        if (tipDialog == null) {
            tipDialog = new AlertDialog.Builder(this)
                    .setMessage(tipText)
                    .setNegativeButton(R.string.bengbeng_cancel, null)
                    .create();
        }
        // It is shown only when not already showing and the activity is not finishing.
        if (!tipDialog.isShowing() && !isFinishing()) {
            tipDialog.show();
        }
    }

    protected abstract String getTipText();

    protected void showLiveOverDialog(LiveBroadcastStatistics stat) {
        // The room is torn down first: quit the chat room, stop all handler chains and drop the
        // receivers, so no further room traffic is handled behind the dialog.
        RongIMClient.getInstance().quitChatRoom(live.chatId, null);
        handler.removeCallbacksAndMessages(null);
        unregisterRoomReceiver();
        // The subclass hook runs after the teardown and before the dialog is added.
        onRoomExit();
        LiveOverDialog liveOverDialog = LiveOverDialog.newInstance(stat);
        getSupportFragmentManager().beginTransaction().add(liveOverDialog, "end").commitAllowingStateLoss();
    }

    public void onRoomExit() {

    }

    private void flushMessages() {
        // An empty buffer changes nothing, and the buffers are not switched.
        if (pendingMessages.size() == 0) {
            return;
        }
        ArrayList<TextMessage> existingMessages = pendingMessages;
        if (pendingMessages == messageBufferA) {
            pendingMessages = messageBufferB;
        } else {
            pendingMessages = messageBufferA;
        }
        // The scroll position is read before the adapter changes, so it reflects where the user
        // was reading.
        updateAutoScroll();
        messageAdapter.addMessages(existingMessages);
        // The handed-over buffer is cleared only after its messages have been copied into the
        // adapter.
        existingMessages.clear();
    }

    private void syncLikesPeriodically() {
        if (!isHost) {
            return;
        }
        // 每4次定时回调上报一次点赞数
        if (likeSyncCounter == 3) {
            uploadLikeNum();
            likeSyncCounter = 0;
        } else {
            likeSyncCounter++;
        }
    }

    private void uploadLikeNum() {
        if (live == null) {
            return;
        }
        // The request is posted with no callback, so its outcome is not checked.
        String url = ServerConfig.getInstance().getSnsUrl() + "share/syncShareWebcastLikeNum";
        FormParams params = new FormParams();
        params.put("id", live.id);
        params.put("chatId", live.chatId);
        // Sends the current displayed total, including local taps and praise received.
        params.put("likeNum", "" + likeCount);
        ApiClient.post(url, params, null, null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only when a live exists; onCreate restores both values under the same keys.
        if (live != null) {
            outState.putParcelable("chatRoom", live);
            outState.putLong("likeNumber", likeCount);
        }
    }

    /**
     * Receives every Handler code not listed in the switch; it does nothing by default.
     */
    protected void handleCustomMessage(int what, Message msg) {
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, the
     * main thread, so every case runs on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msgTick:
                    flushMessages();
                    // All praise received since the last tick is played as one 2-second animation.
                    if (pendingPraiseCount > 0) {
                        showPraiseAnim(pendingPraiseCount, 2);
                        pendingPraiseCount = 0;
                    }
                    if (isHost) {
                        syncLikesPeriodically();
                    } else {
                        // 把攒下的点赞发送出去
                        if (pendingLikes > 0) {
                            StatisticsManager.getInstance().trackEventWithPosition(getApplicationContext(), "LIVERM-like-user", "" + pendingLikes, 1);
                            // Sends the batched taps as a single praise message and resets the
                            // counter, so each tick produces at most one praise message.
                            CommunityLiveBroadcastRoomBase.this.sendMessage(new CloudMessagePraise(pendingLikes, 2));
                            pendingLikes = 0;
                        }
                    }
                    // The label is refreshed on every tick so that praise added in
                    // handleRoomMessage shows up even while no animation runs.
                    likeCountView.setText("" + likeCount);
                    // The tick reschedules itself; the chain ends only when handler messages are
                    // cleared in leaveRoom or showLiveOverDialog.
                    handler.sendEmptyMessageDelayed(msgTick, 2000);
                    break;
                case msgSync:
                    // Sync updates are ignored once completeStatus is 1; returning here has the
                    // same effect as break.
                    if (live.completeStatus == 1) {
                        return;
                    }
                    CloudMessageSync sync = (CloudMessageSync) msg.obj;
                    audienceCountView.setText(getResources().getString(R.string.tip_total_live_audience, sync.viewerNum));
                    // The viewer count is passed as text; updateAudience parses it to compute the
                    // count row.
                    audienceAdapter.updateAudience(sync.viewerList, sync.viewerNum);
                    // 更新当前点赞数，取较大的值
                    if (sync.likeNum > likeCount) {
                        // Keeps the larger value, so a sync never lowers a count already raised by
                        // local taps or praise.
                        likeCount = sync.likeNum;
                        likeCountView.setText("" + likeCount);
                    }
                    break;
                case msgCountdown:
                    // The next second is scheduled first, then the elapsed time since createTime
                    // is shown.
                    handler.sendEmptyMessageDelayed(msgCountdown, 1000);
                    countDownView.setText(DateUtil.formatElapsed(createTime));
                    break;
                case msgChat:
                    showToast(msg.obj.toString());
                    break;
                case msgStatistics:
                    // The instanceof test already excludes null. The dialog is not shown once the
                    // activity is finishing.
                    if (msg.obj != null && msg.obj instanceof LiveBroadcastStatistics) {
                        if (!isFinishing()) {
                            showLiveOverDialog((LiveBroadcastStatistics) msg.obj);
                        }
                    }
                    break;
                // Code 10 comes from the connectivity receiver and shows the subclass tip dialog.
                case 10:
                    showTipDialog();
                    break;
                default:
                    handleCustomMessage(msg.what, msg);
                    break;
            }
        }
    };
}
