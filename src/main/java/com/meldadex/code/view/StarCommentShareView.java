/*
 * Shows the like, favorite, comment, share and dislike controls for one feed item and handles
 * their clicks. One of setFigtxt (item kind 2), setLived or setConvertedLived (item kind 1) loads
 * the item's id, like state, counts and share fields. updateData then supplies the share type,
 * source page type, list position, channel sort and share mode, which decide whether the dislike
 * button and the StarView show and which statistics label is sent. A like tap toggles local state,
 * sends the change through ShareRequests and may post an SnsEvent. Comment opens a detail screen,
 * share adds a ShareDialog, dislike confirms and then posts a reject request, and favorites go
 * through the embedded StarView, which reports back via onCountChanged.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.activity.LivePictureCharacterDetailActivity;
import com.meldadex.code.activity.VideoDetailActivity;
import com.meldadex.code.callback.CountCallback;
import com.meldadex.code.entity.ShareParameter;
import com.meldadex.code.entity.eventbus.BookEvent;
import com.meldadex.code.entity.eventbus.SnsEvent;
import com.meldadex.code.entity.live.ConvertedLiveCharacter;
import com.meldadex.code.entity.live.FigTxt;
import com.meldadex.code.entity.live.LivePicCharacter;
import com.meldadex.code.entity.live.Lived;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.ShareRequests;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.widget.dialog.ShareDialog;
import com.meldadex.router.Router;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 功能：收藏,点赞,评论,分享组件
 */

public class StarCommentShareView extends LinearLayout implements View.OnClickListener, CountCallback {
    /**
     * Route taken by the comment button for item kind 2 when it is non-empty, instead of opening
     * the picture detail activity; copied from figTxt in setFigtxt.
     */
    private String schemeUrl;
    private StarView starView;
    private TextView commentTv;
    /**
     * Dislike button; updateData decides whether it is visible.
     */
    private TextView unlikeTv;
    private TextView shareTv;
    /**
     * The share* fields and userName are filled by the set* loaders and copied into a
     * ShareParameter when the share button is tapped.
     */
    private String shareTitle;
    private String shareUrl;
    private String shareContent;
    private String sharePicUrl;
    /**
     * Set by updateData from its contentId argument and tagged onto the share parameters.
     */
    private String tagContentId;
    /**
     * Set by updateData from its id argument and tagged onto the share parameters.
     */
    private String tagId;
    private int shareType;
    private int contentType;//来源页面类型, 用于统计和事件
    private int position;//位置
    private ShareDialog shareDialog;
    private String userId;
    /**
     * Id of the bound item, used for like events, share parameters, detail intents and reject
     * requests; set only when the loaded item has a non-empty id.
     */
    private String contentId;
    private CollectClickListener collectClickListener;
    private FigTxt figTxt;
    private String userName; // 用于分享
    /**
     * The snap* fields come only from setFigtxt, so shares of items loaded through setLived or
     * setConvertedLived carry whatever a previous setFigtxt left in them.
     */
    private String snapQrcode;
    private ArrayList<String> snapPicUrls;
    private String snapAvatarUrl;
    private String snapTag;
    private ConfirmDialog rejectDialog;
    private int channelSort;//频道排序类型：0:最新、1:最热
    /**
     * Read once from the StarCommentShare_shareVisible attribute, default false; when false the
     * share button is hidden and never gets a click listener.
     */
    private final boolean shareVisible;
    private String firstSmallPicUrl;//分享时使用
    private BaseActivity activity;
    private int itemKind = 1; //1 视频 2 图文
    /**
     * Local like count, changed by one on each praise tap and reloaded by each set* call.
     */
    private long likeCount = 0;
    /**
     * 1 when liked, 0 otherwise; onPraiseClick flips between these two values.
     */
    private int isLiked = 0;
    private int shareMode;
    private boolean commentClickable = true;
    /**
     * Small-picture count as text for the share dialog, "0" when the item has no list.
     */
    private String smallPicCountText = "0";
    private Fragment fragment;
    /**
     * When false, praise taps still update state and send the like request, but no SnsEvent is
     * posted.
     */
    private boolean praiseSendBroadcast = true;

    /**
     * When false, comment taps are still login-checked and tracked but open nothing.
     */
    public void setCommentClickable(boolean clickable) {
        this.commentClickable = clickable;
    }

    public void setOnCollectViewClickListener(CollectClickListener onCollectViewClickListener) {
        collectClickListener = onCollectViewClickListener;
    }

    /**
     * Receiver type for setOnCollectViewClickListener.
     */
    public interface CollectClickListener {
        void onClick();
    }


