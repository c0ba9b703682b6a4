/*
 * Fills one comment entry in an image-and-text live detail list and handles its like toggle. The
 * constructor caches the entry's views. bind reads the entry at the given position and sets the
 * avatar, time, like state and count, content with an optional reply prefix, follow icon, and the
 * name row with identity flags. Taps on the name row or avatar record an ANCHOR event and open the
 * author's personal page. When logged in, a tap on the like area flips the like state on the
 * list's own object, updates the views at once, posts a CommentLikeEvent and sends the request;
 * otherwise it opens the login route.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.PersonalCenterActivity;
import com.meldadex.code.entity.eventbus.CommentLikeEvent;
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

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 直播图文详情holder
 */
public class LivePicCharacterHolder extends ToastHelper {

    private TextView dateView;
    private TextView contentView;
    private ImageView followStatusView;
    private CircleImageView avatarView;
    private LinearLayout layout;
    private ImageView goodView;
    private LinearLayout goodLayout;
    private TextView goodNumView;
    private NameIdFlagView nameIdView;
    private Context context;

    /**
     * The context is kept for loading images, reading strings, statistics, and starting activities
     * from the click handlers.
     */
    public LivePicCharacterHolder(Context context, View itemView){
        this.context = context;
        bindViews(itemView);
    }

    private void bindViews(View itemView){
        dateView = (TextView) itemView.findViewById(R.id.live_pic_character_detail_date_tv);
        contentView = (TextView) itemView.findViewById(R.id.live_pic_character_detail_content_tv);
        followStatusView = (ImageView) itemView.findViewById(R.id.live_pic_character_detail_follow_status_iv);
        avatarView = (CircleImageView) itemView.findViewById(R.id.live_pic_character_detail_avatar_civ);
        layout = (LinearLayout) itemView.findViewById(R.id.live_pic_character_detail_layout);
        goodView = (ImageView) itemView.findViewById(R.id.good_img);
        goodLayout = (LinearLayout) itemView.findViewById(R.id.good_layout);
        goodNumView = (TextView) itemView.findViewById(R.id.good_num_tv);
        nameIdView = (NameIdFlagView) itemView.findViewById(R.id.name_id_view);
    }

