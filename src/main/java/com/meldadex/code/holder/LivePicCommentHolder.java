/*
 * Shows the comment section of a picture post inside a RecyclerView: a comment-count header, up to
 * three comment rows, the signed-in user's avatar and a rotating prompt line. The constructor
 * builds three comment rows through initCommentItem, which appends each row's child views to
 * parallel lists, so index i in every list belongs to row i. bindCharacter stores the post and
 * fills these views, and onClick reads that stored post, so bindCharacter has to run before any
 * click is handled. A like tap updates the comment object and its row in place through toggleLike
 * before sending the like request. Other taps open activities, forward to commentListener or post
 * an EventBus event.
 */
package com.meldadex.code.holder;

import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.CommentListActivity;
import com.meldadex.code.activity.PersonalCenterActivity;
import com.meldadex.code.cache.AppConfigStore;
import com.meldadex.code.callback.ViewsCallback;
import com.meldadex.code.entity.LoginInfoBean;
import com.meldadex.code.entity.UserComment;
import com.meldadex.code.entity.live.LivePicCharacter;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ShareRequests;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.CircleImageView;
import com.meldadex.code.view.NameIdFlagView;
import com.meldadex.router.Router;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class LivePicCommentHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    private TextView introTextView;
    private TextView allCommentView; // 查看全部评论
    private TextView commentCountView; // 评论数
    private TextView emptyView; // 无评论时的空页面
    private CircleImageView selfAvatarView; // 我的头像
    private TextView hotRecommendView; // 热门推荐
    /**
     * Post last passed to bindCharacter. onClick and the like helpers read its commentList by row
     * index, so it must be set before clicks arrive.
     */
    private LivePicCharacter character;
    /**
     * Receives the row index (0 to 2) and the row view when one of the three comment rows is
     * tapped, and taps are ignored while it is null. It is public and can also be set through
     * setCommentListener.
     */
    public ViewsCallback commentListener = null;
    /**
     * Prompt text picked once per holder instance. While it is non-empty, bindCharacter skips
     * reading and advancing the stored rotation index, so rebinding the same holder keeps the same
     * prompt.
     */
    private String commentIntro;

    /**
     * Parallel per-row lists filled by initCommentItem in row order 0, 1, 2. The initial capacity
     * of 5 is larger than the three rows the constructor creates.
     */
    private ArrayList<View> dividerLines = new ArrayList<>(5);
    private ArrayList<View> commentItems = new ArrayList<>(5);
    private ArrayList<CircleImageView> avatarViews = new ArrayList<>(5);
    private ArrayList<NameIdFlagView> nameViews = new ArrayList<>(5);
    private ArrayList<TextView> likeCountViews = new ArrayList<>(5);
    private ArrayList<TextView> dateViews = new ArrayList<>(5);
    private ArrayList<TextView> contentViews = new ArrayList<>(5);
    private ArrayList<ImageView> likeIcons = new ArrayList<>(5);

    public LivePicCommentHolder(View itemView) {
        super(itemView);
        introTextView = (TextView) itemView.findViewById(R.id.item_live_pic_txt_tv);
        allCommentView = (TextView) itemView.findViewById(R.id.item_detail_all_comment);
        allCommentView.setOnClickListener(this);
        commentCountView = (TextView) itemView.findViewById(R.id.detail_comment_count_tv);
        emptyView = (TextView) itemView.findViewById(R.id.live_pic_character_detail_empty_view);
        itemView.findViewById(R.id.item_live_pic_show_input_layout).setOnClickListener(this);
        // Row order matters here. The index passed becomes each row's tag and its slot in the
        // parallel lists, and onClick maps the three row ids to indexes 0, 1 and 2 in the same
        // order.
        initCommentItem(itemView, R.id.item_detail_comment1, 0);
        initCommentItem(itemView, R.id.item_detail_comment2, 1);
        initCommentItem(itemView, R.id.item_detail_comment3, 2);
        selfAvatarView = (CircleImageView) itemView.findViewById(R.id.item_live_pic_user_self_avatar);
        hotRecommendView = (TextView) itemView.findViewById(R.id.item_live_pic_character_hot_recommend_tv);
    }

    public void setCommentListener(ViewsCallback callback){
        this.commentListener = callback;
    }

    /**
     * isPlay only controls the hot-recommend label. The header shows the plain comment label for
     * zero comments and the formatted count otherwise. When commentNum exceeds 3, the all-comments
     * link and the third row's divider are shown with the total: commentNum 12 formats both
     * strings with 12, while at most three rows are drawn.
     */
    public void bindCharacter(LivePicCharacter character, boolean isPlay){
        this.character = character;
        hotRecommendView.setVisibility(isPlay ? View.VISIBLE : View.GONE);
        if(character.commentNum == 0){
            commentCountView.setText(R.string.comment);
            ViewUtils.setGone(true, emptyView);
        }else{
            ViewUtils.setGone(true, emptyView);
            commentCountView.setText(String.format(commentCountView.getContext().getString(
                    R.string.detail_comment_count),
                    character.commentNum));
            if(character.commentNum > 3){
                ViewUtils.setGone(false, allCommentView, dividerLines.get(2));
                allCommentView.setText(String.format(allCommentView.getContext().getString(
                        R.string.detail_comment_all_count),
                        character.commentNum));
            }
        }
        // Rows come from commentList, not commentNum, so the header count and the number of
        // visible rows can differ.
        showComments(character);
        // The self avatar is loaded only when LoginManager returns login info; otherwise the view
        // keeps whatever image it had.
        LoginInfoBean bean = LoginManager.getInstance().getLoginInfo();
        if(null != bean){
            ImageLoader.getInstance().displayImage(selfAvatarView.getContext(),
                    bean.showPicSmallUrl, selfAvatarView);
        }
        // The prompt rotates through a comma-separated list stored under articleCommentIntro,
        // using a persisted index in AppConfigStore. With three entries, stored index 1 shows
        // entry 1 and saves 2. Stored index 3 is out of range, so entry 0 is shown and 1 is saved,
        // which continues the cycle for the next holder.
        if(TextUtils.isEmpty(commentIntro)) {
            String intro = AppConfigStore.getInstance(introTextView.getContext()).getString("articleCommentIntro");
            if (null != intro) {
                // String.split drops trailing empty strings, so "a,b," yields two entries, not
                // three.
                String[] split = intro.split(",");
                if (split.length > 0) {
                    int currentIntro = AppConfigStore.getInstance(introTextView.getContext()).getInt("articleCommentIntroIndex", 0);
                    if (currentIntro >= split.length) {
                        commentIntro = split[0];
                        currentIntro = 1;
                    } else {
                        commentIntro = split[currentIntro];
                        currentIntro++;
                    }
                    introTextView.setText(commentIntro);
                    AppConfigStore.getInstance(introTextView.getContext()).setInt("articleCommentIntroIndex", currentIntro);
                }
            }
        }
    }

    /**
     * Finds one included comment-row layout by id and makes the row, its avatar and its like area
     * clickable. It then appends each child view to its list. The row index is stored as the plain
     * tag on most views but under id_position_in_list on the avatar, and onClick reads each back
     * the same way. The divider gets no tag.
     */
    private void initCommentItem(View view, @IdRes int tvId, int index){
        View commentView = view.findViewById(tvId);
        commentView.setOnClickListener(this);
        commentItems.add(commentView);
        commentView.setTag(index);

        CircleImageView imageView = (CircleImageView) commentView.findViewById(R.id.live_pic_character_detail_avatar_civ);
        avatarViews.add(imageView);
        imageView.setTag(R.id.id_position_in_list, index);
        imageView.setOnClickListener(this);

        NameIdFlagView nidfv = (NameIdFlagView) commentView.findViewById(R.id.name_id_view);
        nameViews.add(nidfv);
        nidfv.setTag(index);

        TextView textView = (TextView) commentView.findViewById(R.id.good_num_tv);
        likeCountViews.add(textView);
        textView.setTag(index);

        textView = (TextView) commentView.findViewById(R.id.live_pic_character_detail_date_tv);
        dateViews.add(textView);
        textView.setTag(index);

        textView = (TextView) commentView.findViewById(R.id.live_pic_character_detail_content_tv);
        contentViews.add(textView);
        textView.setTag(index);

        LinearLayout ll = (LinearLayout) commentView.findViewById(R.id.good_layout);
        ll.setTag(index);
        ll.setOnClickListener(this);
        ImageView iv = (ImageView) commentView.findViewById(R.id.good_img);
        likeIcons.add(iv);
        iv.setTag(index);

        View divider = commentView.findViewById(R.id.comment_item_line);
        dividerLines.add(divider);
    }

    /**
     * Shows the first min(size, 3) entries of commentList and hides the remaining rows; a null or
     * empty list hides all three. With five comments, rows 0 to 2 are shown. With one comment, row
     * 0 is shown and rows 1 and 2 are hidden.
     */
    private void showComments(LivePicCharacter character) {
        int commentCount = (character.commentList == null || character.commentList.size() == 0 ) ? 0 :
                character.commentList.size() > 3 ? 3 : character.commentList.size();
        for(int i = 0; i < 3; ++i){
            boolean gone = i >= commentCount;
            ViewUtils.setGone(gone, commentItems.get(i));
            if(!gone) {
                UserComment userComment = character.commentList.get(i);
                CircleImageView imageView= avatarViews.get(i);
                // refreshLikeState sets the icon and count first. The lines below write the count
                // text again with the same rule, where zero shows blank.
                refreshLikeState(i, userComment);
                ImageLoader.getInstance().displayImage(imageView.getContext(),
                        character.commentList.get(i).userShowPicSmallUrl, imageView);
                nameViews.get(i).setIdentity(userComment.userName, userComment.isVip, userComment.isTalent,
                        userComment.isPublic, userComment.isStar);
                int commentLikeNum = character.commentList.get(i).commentLikeNum;
                if (commentLikeNum == 0) {
                    likeCountViews.get(i).setText("");
                } else {
                    likeCountViews.get(i).setText("" + commentLikeNum);
                }
                dateViews.get(i).setText(character.commentList.get(i).time);
                TextView contentView = contentViews.get(i);
                // A comment with a parentUserName is shown as a reply: the replies string, the
                // parent's name, a full-width colon and then the content.
                if(TextUtils.isEmpty(character.commentList.get(i).parentUserName)){
                    contentView.setText(character.commentList.get(i).content);
                }else {
                    contentView.setText(contentView.getContext().getString(R.string.replies)+character.commentList.get(i).parentUserName + "："+character.commentList.get(i).content);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The like area's tag is the row index set in initCommentItem. For a logged-in user
            // the row is toggled locally first, so the event value and the request both carry the
            // already flipped isUserLikeComment. Anyone else is routed to the login page.
            case R.id.good_layout:
                int position = (Integer) v.getTag();
                if(LoginManager.getInstance().isLoggedIn(v.getContext())) {
                    UserComment comment = character.commentList.get(position);
                    toggleLike(position, comment);
                    StatisticsManager.getInstance().trackEventWithValue(v.getContext(), "sns_comment_like",
                            comment.isUserLikeComment + "");
                    ShareRequests.likeComment(comment.id, comment.isUserLikeComment);
                }else {
                    Router.getInstance().open(v.getContext(), "meldadex://login", null);
                }
                break;
            case R.id.item_detail_comment1:
                if(null != commentListener)
                    commentListener.onViewsUpdated(0, commentItems.get(0));
                break;
            case R.id.item_detail_comment2:
                if(null != commentListener)
                    commentListener.onViewsUpdated(1, commentItems.get(1));
                break;
            case R.id.item_detail_comment3:
                if(null != commentListener)
                    commentListener.onViewsUpdated(2, commentItems.get(2));
                break;
            case R.id.live_pic_character_detail_avatar_civ:
                // The avatar's row comes from the keyed tag id_position_in_list, not from the
                // plain tag used by the other row views.
                int pos = (int) v.getTag(R.id.id_position_in_list);
                UserComment userComment = character.commentList.get(pos);
                Intent intent = new Intent(v.getContext(), PersonalCenterActivity.class);
                intent.putExtra("userId", userComment.userId);
                v.getContext().startActivity(intent);
                StringUtils.hideKeyboard(v.getContext(), this.itemView);
                break;
            // Opens the full comment list for the stored post id and hides the keyboard after
            // starting the activity.
            case R.id.item_detail_all_comment:
                StatisticsManager.getInstance().trackEvent(v.getContext(), "sns_pic_detail_comment_cli");
                intent = new Intent(v.getContext(), CommentListActivity.class);
                intent.putExtra("id", character.id);
                v.getContext().startActivity(intent);
                StringUtils.hideKeyboard(v.getContext(), this.itemView);
                break;
            // Tapping the input area does not open an editor here. It posts the string event
            // showComment on the default EventBus for a subscriber to handle, or routes a
            // logged-out user to login.
            case R.id.item_live_pic_show_input_layout:
                if(LoginManager.getInstance().isLoggedIn(v.getContext())) {
                    EventBus.getDefault().post("showComment");
                }else {
                    Router.getInstance().open(v.getContext(), "meldadex://login", null);
                }
                break;
        }
    }

    /**
     * Flips isUserLikeComment between 0 and 1 on the shared comment object and redraws the row in
     * place without a rebind; any non-zero value counts as liked. Unliking never lets the count go
     * below zero and shows blank at zero, so a liked comment with count 1 becomes 0 and shows
     * nothing. Liking a comment with count 0 makes it 1.
     */
    private void toggleLike(int position, UserComment comment){
        if (comment.isUserLikeComment == 0) {
            comment.isUserLikeComment = 1;
            comment.commentLikeNum ++;
            likeIcons.get(position).setImageResource(R.drawable.icon_give_a_like);
            likeCountViews.get(position).setText("" + comment.commentLikeNum);
        } else {
            likeIcons.get(position).setImageResource(R.drawable.icon_give_a_like_empty);
            comment.isUserLikeComment = 0;
            if(comment.commentLikeNum > 0)
                comment.commentLikeNum --;
            likeCountViews.get(position).setText(comment.commentLikeNum == 0 ? "" : ("" + comment.commentLikeNum));
        }
    }

    /**
     * Draws the stored like state without changing it. Any non-zero isUserLikeComment is treated
     * as liked, and a liked comment shows its count even when that count is 0.
     */
    private void refreshLikeState(int position, UserComment comment){
        if (comment.isUserLikeComment == 0) {
            likeIcons.get(position).setImageResource(R.drawable.icon_give_a_like_empty);
            likeCountViews.get(position).setText(comment.commentLikeNum == 0 ? "" : ("" + comment.commentLikeNum));
        } else {
            likeIcons.get(position).setImageResource(R.drawable.icon_give_a_like);
            likeCountViews.get(position).setText("" + comment.commentLikeNum);
        }
    }
}
