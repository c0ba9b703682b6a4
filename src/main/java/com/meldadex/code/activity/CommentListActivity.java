/*
 * Shows the comments of one share, named by the "id" intent extra, and lets the logged-in user
 * post a comment, reply to another user's comment or delete their own. Comments load ten per page;
 * each UserComment is copied into a LivePicCharacterDetail held in the comments list. The adapter
 * is refilled from that list after every load, post and delete. Tapping a row opens a delete
 * dialog for the user's own comment, sets up a reply for anyone else's, or opens the login route
 * when no login info is stored. Posting and deleting also post a CommentLikeEvent, with action 1
 * carrying the new comment and action 2 the deleted id. Reply state is cleared by resetInput,
 * which also runs whenever the soft keyboard closes.
 */
package com.meldadex.code.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.DeleteCommentDialog;
import com.meldadex.code.adapter.LivePicCharacterAdapter;
import com.meldadex.code.base.BaseListViewActivity;
import com.meldadex.code.callback.CheckCallback;
import com.meldadex.code.entity.LoginInfoBean;
import com.meldadex.code.entity.UserComment;
import com.meldadex.code.entity.eventbus.CommentLikeEvent;
import com.meldadex.code.entity.eventbus.DelCommentEvent;
import com.meldadex.code.entity.live.LivePicCharacterCommentList;
import com.meldadex.code.entity.live.LivePicCharacterDetail;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.task.ShareCommentSender;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.util.ShareRequests;
import com.meldadex.code.util.SoftKeyboardDetector;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.router.Router;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentListActivity extends BaseListViewActivity {

    private String shareId;
    protected EditText commentInput;
    protected TextView addCommentView;
    /**
     * Character length of the last text that stayed within the 400-word limit, used to cut back
     * input that goes past it.
     */
    private int commentLength;
    /**
     * Name of the comment author being replied to, set when the user taps another user's comment.
     */
    private String replyUserName;
    /**
     * Id of the comment being replied to, sent as the parent when posting; it is null before any
     * reply and empty after resetInput.
     */
    private String replyCommentId;
    /**
     * Mirrors the input after every change and is the text that gets posted.
     */
    private String commentText;
    /**
     * Read when the screen starts and read again before each post; row taps use whichever value
     * was read last.
     */
    private LoginInfoBean loginInfo;
    /**
     * Kept in the same order as the adapter rows, so indexes from row taps and DelCommentEvent
     * index into it directly.
     */
    private ArrayList<LivePicCharacterDetail> comments = new ArrayList<>();
    /**
     * Reply label shown in front of a posted reply's text in the local list; it is not part of the
     * text sent to the server.
     */
    private String replyPrefix = "";
    private String commentPrefix = "";
    private boolean permissionRequested = false;
    /**
     * Paging cursor returned with each page and sent as "&pid=" after the first page.
     */
    private String pageId;


    @Override
    protected void initContent() {
        loginInfo = LoginManager.getInstance().getLoginInfo();
        EventBus.getDefault().register(this);
        shareId = getIntent().getStringExtra("id");
        adapter = new LivePicCharacterAdapter(this);
        requestPermissions();
        refreshListView.setAdapter(adapter);
        commentInput = (EditText) findViewById(R.id.base_list_comment_et);
        commentInput.setHint(R.string.tip_txt_detail_add_comment);
        addCommentView = (TextView) findViewById(R.id.base_list_add_comment_tv);
        ViewUtils.setGone(true, findViewById(R.id.header_right_share_snap_wechat));
        addCommentView.setOnClickListener(this);

        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                commentText = s.toString();
                // If an edit pushes the word count past 400, the text is cut back to its first
                // commentLength characters, the last accepted length. setText runs this watcher
                // again with the shorter text. Text that is over the limit from the start is cut
                // to empty, because commentLength is still 0.
                int totalCount = StringUtils.getWordCount(commentText);
                if (totalCount <= 400) {
                    commentLength = commentText.length();
                } else {
                    showToastById(R.string.cant_input_more_text);
                    commentInput.setText(commentText.substring(0, commentLength));
                }

            }
        });

        setHeaderTitle(R.string.comment);
        loadData();

        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is one ahead of the comment index, so position 1 maps to
                // comments[0].
                LivePicCharacterDetail detail = comments.get(position - 1);
                if (loginInfo != null) {
                    if (loginInfo.id.equals(detail.userId)) {
                        DeleteCommentDialog dialog = DeleteCommentDialog.newInstance(position - 1, 1);
                        // commitAllowingStateLoss lets the dialog be added even after the
                        // activity's state has been saved, where a plain commit would throw.
                        getSupportFragmentManager().beginTransaction().add(dialog, "deleteComment").commitAllowingStateLoss();
                        StringUtils.hideKeyboard(CommentListActivity.this, commentInput);
                    } else {
                        replyUserName = detail.userName;
                        StringUtils.showKeyboard(CommentListActivity.this, commentInput);
                        replyCommentId = detail.commentId;

                        commentInput.requestFocus();
                        commentInput.setFocusableInTouchMode(true);
                        String replies = getString(R.string.replies);
                        // Example: replying to a user named N sets replyPrefix to the replies
                        // string + N + "：", while the hint shows the same text without the colon.
                        replyPrefix = replies + replyUserName + "：";
                        commentInput.setHint(replies + replyUserName);
                    }
                } else {
                    Router.getInstance().open(CommentListActivity.this, "meldadex://login", null);
                }
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        // Example: page 2 with a stored cursor "c" requests
        // "share/getComment?shareId=<id>&page=2&pageSize=10&pid=c".
        buffer.append(ServerConfig.getInstance().getSnsUrl()).append("share/getComment?shareId=").append(shareId).append("&page=").append(page).append("&pageSize=").append(10);

        if (!StringUtils.isEmpty(pageId) && page != 1) {
            buffer.append("&pid=").append(pageId);
        }
        ApiClient.postOnMainThread(buffer.toString(), null, null, LivePicCharacterCommentList.class, new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // The loading view and loading state are cleared before the result is checked, so
                // a null result still ends loading.
                loadingView.hideLoading();
                finishLoading();
                LivePicCharacterCommentList commentList = (LivePicCharacterCommentList) result;
                if (commentList != null) {
                    endReached = commentList.isEnd;
                    updateFooter();
                    pageId = commentList.pid;
                    ArrayList<UserComment> doc = commentList.doc;
                    if (page == 1) {
                        // An empty first page returns before anything is cleared, so existing
                        // comments stay and page is not advanced; endReached and pageId have
                        // already been updated.
                        if (doc == null || doc.size() == 0) {
                            return;
                        }
                        comments.clear();
                        adapter.clear();
                    }

                    // The next request uses the server's nextPage, not page + 1.
                    page = commentList.nextPage;

                    if (doc != null && doc.size() > 0) {
                        appendComments(doc);
                    }
                }
            }

            @Override
            public void onError(int errorType, String responseString) {
                showToast(responseString);
                loadingView.showFailed();
                finishLoading();
            }
        });
    }

    /**
     * Converts one page of UserComment into LivePicCharacterDetail entries appended to comments.
     * It then refills the adapter from the whole list, so the rows always match comments.
     */
    private void appendComments(ArrayList<UserComment> doc) {
        int size = doc.size();
        for (int i = 0; i < size; i++) {
            LivePicCharacterDetail detail = new LivePicCharacterDetail();
            UserComment userComment = doc.get(i);
            detail.commentId = userComment.id;
            detail.userId = userComment.userId;
            detail.content = userComment.content;
            detail.parentId = userComment.parentId;
            detail.parentUserName = userComment.parentUserName;
            detail.isFollow = -1;
            detail.time = userComment.time;
            detail.userName = userComment.userName;
            detail.userShowPicSmallUrl = userComment.userShowPicSmallUrl;
            detail.isUserLikeComment = userComment.isUserLikeComment;
            detail.isVip = userComment.isVip;
            detail.isPublic = userComment.isPublic;
            detail.commentLikeNum = userComment.commentLikeNum;
            detail.isTalent = userComment.isTalent;
            comments.add(detail);
        }
        adapter.clear();
        adapter.addAll(comments);
    }

    /**
     * 删除评论
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DelCommentEvent event) {
        if (event.type == 1) {
            deleteComment(event.index);
        }
    }

    /**
     * Does nothing without a network. Otherwise it calls ShareRequests.deleteComment and updates
     * the local list straight away; nothing here checks the outcome of that request.
     */
    private void deleteComment(int index) {
        if (NetworkUtils.getNetworkType(this) == -1) {
            showToastById(R.string.commonTipNoNetWork);
            return;
        }

        // index comes from the event and must be a valid position in comments.
        LivePicCharacterDetail detail = comments.get(index);
        ShareRequests.deleteComment(detail.commentId);
        comments.remove(index);
        // Clearing the input here also drops any pending reply.
        resetInput();
        adapter.clear();
        adapter.addAll(comments);

        CommentLikeEvent likeEvent = new CommentLikeEvent();
        likeEvent.action = 2;
        likeEvent.data = detail.commentId;
        // Other subscribers learn of the deletion through action 2 with the deleted comment id.
        EventBus.getDefault().post(likeEvent);
    }

    private void resetInput() {
        // setText("") fires the text watcher, which also resets commentLength to 0.
        commentInput.setText("");
        commentText = "";
        commentPrefix = "";
        replyPrefix = "";
        replyCommentId = "";
        commentInput.setHint(R.string.tip_txt_detail_add_comment);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.base_list_add_comment_tv) {
            // Checks run in order: login, network, empty text, prefix strip, then empty and
            // whitespace-only text; the first check that fails shows a toast or the login route
            // and stops.
            boolean isLoggedIn = LoginManager.getInstance().isLoggedIn(this);
            if (!isLoggedIn) {
                Router.getInstance().open(this, "meldadex://login", null);
                return;
            }

            if (NetworkUtils.getNetworkType(this) == -1) {
                showToastById(R.string.commonTipNoNetWork);
                return;
            }

            if (TextUtils.isEmpty(commentText)) {
                showToastById(R.string.base_list_comment_content_empty);
                return;
            }
            if (!StringUtils.isEmpty(commentPrefix)) {

                commentText = commentText.substring(commentPrefix.length() - 1, commentText.length()).trim();
            }

            if (TextUtils.isEmpty(commentText)) {
                showToastById(R.string.base_list_comment_content_empty);
                return;
            }
            // Catches text made only of whitespace, which the previous check lets through.
            if (TextUtils.isEmpty(commentText.trim())) {
                showToastById(R.string.base_list_comment_content_empty);
                return;
            }
            // Login info is read again so the new comment shows the current user; if it is null
            // nothing is posted and the button stays enabled.
            loginInfo = LoginManager.getInstance().getLoginInfo();
            if (loginInfo != null) {
                // Disabled until the sender reports success or failure, which stops a second post
                // of the same text.
                addCommentView.setEnabled(false);
                postComment(shareId, replyCommentId);
            }
        }
    }


    /**
     * Sends the current commentText with the given share and parent ids. On success it builds a
     * local entry for the new comment and puts it at the top of the list, without reloading from
     * the server.
     */
    protected void postComment(String shareId, String replyCommentId) {
        ShareCommentSender sender = new ShareCommentSender(shareId, replyCommentId, commentText);
        sender.setCallback(new ShareCommentSender.ShareCommentCallback() {
            @Override
            public void onSuccess(UserComment result) {
                showToastById(R.string.tips_comment_success);
                addCommentView.setEnabled(true);
                LivePicCharacterDetail detail = new LivePicCharacterDetail();
                detail.commentId = result.id;
                detail.userId = loginInfo.id;
                detail.userName = loginInfo.name;
                // Reads the activity's current reply id, not the parameter passed in.
                detail.parentId = CommentListActivity.this.replyCommentId;
                if (replyPrefix == null) {
                    replyPrefix = "";
                }
                // Example: with replyPrefix "replies N：" and text "hi", the local row shows
                // "replies N：hi".
                detail.content = replyPrefix + commentText;
                detail.userShowPicSmallUrl = loginInfo.showPicSmallUrl;
                // The new row shows the "moment" string as its time instead of a server timestamp.
                detail.time = getString(R.string.moment);
                detail.isVip = result.isVip;
                detail.isPublic = result.isPublic;
                // Inserted at index 0, so the new comment appears at the top.
                comments.add(0, detail);
                StringUtils.hideKeyboard(CommentListActivity.this, addCommentView);
                // The input is reset only after the entry is built, because the entry reads
                // replyPrefix and commentText.
                resetInput();
                adapter.clear();
                adapter.addAll(comments);

                CommentLikeEvent likeEvent = new CommentLikeEvent();
                // Action 1 carries the full UserComment returned by the server.
                likeEvent.action = 1;
                likeEvent.data = result;
                EventBus.getDefault().post(likeEvent);

            }

            @Override
            public void onFailure(String errorMsg) {
                // The button is enabled again on failure, and a toast appears only when the
                // message is non-empty.
                addCommentView.setEnabled(true);
                if (!StringUtils.isEmpty(errorMsg))
                    showToast(errorMsg);
            }
        });
        sender.start();
    }


    // registers once; clears the reply state when the soft keyboard closes
    private void requestPermissions() {
        // Makes the keyboard listener register only once, however often this is called.
        if (permissionRequested) {
            return;
        }
        permissionRequested = true;
        SoftKeyboardDetector.addKeyboardListener(this, new CheckCallback() {
            @Override
            public void onCheckedChanged(boolean isOpen) {
                if (!isOpen) {
                    // When the keyboard closes, the typed text and any reply target are dropped.
                    resetInput();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_album_comment_list;
    }
}
