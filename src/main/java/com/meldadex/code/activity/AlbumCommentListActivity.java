/*
 * Shows an album's comments in a paged list and lets the signed-in user post a comment, reply to
 * someone else's comment or delete their own. initContent wires up the list, the input box and the
 * send button, reads the album id from the intent and starts the first load. loadData then fills
 * the adapter page by page, using the page and pid fields to ask for the next page. Tapping a row
 * either opens the delete dialog, whose answer comes back later as a DelCommentEvent, or sets up a
 * reply by filling parentCommentId and replyPrefix. Posting and deleting both change commentCount
 * and publish it as the activity result, and resetCommentInput clears the reply state after a send
 * or when the keyboard closes.
 */
package com.meldadex.code.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.adapter.AlbumCommentAdapter;
import com.meldadex.code.activity.fragment.DeleteCommentDialog;
import com.meldadex.code.base.BaseListViewActivity;
import com.meldadex.code.callback.CheckCallback;
import com.meldadex.code.entity.AbstractList;
import com.meldadex.code.entity.AlbumComment;
import com.meldadex.code.entity.LoginInfoBean;
import com.meldadex.code.entity.eventbus.DelCommentEvent;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.task.AlbumCommentSender;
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

public class AlbumCommentListActivity extends BaseListViewActivity {

