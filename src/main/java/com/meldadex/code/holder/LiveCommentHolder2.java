/*
 * Fills one comment row with the author's avatar and name, the time, the text and a like toggle,
 * all for a single AlbumComment. bind sets every view and attaches fresh click listeners that
 * capture that comment, so each tap acts on the comment bound most recently. Tapping the name or
 * the avatar opens the author's personal center, and tapping like changes the comment object and
 * the views at once and then sends the request.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.activity.PersonalCenterActivity;
import com.meldadex.code.entity.AlbumComment;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.ShareRequests;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.CircleImageView;
import com.meldadex.code.view.NameIdFlagView;
import com.meldadex.router.Router;

public class LiveCommentHolder2 extends ToastHelper {
  private Context context;
  private TextView dateText;
  private TextView contentText;
  private CircleImageView avatarImage;
  private ImageView likeImage;
  private TextView likeCountText;
  private NameIdFlagView nameView;
  private LinearLayout likeLayout;


  /**
   * The given context is kept for Glide loading, string lookup and starting activities from the
   * click handlers.
   */
  public LiveCommentHolder2(Context context, View view) {
    this.context = context;
    bindViews(view);
  }

  private void bindViews(View view) {
    dateText = (TextView) view.findViewById(R.id.live_pic_character_detail_date_tv);
    contentText = (TextView) view.findViewById(R.id.live_pic_character_detail_content_tv);
    avatarImage = (CircleImageView) view.findViewById(R.id.live_pic_character_detail_avatar_civ);
    LinearLayout liveRe = (LinearLayout) view.findViewById(R.id.live_pic_character_detail_layout);
    likeImage = (ImageView) view.findViewById(R.id.good_img);
    likeLayout = (LinearLayout) view.findViewById(R.id.good_layout);
    likeCountText = (TextView) view.findViewById(R.id.good_num_tv);
    nameView = (NameIdFlagView) view.findViewById(R.id.name_id_view);

  }

  /**
   * A null comment does nothing, so the views keep their previous content.
   */
  public void bind(final AlbumComment comment) {

    if (comment != null) {
      // 设置头像
      Glide.with(context).load(comment.userShowPicSmallUrl).dontAnimate().error(R.drawable.avatar_m).into(avatarImage);

      // 设置评论时间
      if (StringUtils.isEmpty(comment.time)) {
        dateText.setText("");
      } else {
        dateText.setText(comment.time);
      }
      if (comment.isUserLikeComment == 0) {
        likeImage.setImageResource(R.drawable.icon_give_a_like_empty);
      } else {
        likeImage.setImageResource(R.drawable.icon_give_a_like);
      }
      // A like count of zero is shown as blank text, not "0"; the like handler uses the same rule
      // after an unlike.
      likeCountText.setText(comment.commentLikeNum == 0 ? "" : comment.commentLikeNum + "");

      // 评论内容
      if (StringUtils.isEmpty(comment.content)) {
        contentText.setText("");
        ViewUtils.setGone(true, contentText);
      } else {
        ViewUtils.setGone(false, contentText);
        if (TextUtils.isEmpty(comment.parentUserName)) {
          contentText.setText(comment.content);
        } else {
          // A reply puts the replies string and the parent author's name, joined by a full-width
          // colon, in front of the text.
          contentText.setText(context.getString(R.string.replies) + comment.parentUserName + "：" + comment.content);
        }
      }
      ViewUtils.setGone(false, dateText);
      ViewUtils.setGone(false, likeImage);
      ViewUtils.setGone(false, likeCountText);
      nameView.setIdentity(comment.userName, comment.isVip, comment.isTalent, comment.isPublic, comment.isStar);

      // The name and the avatar share one behavior: they record an ANCHOR event whose value has an
      // empty second field and the author's id third, hide the keyboard, and open the personal
      // center with the userId extra.
      nameView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
          StatisticsManager.getInstance().trackEventWithValue(context, "ANCHOR", "评论列表,," + comment.userId + ",专辑");
          StringUtils.hideKeyboard(context, nameView.getNameView());
          Intent intent = new Intent(context, PersonalCenterActivity.class);
          intent.putExtra("userId", comment.userId);
          context.startActivity(intent);
        }
      });
      avatarImage.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
          StatisticsManager.getInstance().trackEventWithValue(context, "ANCHOR", "评论列表,," + comment.userId + ",专辑");
          StringUtils.hideKeyboard(context, nameView.getNameView());
          Intent intent = new Intent(context, PersonalCenterActivity.class);
          intent.putExtra("userId", comment.userId);
          context.startActivity(intent);
        }
      });
      likeLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
          // A visitor who is not logged in is sent to the login route, and the comment stays
          // unchanged.
          if (LoginManager.getInstance().isLoggedIn(context)) {
            // Likes and unlikes update the model before the request. For example, an unliked
            // comment with 5 likes becomes liked with 6, shows "6", and sends likeAlbumComment(id,
            // 1), so a later rebind shows the same state.
            if (comment.isUserLikeComment == 0) {
              // 点赞操作
              comment.isUserLikeComment = 1;
              comment.commentLikeNum = comment.commentLikeNum + 1;
              likeImage.setImageResource(R.drawable.icon_give_a_like);
              likeCountText.setText("" + comment.commentLikeNum);
            } else {
              // 取消点赞
              likeImage.setImageResource(R.drawable.icon_give_a_like_empty);
              comment.isUserLikeComment = 0;
              // The count never goes below zero, even if the comment was marked liked while its
              // count was zero.
              if (comment.commentLikeNum > 0) {
                comment.commentLikeNum = comment.commentLikeNum - 1;
              }
              likeCountText.setText(comment.commentLikeNum == 0 ? "" : comment.commentLikeNum + "");
            }
            ShareRequests.likeAlbumComment(comment.id, comment.isUserLikeComment);
          } else {
            Router.getInstance().open(context, "meldadex://login", null);
          }
        }
      });
    }
  }

}