    public void bind(final int position, final ArrayList<LivePicCharacterDetail> photoList){

        // The entry is the list's own object, so like changes made in the click handler stay on
        // it. A null entry leaves every view as it was.
        final LivePicCharacterDetail detail = photoList.get(position);
        if (detail != null) {
            ImageLoader.getInstance().displayImage(context, detail.userShowPicSmallUrl, avatarView);

            if (StringUtils.isEmpty(detail.time)) {
                dateView.setText("");
            } else {
                dateView.setText(detail.time);
            }

            if (detail.isUserLikeComment == 0) {
                goodView.setImageResource(R.drawable.icon_give_a_like_empty);
            } else {
                goodView.setImageResource(R.drawable.icon_give_a_like);
            }
            // A zero count shows an empty label instead of 0.
            goodNumView.setText(detail.commentLikeNum == 0 ? "" : "" + detail.commentLikeNum);

            if (StringUtils.isEmpty(detail.content)) {
                contentView.setText("");
                ViewUtils.setGone(true, contentView);
            } else {
                ViewUtils.setGone(false, contentView);
                // With a parent user name, the text becomes the replies string, that name, a
                // full-width colon and the content.
                if(TextUtils.isEmpty(detail.parentUserName)){
                    contentView.setText(detail.content);
                }else {
                    contentView.setText(context.getString(R.string.replies) + detail.parentUserName + "：" + detail.content);
                }

            }

            int isFollow = detail.isFollow;
            // A value of -1 passes false for the time and like views, and any other value passes
            // true for them. followStatusView gets true in every branch.
            if (isFollow == -1) {
                ViewUtils.setGone(true, followStatusView);
                ViewUtils.setGone(false, dateView);
                ViewUtils.setGone(false, goodView);
                ViewUtils.setGone(false, goodNumView);
            } else {
                ViewUtils.setGone(true, followStatusView);
                ViewUtils.setGone(true, dateView);
                ViewUtils.setGone(true, goodView);
                ViewUtils.setGone(true, goodNumView);
                if (LoginManager.getInstance().isLoggedIn(context) && detail.userId.equals(LoginManager.getInstance().getUserId())) {
                    ViewUtils.setGone(true, followStatusView);
                }
            }
            // Values 1 and 2 use the same icon. Values outside 0 to 3 keep whatever image the view
            // already had.
            switch (isFollow) {
                case 0:
                    followStatusView.setImageResource(R.drawable.like_icon_follow);//关注图标
                    break;
                case 1:
                    followStatusView.setImageResource(R.drawable.infocenter_icon_followed2);
                    break;
                case 2:
                    followStatusView.setImageResource(R.drawable.infocenter_icon_followed2);//关注图标
                    break;
                case 3:
                    followStatusView.setImageResource(R.drawable.infocenter_icon_followed1);
                    break;
            }

            nameIdView.setIdentity(detail.userName, detail.isVip, detail.isTalent, detail.isPublic, detail.isStar);
            // Name and avatar taps send the same ANCHOR value and apply the press effect to the
            // name view before opening the personal page.
            nameIdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatisticsManager.getInstance().trackEventWithValue(context, "ANCHOR", "图文详情页,," + detail.userId + ",图文");
                    StringUtils.showPressEffect(context, nameIdView.getNameView());
                    Intent intent = new Intent(context, PersonalCenterActivity.class);
                    intent.putExtra("userId", detail.userId);
                    context.startActivity(intent);
                }
            });

            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatisticsManager.getInstance().trackEventWithValue(context, "ANCHOR", "图文详情页,," + detail.userId + ",图文");
                    StringUtils.showPressEffect(context, nameIdView.getNameView());
                    Intent intent = new Intent(context, PersonalCenterActivity.class);
                    intent.putExtra("userId", detail.userId);
                    context.startActivity(intent);
                }
            });

            goodLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (LoginManager.getInstance().isLoggedIn(context)) {
                        CommentLikeEvent event = new CommentLikeEvent();
                        // Listeners receive action 0 with a map holding the comment id and the new
                        // like flag.
                        event.action = 0;
                        Map map = new HashMap<String, Object>();

                        //0点赞，1取消点赞
                        map.put("id", detail.commentId);
                        // The model and views change before the request is sent, so the new state
                        // shows right away. For example, liked with 3 becomes unliked with 2, and
                        // liked with 1 becomes unliked with 0, shown as an empty label. The count
                        // never drops below 0.
                        if (detail.isUserLikeComment == 0) {
                            detail.isUserLikeComment = 1;
                            detail.commentLikeNum += 1;
                            goodView.setImageResource(R.drawable.icon_give_a_like);
                            goodNumView.setText("" + detail.commentLikeNum);
                            map.put("isUserLikeComment", 1);
                        } else {
                            goodView.setImageResource(R.drawable.icon_give_a_like_empty);
                            detail.isUserLikeComment = 0;
                            if (detail.commentLikeNum > 0)
                                detail.commentLikeNum -= 1;
                            map.put("isUserLikeComment", 0);
                            goodNumView.setText(detail.commentLikeNum == 0 ? "" : "" + detail.commentLikeNum);
                        }

                        event.data = map;

                        EventBus.getDefault().post(event);
                        // The statistics event and the request both read the flag after the flip,
                        // so both carry the new state.
                        StatisticsManager.getInstance().trackEventWithValue(context, "sns_comment_like", "" + detail.isUserLikeComment);
                        ShareRequests.likeComment(detail.commentId, detail.isUserLikeComment);
                    } else {
                        // Without login nothing changes, and the login route opens instead.
                        Router.getInstance().open(context, "meldadex://login", null);
                    }
                }
            });
        }

    }
}
