/*
 * Binds one comment row from a list of LivePicCharacterDetail items owned by a
 * LiveCharacterAdapter. The constructor caches the child views once. bindComment then fills the
 * avatar, date, like count, content and follow state for the item at the given position and
 * installs fresh click listeners, so calling it again on a recycled row replaces every listener
 * and text. Name and avatar taps open the commenter's personal center, and a tap on the follow
 * icon is forwarded to the adapter's itemListener. A like tap flips the like state on the detail
 * object itself and then sends it to the server.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.PersonalCenterActivity;
import com.meldadex.code.adapter.LiveCharacterAdapter;
import com.meldadex.code.entity.live.LivePicCharacterDetail;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.ShareRequests;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.CircleImageView;
import com.meldadex.code.view.NameIdFlagView;
import com.meldadex.router.Router;

import java.util.ArrayList;

public class LiveCommentHolder extends ToastHelper {

    /**
     * Kept so the follow click can look up the adapter's itemListener when the tap happens rather
     * than when the row is bound.
     */
    public LiveCharacterAdapter adapter;
    private Context context;

    private TextView dateView;
    private TextView contentView;
    private ImageView followStatusView;
    private CircleImageView avatarView;
    private LinearLayout contentLayout;

    private ImageView likeIcon;
    private LinearLayout likeLayout;
    private TextView likeNumView;
    private NameIdFlagView nameView;

    public LiveCommentHolder(Context context, LiveCharacterAdapter adapter, View itemView) {
        this.context = context;
        this.adapter = adapter;
        initViews(itemView);
    }

    private void initViews(View view) {
        dateView = (TextView) view.findViewById(R.id.live_pic_character_detail_date_tv);
        contentView = (TextView) view.findViewById(R.id.live_pic_character_detail_content_tv);
        followStatusView = (ImageView) view.findViewById(R.id.live_pic_character_detail_follow_status_iv);
        avatarView = (CircleImageView) view.findViewById(R.id.live_pic_character_detail_avatar_civ);
        contentLayout = (LinearLayout) view.findViewById(R.id.live_pic_character_detail_layout);
        likeIcon = (ImageView) view.findViewById(R.id.good_img);
        likeLayout = (LinearLayout) view.findViewById(R.id.good_layout);
        likeNumView = (TextView) view.findViewById(R.id.good_num_tv);
        nameView = (NameIdFlagView) view.findViewById(R.id.name_id_view);
    }

    /**
     * position must be a valid index into details; a null entry stops binding and leaves the row
     * showing whatever it last held.
     */
    public void bindComment(final int position, final ArrayList<LivePicCharacterDetail> details) {
        final LivePicCharacterDetail detail = details.get(position);
        if (detail == null) return;

        // 设置头像
        ImageLoader.getInstance().displayImage(context, detail.userShowPicSmallUrl, avatarView);
        if (StringUtils.isEmpty(detail.time)) {
            dateView.setText("");
        } else {
            dateView.setText(detail.time);
        }
        // 评论点赞状态
        if (detail.isUserLikeComment == 0) {
            likeIcon.setImageResource(R.drawable.icon_give_a_like_empty);
        } else {
            likeIcon.setImageResource(R.drawable.icon_give_a_like);
        }
        // A count of zero shows an empty label instead of 0, so 0 gives "" and 5 gives "5".
        likeNumView.setText(detail.commentLikeNum == 0 ? "" : (detail.commentLikeNum + ""));

        if (StringUtils.isEmpty(detail.content)) {
            contentView.setText("");
            ViewUtils.setGone(true, contentView);
        } else {
            ViewUtils.setGone(false, contentView);
            // When the comment replies to someone, the text becomes the localized reply prefix,
            // then the parent user's name, a full-width colon and the content.
            if (StringUtils.isEmpty(detail.parentUserName)) {
                contentView.setText(detail.content);
            } else {
                contentView.setText(context.getString(R.string.replies) + detail.parentUserName + "：" + detail.content);
            }
        }

        // Value -1 passes false to setGone for the date and both like views and true for the
        // follow icon, while 0 to 3 and any other value pass true for all four. Values 0 to 3 also
        // choose the follow icon drawable: 0 uses the follow icon, 1 and 2 share one followed
        // icon, and 3 uses another.
        switch (detail.isFollow) {
            case -1:
                ViewUtils.setGone(true, followStatusView);
                ViewUtils.setGone(false, dateView);
                ViewUtils.setGone(false, likeIcon);
                ViewUtils.setGone(false, likeNumView);
                break;
            case 0:
                ViewUtils.setGone(true, followStatusView);
                ViewUtils.setGone(true, dateView);
                ViewUtils.setGone(true, likeIcon);
                ViewUtils.setGone(true, likeNumView);
                followStatusView.setImageResource(R.drawable.like_icon_follow);
                break;
            case 1:
                ViewUtils.setGone(true, followStatusView);
                ViewUtils.setGone(true, dateView);
                ViewUtils.setGone(true, likeIcon);
                ViewUtils.setGone(true, likeNumView);
                followStatusView.setImageResource(R.drawable.infocenter_icon_followed2);
                break;
            case 2:
                ViewUtils.setGone(true, followStatusView);
                ViewUtils.setGone(true, dateView);
                ViewUtils.setGone(true, likeIcon);
                ViewUtils.setGone(true, likeNumView);
                followStatusView.setImageResource(R.drawable.infocenter_icon_followed2);
                break;
            case 3:
                ViewUtils.setGone(true, followStatusView);
                ViewUtils.setGone(true, dateView);
                ViewUtils.setGone(true, likeIcon);
                ViewUtils.setGone(true, likeNumView);
                followStatusView.setImageResource(R.drawable.infocenter_icon_followed1);
                break;
            default:
                ViewUtils.setGone(true, followStatusView);
                ViewUtils.setGone(true, dateView);
                ViewUtils.setGone(true, likeIcon);
                ViewUtils.setGone(true, likeNumView);
                break;
        }
        // 自己的评论不显示关注按钮
        if (detail.isFollow != -1 && LoginManager.getInstance().isLoggedIn(context)) {
            if (detail.userId.equals(LoginManager.getInstance().getUserId())) {
                ViewUtils.setGone(true, followStatusView);
            }
        }

        // 加v标识
        nameView.setIdentity(detail.userName, detail.isVip, detail.isTalent, detail.isPublic, detail.isStar);

        // The detail captured here is the item bound by this call, so the tap logs an ANCHOR event
        // with that commenter's userId and opens their personal center.
        nameView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().trackEventWithValue(context, "ANCHOR", "录播详情页,," + detail.userId + ",录播");
                StringUtils.showPressEffect(context, nameView.getNameView());
                Intent intent = new Intent(context,
                        PersonalCenterActivity.class);
                intent.putExtra("userId", detail.userId);
                context.startActivity(intent);
            }
        });

        // Does the same as the name tap, including the press effect on the name view.
        avatarView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().trackEventWithValue(context, "ANCHOR", "录播详情页,," + detail.userId + ",录播");
                StringUtils.showPressEffect(context, nameView.getNameView());
                Intent intent = new Intent(context,
                        PersonalCenterActivity.class);
                intent.putExtra("userId", detail.userId);
                context.startActivity(intent);
            }
        });

        followStatusView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a listener on the adapter the tap does nothing; the holder itself never
                // changes the follow state.
                if (adapter.itemListener != null) {
                    adapter.itemListener.onViewsUpdated(position, followStatusView, contentLayout);
                }
            }
        });

        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logged-out users are routed to the login page, and nothing is changed locally or
                // sent.
                if (LoginManager.getInstance().isLoggedIn(context)) {
                    // The detail object is changed in place, so a later bindComment on the same
                    // list item shows the toggled state. For example, an unliked comment with 4
                    // likes becomes liked with 5, and a liked one with 5 becomes unliked with 4.
                    if (detail.isUserLikeComment == 0) {
                        detail.isUserLikeComment = 1;
                        detail.commentLikeNum += 1;
                        likeIcon.setImageResource(R.drawable.icon_give_a_like);
                        likeNumView.setText(detail.commentLikeNum + "");
                    } else {
                        likeIcon.setImageResource(R.drawable.icon_give_a_like_empty);
                        detail.isUserLikeComment = 0;
                        // The count never drops below zero, and reaching zero shows an empty
                        // label, as in the initial bind.
                        if (detail.commentLikeNum > 0)
                            detail.commentLikeNum -= 1;
                        likeNumView.setText(detail.commentLikeNum == 0 ? "" : (detail.commentLikeNum + ""));
                    }
                    StatisticsManager.getInstance().trackEventWithValue(context, "sns_comment_like", detail.isUserLikeComment + "");
                    // Sends the state after the toggle, 1 for liked and 0 for unliked, once the UI
                    // has already changed.
                    ShareRequests.likeComment(detail.commentId, detail.isUserLikeComment);
                } else {
                    Router.getInstance().open(context, "meldadex://login", null);
                }
            }
        });
    }
}