    /**
     * Comment last tapped in the list; deleteComment reads its id when the delete event arrives,
     * so it must still point at the row that opened the dialog.
     */
    private AlbumComment selectedComment;
    private TextView addCommentButton;
    /**
     * Character count of the last text that passed the length limit, used to cut an over-long edit
     * back down.
     */
    private int inputLength = 0;
    /**
     * Copy of the input box's text, updated on every edit and cleared by resetCommentInput; it is
     * what sendComment posts.
     */
    protected String commentText;
    private LoginInfoBean loginInfo;
    private EditText commentEdit;
    private String replyToName;
    //被回复留言的id
    private String parentCommentId;
    /**
     * Holds the replies string, the target's name and a full-width colon; it goes in front of the
     * locally inserted copy of a reply, not into the text sent to the server.
     */
    private String replyPrefix = "";
    private String replyTag = "";
    private String albumId;
    private String pid;
    /**
     * Net change in comments during this visit, not the album's total: posting twice and deleting
     * once leaves 1, which the caller receives as commentNum.
     */
    private int commentCount = 0;
    private boolean guideShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy, so DelCommentEvent reaches onEventMainThread
        // only while the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_album_comment_list;
    }

    @Override
    protected void initContent() {
        commentEdit = findViewById(R.id.base_list_comment_et);
        addCommentButton = findViewById(R.id.base_list_add_comment_tv);
        ViewUtils.setGone(true,findViewById(R.id.header_right_share));
        ((TextView) findViewById(R.id.header_txt_title)).setText(R.string.comment);
        adapter = new AlbumCommentAdapter(this);
        refreshListView.setAdapter(adapter);

        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is one ahead of the adapter index, so the row is fetched at
                // position - 1; the same index goes to the delete dialog and is the row
                // deleteComment later removes.
                selectedComment = (AlbumComment) adapter.getItem(position - 1);
                if (selectedComment == null) return;
                String userId = LoginManager.getInstance().getUserId();
                // Tapping your own comment opens the delete dialog; tapping anyone else's comment
                // turns the input into a reply to that comment.
                if (selectedComment.userId.equals(userId)) {
                    // The second argument 1 is the type that onEventMainThread accepts.
                    DeleteCommentDialog commentDialog = DeleteCommentDialog.newInstance(position - 1, 1);
                    // commitAllowingStateLoss lets the dialog be added even after the activity's
                    // state has been saved.
                    getSupportFragmentManager().beginTransaction().add(commentDialog, "deleteComment").commitAllowingStateLoss();
                } else {
                    if (selectedComment != null) {
                        replyToName = selectedComment.userName;
                        StringUtils.showKeyboard(AlbumCommentListActivity.this, commentEdit);
                        parentCommentId = selectedComment.id;
                        commentEdit.requestFocus();
                        commentEdit.setFocusableInTouchMode(true);
                        String replyStr = getString(R.string.replies);
                        replyPrefix = replyStr + replyToName + "：";
                        String hintText = replyStr + replyToName;
                        commentEdit.setHint(hintText);
                    }
                }
            }
        });

        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                commentText = s.toString();
                // Length is measured with StringUtils.getTextLength against a limit of 400, while
                // inputLength stores the plain character count so it can serve as a substring end.
                int currentLength = StringUtils.getTextLength(commentText);
                if (currentLength <= 400) {
                    inputLength = commentText.length();
                } else {
                    //提示语
                    showToastById(R.string.cant_input_more_text);
                    // Cuts the text back to its last accepted length; setText fires this watcher
                    // again with the shorter text, which then passes the check.
                    commentEdit.setText(commentText.substring(0, inputLength));
                }
            }
        });
        // Adds the keyboard listener only once; guideShown stops repeated calls from adding more
        // listeners.
        showCommentGuide();
        addCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: network, login, empty text, blank text. Each failure
                // shows a toast or opens the login route, and stops before anything is sent.
                if (NetworkUtils.getNetworkType(AlbumCommentListActivity.this) == -1) {
                    showToastById(R.string.commonTipNoNetWork);
                    return;
                }
                if (!LoginManager.getInstance().isLoggedIn(getApplicationContext())) {
                    Router.getInstance().open(AlbumCommentListActivity.this, "meldadex://login", null);
                    return;
                }
                //输入框为空
                if (TextUtils.isEmpty(commentText)) {
                    showToastById(R.string.base_list_comment_content_empty);
                    return;
                }
                //如果回复留言的话，去除前缀
                if (!StringUtils.isEmpty(replyTag)) {
                    commentText = commentText.substring(replyTag.length() - 1, commentText.length()).trim();
                }
                //如果输入框不为空
                if (!TextUtils.isEmpty(commentText)) {
                    //输入框有空文字
                    if (TextUtils.isEmpty(commentText.trim())) {
                        showToastById(R.string.base_list_comment_content_empty);
                        return;
                    } else {
                        //已登录,获取用户信息
                        if (loginInfo == null) {
                            // Login info is loaded once on first need and then kept, because
                            // onSuccess needs the name, id and avatar to build the local copy of
                            // the comment.
                            loginInfo = LoginManager.getInstance().loadLoginInfo(getApplicationContext());
                        }
                        if (null != loginInfo) {
                            // The button stays disabled until the sender's callback enables it
                            // again, so the same text is not sent twice while a send is pending.
                            addCommentButton.setEnabled(false);
                            sendComment(albumId, parentCommentId);
                        }
                    }
                } else {
                    //输入框为空
                    showToastById(R.string.base_list_comment_content_empty);
                    return;
                }
            }
        });
        // albumId is read before loadData because both the list request and sendComment use it.
        albumId = getIntent().getStringExtra("id");
        loadData();
        loadingView.startLoading();
    }

    /**
     * 添加评论逻辑
     */
    private void sendComment(String albumId, String replyCommentId) {
        // parentCommentId is an empty string after resetCommentInput, the tapped comment's id
        // while a reply is set up, and null before any row has been tapped.
        AlbumCommentSender commentSender = new AlbumCommentSender(albumId, replyCommentId, commentText);
        commentSender.setCallback(new AlbumCommentSender.AlbumCommentCallback() {
            @Override
            public void onFailure(String message) {
                addCommentButton.setEnabled(true);
                if (!StringUtils.isEmpty(message)) {
                    showToast(message);
                }
            }

            @Override
            public void onSuccess(AlbumComment albumComment) {
                // Raises the running count and publishes the result again, so leaving now reports
                // the new comment.
                commentCount++;
                setCommentCountResult();
                addCommentButton.setEnabled(true);
                showToastById(R.string.add_comment_success);
                // Builds the new row locally from the login info and the server's id, VIP and
                // public flags instead of reloading the list; it goes in at index 0 with the
                // "moment" string as its time.
                AlbumComment toSendToOthers = new AlbumComment();
                toSendToOthers.userName = loginInfo.name;
                toSendToOthers.userId = loginInfo.id;
                toSendToOthers.parentId = parentCommentId;
                toSendToOthers.id = albumComment.id;
                toSendToOthers.content = replyPrefix + commentText;
                toSendToOthers.userShowPicSmallUrl = loginInfo.showPicSmallUrl;
                toSendToOthers.time = getString(R.string.moment);
                toSendToOthers.isVip = albumComment.isVip;
                toSendToOthers.isPublic = albumComment.isPublic;
                adapter.insert(toSendToOthers, 0);
                // The reset must come after the row is built, because it clears replyPrefix,
                // parentCommentId and commentText, which the row uses.
                StringUtils.hideKeyboard(AlbumCommentListActivity.this, commentEdit);
                //重置回复输入框
                resetCommentInput();
            }
        });
        commentSender.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DelCommentEvent delCommentEvent) {
        // Only type 1 events are handled, the type this activity's delete dialog is created with.
        if (delCommentEvent.type == 1) {
            deleteComment(delCommentEvent.index);
        }
    }

    private void deleteComment(int position) {
        // Sends the server delete and removes the row at once, without waiting for a result;
        // selectedComment supplies the id, while the event's index picks the adapter row.
        ShareRequests.deleteAlbumComment(selectedComment.id);
        adapter.removeAt(position);
        commentCount--;
        setCommentCountResult();
    }

    @Override
    public void loadData() {
        super.loadData();
        buffer.append(ServerConfig.getInstance().getSnsUrl()).append("share/getAlbumCommentList?");
        buffer.append("albumId=").append(albumId)
                .append("&pageSize=").append(10)
                .append("&page=").append(page);
        // The first page is requested without pid; later pages send the pid returned by the
        // previous response.
        if (page != 1) {
            buffer.append("&pid=").append(pid);
        }
        ApiClient.postOnMainThread(buffer.toString(),
                null, null, new TypeToken<AbstractList<AlbumComment>>() {
                }.getType(), new ApiClient.ResultCallback<AbstractList<AlbumComment>>() {
                    @Override
                    public void onError(int code, String message) {
                        showToast(message);
                        // On error the spinner is stopped and the not-found view is shown, even if
                        // earlier pages are already listed.
                        finishLoading();
                        loadingView.showNotFound();
                    }

                    @Override
                    public void onSuccess(AbstractList<AlbumComment> abstractList) {
                        loadingView.hideLoading();
                        finishLoading();
                        if (abstractList != null) {
                            endReached = abstractList.isEnd;
                            updateFooter();
                            pid = abstractList.pid;
                            // firstPage must be captured before page is replaced by nextPage,
                            // otherwise every response would be treated as a later page.
                            boolean firstPage = page == 1;
                            page = abstractList.nextPage;
                            ArrayList<AlbumComment> list = abstractList.doc;
                            if (firstPage) {
                                // An empty first page only notifies the adapter and keeps the
                                // current rows; a non-empty first page clears them first, so a
                                // refresh replaces the list.
                                if (null == list || list.size() == 0) {
                                    adapter.notifyDataSetChanged();
                                    return;
                                } else {
                                    adapter.clear();
                                }
                                adapter.addAll(abstractList.doc);
                            } else {
                                adapter.addAll(abstractList.doc);
                            }
                        }
                    }
                });
    }

    private void setCommentCountResult() {
        // The result intent is replaced on every change, so only the latest commentCount is
        // delivered.
        Intent intent = new Intent();
        intent.putExtra("commentNum", commentCount);
        setResult(RESULT_OK, intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void showCommentGuide() {
        if (guideShown) return;
        guideShown = true;
        // The listener gets false when the keyboard closes; any typed text and reply target are
        // then dropped, and the hint goes back to the plain add-comment text.
        SoftKeyboardDetector.addKeyboardListener(this, new CheckCallback() {
            @Override
            public void onCheckedChanged(boolean checked) {
                //输入法收起
                if (!checked) {
                    resetCommentInput();
                }
            }
        });

    }

    private void resetCommentInput() {
        // Leaves parentCommentId as an empty string rather than null, and puts the default hint
        // back in place of the reply hint.
        commentEdit.setText("");
        commentText = "";
        replyTag = "";
        replyPrefix = "";
        parentCommentId = "";
        commentEdit.setHint(R.string.tip_add_comment);
    }
}