    private PraiseAnimationView praiseView;
    private final Context context;

    public StarCommentShareView(Context context) {
        this(context, null);
    }

    public StarCommentShareView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Reads shareVisible before initViews runs, because initViews hides or wires the share button
     * from it.
     */
    public StarCommentShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read and recycled before the layout is inflated.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StarCommentShare);
        shareVisible = a.getBoolean(R.styleable.StarCommentShare_shareVisible, false);
        a.recycle();
        this.context = context;
        initViews();
    }

    /**
     * Inflates the bar into this layout and wires the click handlers; the comment and dislike
     * buttons always get this view as listener.
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_star_commment_share, this, true);
        commentTv = (TextView) findViewById(R.id.comment_txt);
        shareTv = (TextView) findViewById(R.id.share_tv);
        starView = (StarView) findViewById(R.id.star_comment_share_star_view);
        praiseView = (PraiseAnimationView) findViewById(R.id.star_pav);
        unlikeTv = (TextView) findViewById(R.id.unlike_tv);
        unlikeTv.setOnClickListener(this);
        if (!shareVisible) {
            shareTv.setVisibility(GONE);
        } else {
            shareTv.setOnClickListener(this);
        }
        commentTv.setOnClickListener(this);
        // Praise taps come from PraiseAnimationView's own callback rather than onClick.
        praiseView.setOnPraiseViewClickListener(new PraiseAnimationView.OnPraiseClickListener() {
            @Override
            public void onClick() {
                onPraiseClick();
            }
        });
    }

    public void setPraiseSendBroadcast(boolean praiseSendBroadcast) {
        this.praiseSendBroadcast = praiseSendBroadcast;
    }

    /**
     * Toggles the like state locally without checking login. Example: isLiked 0 and likeCount 4
     * become 1 and 5, and a second tap restores 0 and 4.
     */
    private void onPraiseClick() {
        if (isLiked == 0) {
            isLiked = 1;
            likeCount++;
        } else {
            isLiked = 0;
            likeCount--;
        }
        // Tracks after toggling, so the statistics value carries the new isLiked.
        trackClick(0);
        BookEvent event = new BookEvent();
        event.id = contentId;
        event.status = isLiked;
        // Sends the new status for contentId through ShareRequests whether or not the broadcast
        // below is sent.
        ShareRequests.likeShareEvent(event);
        if (!praiseSendBroadcast) {
            return;
        }
        //广播给所有显示点赞的页面 设置点赞个数 状态
        SnsEvent snsEvent = new SnsEvent();
        // Action 0 marks a like change; receivers get the new state, count, list position, item id
        // and source type.
        snsEvent.action = 0;
        snsEvent.data = isLiked;
        snsEvent.position = position;
        snsEvent.id = contentId;
        snsEvent.num = (int) likeCount;
        snsEvent.type = contentType;
        EventBus.getDefault().post(snsEvent);
    }

    /**
     * Each branch reads the fields set by the last set* and updateData calls; ids outside the
     * three cases do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent = null;
        switch (id) {
            case R.id.unlike_tv:
                // Dislike and comment both send a logged-out user to the login route and stop
                // there.
                if (!LoginManager.getInstance().isLoggedIn(context)) {
                    Router.getInstance().open(context, "meldadex://login", null);
                    return;
                }
                StatisticsManager.getInstance().trackEventWithValue(context, "sns_pic_not_like_cli", "1");
                showRejectDialog();
                break;
            case R.id.share_tv:
                // Share is abandoned when the storage permission check returns false.
                if (!CommDialogFactory.checkStoragePermission(getContext())) {
                    return;
                }
                ShareParameter shareParameter = new ShareParameter();
                shareParameter.shareType = shareType;
                shareParameter.shareTitle = shareTitle;
                shareParameter.shareContent = shareContent;
                shareParameter.sharePicUrl = sharePicUrl;
                shareParameter.shareUrl = shareUrl;
                shareParameter.id = contentId;
                shareParameter.userId = userId;
                shareParameter.userName = userName;
                shareParameter.tagContentId = tagContentId;
                shareParameter.tagId = tagId;
                shareParameter.snapQrcode = snapQrcode;
                shareParameter.snapPicUrls = snapPicUrls;
                shareParameter.snapAvatarUrl = snapAvatarUrl;
                shareParameter.snapTag = snapTag;
                shareParameter.snapLikeNum = likeCount;

                // For item kind 2 the forwarded text is the description, for kind 1 the title; any
                // other kind leaves forwardContent unset.
                if (itemKind == 2) {
                    shareParameter.forwardContent = shareContent;
                } else if (itemKind == 1) {
                    shareParameter.forwardContent = shareTitle;
                }
                shareDialog = ShareDialog.newInstance(shareParameter);
                shareDialog.setSourceTag(contentId, shareMode);

                shareDialog.setShareMode(contentType, position);
                shareDialog.reportSubmitted(firstSmallPicUrl, smallPicCountText);
                // The dialog is shown only when the context is a FragmentActivity; otherwise the
                // tap builds the dialog and shows nothing.
                if (context instanceof FragmentActivity) {
                    FragmentActivity fragmentActivity = (FragmentActivity) context;
                    // commitAllowingStateLoss lets the dialog be added even after the activity's
                    // state has been saved.
                    fragmentActivity.getSupportFragmentManager().beginTransaction()
                            .add(shareDialog, "shareDialog").commitAllowingStateLoss();
                }
                break;
            case R.id.comment_txt:
                if (!LoginManager.getInstance().isLoggedIn(context)) {
                    Router.getInstance().open(context, "meldadex://login", null);
                    return;
                }
                StatisticsManager.getInstance().trackEvent(context, "COMMENT");
                trackClick(1);
                // The login check and the comment tracking above still happen when comments are
                // not clickable.
                if (!commentClickable) {
                    return;
                }
                // Kind 2 prefers schemeUrl; without it, it opens the picture detail with the id
                // and the picCharacter built by the last setFigtxt.
                if (itemKind == 2) {
                    if (!StringUtils.isEmpty(schemeUrl)) {
                        Router.getInstance().open(context, schemeUrl, null);
                        return;
                    }
                    intent = new Intent(context, LivePictureCharacterDetailActivity.class);
                    intent.putExtra("picCharacterId", contentId);
                    intent.putExtra("data", picCharacter);
                } else if (itemKind == 1) {
                    intent = new Intent(context, VideoDetailActivity.class);
                    intent.putExtra("videoId", contentId);
                }
                // intent stays null when itemKind is neither 1 nor 2, so nothing is started.
                if (intent != null) {
                    intent.putExtra("isShow", true);
                    intent.putExtra("isScroll", true);
                    intent.putExtra("source", contentType);
                    intent.putExtra("postion", position);
                    context.startActivity(intent);
                }
                break;
        }
    }

    /**
     * Maps the source page type to a page label and passes it to sendTrack; action 0 is a like and
     * 1 is a comment.
     */
    private void trackClick(int action) {
        switch (contentType) {
            // Several pairs of types share one label, for example 1 and 101.
            case 21:
                sendTrack(action, "发现");
                break;
            case 1:
            case 101:
                sendTrack(action, "社区-关注");
                break;
            case 2:
            case 102:
                sendTrack(action, "社区-热门");
                break;
            case 4:
            case 104:
                sendTrack(action, "社区-广场");
                break;
            case 6:
                // Type 6 is split by channelSort, 0 giving the latest label and any other value
                // the hottest one.
                if (channelSort == 0) {
                    sendTrack(action, "社区-频道-最新");
                } else {
                    sendTrack(action, "社区-频道-最热");
                }
                break;
            case 13:
                sendTrack(action, "社区-热门-生活学院");
                break;
            case 100:
                sendTrack(action, "社区-热门-直播");
                break;
            case 16:
                sendTrack(action, "录播详情页");
                break;
            case 15:
                sendTrack(action, "图文详情页");
                break;
            // These types and any unlisted ones send no event.
            case 3:
            case 5:
            case 7:
            case 10:
            case 11:
            case 12:
                break;
            case 14:
                sendTrack(action, "我的-收藏-生活学院");
                break;
            case 9:
                sendTrack(action, "我的-下方动态");
                break;
            case 8:
                sendTrack(action, "个人主页-动态");
                break;
            default:
                break;
        }
    }

    /**
     * Builds a comma-joined value: for a like, label, new isLiked and share-mode text; for a
     * comment, label, share-mode text and contentId.
     */
    private void sendTrack(int action, String videoTrain) {

        switch (action) {
            case 0:
                StatisticsManager.getInstance().trackEventWithValue(context, "sns_user_like_click", videoTrain + "," + isLiked + "," + StringUtils.getShareModeText(shareMode));
                break;
            case 1:
                StatisticsManager.getInstance().trackEventWithValue(context, "sns_user_comment_click", videoTrain + "," + StringUtils.getShareModeText(shareMode) + "," + contentId);
                break;
        }

    }

    public TextView getCommentTv() {
        return commentTv;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Called by StarView after a favorite toggle; stores the new status on figTxt and sends an
     * extra event only for source types 15 and 21.
     */
    @Override
    public void onCountChanged(int count) {
        figTxt.isCollection = count;
        if (contentType == 15) {
            StatisticsManager.getInstance().trackEvent(context, "sns_pic_detail_collect_cli");
        } else if (contentType == 21) {
            StatisticsManager.getInstance().trackEvent(context, "sns_guide_collect_cli");
        }
    }

    /**
     * The dialog is created once and reused; the listener is set again on every show, so it reads
     * the current contentId, shareMode and position.
     */
    private void showRejectDialog() {
        if (rejectDialog == null) {
            rejectDialog = new ConfirmDialog(getContext(), R.style.FullHeightDialog);
            rejectDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        rejectDialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                String url = ServerConfig.getInstance().getSnsUrl() + "share/saveUserShareReject";
                FormParams formParams = new FormParams();
                formParams.put("shareId", contentId);
                // Share mode 2 sends shareType "1"; any other mode sends an empty value.
                formParams.put("shareType", shareMode == 2 ? "1" : "");
                SnsEvent event = new SnsEvent();
                event.type = contentType;
                event.action = 3;
                event.position = position;
                event.id = contentId;
                // Posts the action 3 SnsEvent before the request, so receivers react without
                // waiting for the server.
                EventBus.getDefault().post(event);
                // Posts with null callbacks, so the response is not handled here.
                ApiClient.postForType(url, formParams, null, null, null);
            }
        });
        rejectDialog.show();
    }

    /**
     * 根据当前shareMode的value,设置是否显示StarView, 并保存分享和统计所需的参数
     */
    public void updateData(int shareType, int type, int position, int channelSort, int shareMode, String id, String contentId) {
        // The dislike check reads userId, which only the set* loaders fill, so it depends on the
        // item loaded before this call.
        this.channelSort = channelSort;
        this.shareMode = shareMode;
        // The dislike button is shown only for qualifying items and hidden again otherwise, so a
        // recycled view is reset.
        if (shareMode == 2 && !StringUtils.isCurrentUser(userId, context) && type == 21) {
            ViewUtils.setGone(false, unlikeTv);
        } else {
            ViewUtils.setGone(true, unlikeTv);
        }
        // StarView shows only for share modes 2 and 3.
        if (shareMode == 2 || shareMode == 3) {
            ViewUtils.setGone(false, starView);
        } else {
            ViewUtils.setGone(true, starView);
        }
        // These values feed trackClick, the share dialog and the SnsEvents until the next
        // updateData.
        this.shareType = shareType;
        this.tagContentId = contentId;
        this.tagId = id;
        this.contentType = type;
        this.position = position;
    }

    /**
     * A null figTxt changes nothing; an empty id stores figTxt and schemeUrl but keeps the
     * previous item's other state.
     */
    public void setFigtxt(FigTxt figTxt) {
        if (figTxt == null) return;
        this.figTxt = figTxt;
        schemeUrl = figTxt.schemeUrl;
        if (TextUtils.isEmpty(figTxt.id)) {
            return;
        }
        contentId = figTxt.id;
        itemKind = 2;
        isLiked = figTxt.isLike;
        userId = figTxt.userId;
        // Updates the praise view and the local like state from the same numbers, so later taps
        // count from the loaded value.
        praiseView.setData(0, isLiked, figTxt.likeUserNum, true);
        likeCount = figTxt.likeUserNum;
        setCommentNum("" + figTxt.commentNum);
        if (activity != null) {
            // Binds StarView with type 21 when figTxt.shareType is "21", otherwise type 1; the
            // activity wins over the fragment, and with neither set StarView is not bound.
            if ("21".equals(figTxt.shareType)) {
                starView.bind(activity, 21, figTxt.id, figTxt.isCollection, this);
            } else {
                starView.bind(activity, 1, figTxt.id, figTxt.isCollection, this);
            }
        } else if (fragment != null) {
            if ("21".equals(figTxt.shareType)) {
                starView.bind(fragment, 21, figTxt.id, figTxt.isCollection, this);
            } else {
                starView.bind(fragment, 1, figTxt.id, figTxt.isCollection, this);
            }
        }
        // An empty or null list clears firstSmallPicUrl so a recycled view does not share the
        // previous item's picture.
        if (figTxt.smallPicUrls != null && figTxt.smallPicUrls.size() > 0) {
            firstSmallPicUrl = figTxt.smallPicUrls.get(0);
        } else {
            firstSmallPicUrl = null;
        }
        // The number of small pictures is passed to the share dialog as is.
        smallPicCountText = figTxt.smallPicUrls == null ? "0" : "" + figTxt.smallPicUrls.size();
        // Cast assumes figTxt.picUrls is an ArrayList.
        snapPicUrls = (ArrayList<String>) figTxt.picUrls;
        snapAvatarUrl = figTxt.showPicSmallUrl;
        snapQrcode = figTxt.shareSnapUrl;
        // Builds the snapshot tag from talent, then member, then master flags joined with "/". If
        // no flag is 1, snapTag is null.
        snapTag = null;
        if (figTxt.isTalent == 1) {
            snapTag = "MELDADEX " + "风尚达人";
            if (figTxt.isVip == 1) {
                snapTag += "/" + "会员";
            }
            if (figTxt.isPublic == 1) {
                snapTag += "/" + "生活大师";
            }
        } else if (figTxt.isVip == 1) {
            snapTag = "MELDADEX " + "会员";
            if (figTxt.isPublic == 1) {
                snapTag += "/" + "生活大师";
            }
        } else if (figTxt.isPublic == 1) {
            snapTag = "MELDADEX " + "生活大师";
        }

        // Share text and the detail payload are refreshed last, from the same figTxt.
        shareTitle = figTxt.title;
        shareUrl = figTxt.shareUrl;
        sharePicUrl = figTxt.shareImgUrl;
        shareContent = figTxt.description;
        userName = figTxt.userName;
        toPicCharacter(figTxt);
    }

    /**
     * 把figTxt转换为picCharacter 用于点评时传递
     */
    LivePicCharacter picCharacter;

    /**
     * Reuses one LivePicCharacter per view and overwrites its fields from figTxt, so the object
     * last passed to a detail intent changes on the next setFigtxt.
     */
    private LivePicCharacter toPicCharacter(FigTxt figTxt) {
        if (picCharacter == null) {
            picCharacter = new LivePicCharacter();
        }
        picCharacter.id = figTxt.id;
        picCharacter.isFollow = figTxt.isFollow;
        picCharacter.isLike = figTxt.isLike;
        picCharacter.likeUserNum = figTxt.likeUserNum;
        picCharacter.showPicSmallUrl = figTxt.showPicSmallUrl;
        picCharacter.userName = figTxt.userName;
        picCharacter.commentList = figTxt.commentList;
        picCharacter.likeUserList = figTxt.likeUserList;
        picCharacter.collectionNum = figTxt.collectionNum;
        picCharacter.isCollection = figTxt.isCollection;
        picCharacter.commentNum = figTxt.commentNum;
        picCharacter.picUrls = figTxt.picUrls;
        return picCharacter;
    }

    /**
     * Loads a video item; unlike setFigtxt it leaves the StarView, schemeUrl and snap fields as
     * they were.
     */
    public void setLived(Lived lived) {
        if (TextUtils.isEmpty(lived.id)) {
            return;
        }
        contentId = lived.id;
        itemKind = 1;
        isLiked = lived.isLike;
        userId = lived.userId;
        praiseView.setData(0, isLiked, lived.likeUserNum, true);
        likeCount = lived.likeUserNum;
        setCommentNum("" + lived.commentNum);
        shareTitle = lived.title;
        shareUrl = lived.shareUrl;
        sharePicUrl = lived.shareImgUrl;
        shareContent = lived.shareContent;
        userName = lived.userName;
        firstSmallPicUrl = lived.smallPicUrl;
    }


    /**
     * Same as setLived but reads the post's content, nickName and picUrl fields.
     */
    public void setConvertedLived(ConvertedLiveCharacter livePost) {
        if (TextUtils.isEmpty(livePost.id)) {
            return;
        }
        contentId = livePost.id;
        itemKind = 1;
        isLiked = livePost.isLike;
        userId = livePost.userId;
        praiseView.setData(0, isLiked, livePost.likeUserNum, true);
        likeCount = livePost.likeUserNum;
        setCommentNum("" + livePost.commentNum);
        shareTitle = livePost.title;
        shareUrl = livePost.shareUrl;
        sharePicUrl = livePost.shareImgUrl;
        shareContent = livePost.content;
        userName = livePost.nickName;
        firstSmallPicUrl = livePost.picUrl;
    }

    /**
     * A count of exactly "0" shows the comment label resource instead of a number.
     */
    private void setCommentNum(String comment) {
        if (TextUtils.equals("0", comment)) {
            commentTv.setText(R.string.comment);
        } else {
            commentTv.setText(comment);
        }
    }

    public TextView getEnshrineTextView() {
        return null;
    }

}
