/*
 * Fills one row of a ranking list with a rank medal or number, the user's avatar, name, badges and
 * relationship text, and either a count or an invite button. obtain takes the parent first and
 * reuses the holder stored in a recycled view's tag. bind keeps the WeedRank it was given, and the
 * click handler reads and changes that same object, so bind must run before any click.
 */
package com.meldadex.code.holder;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.WeedRank;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.ShareRequests;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.router.Router;

public class WeedRankHolder implements View.OnClickListener {
  public View itemView;
  private ImageView rankImage;
  private TextView rankText;
  private ImageView avatarImage;
  private TextView weededCountsText;
  private TextView nameText;
  private ImageView centerImage;
  private ImageView talentImage;
  private ImageView lifeMasterImage;
  private TextView relationshipText;
  private TextView invitedText;

  WeedRank weedRank;

  public static WeedRankHolder obtain(ViewGroup parent, View convertView) {
    if (convertView == null) {
      return new WeedRankHolder(parent);
    } else {
      WeedRankHolder viewHolder = (WeedRankHolder) convertView.getTag();
      return viewHolder;
    }
  }

  /**
   * The avatar, the user-info area and the invite text all send clicks to onClick, which tells
   * them apart by view id.
   */
  private WeedRankHolder(ViewGroup parent) {
    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weed_rank, parent, false);
    rankImage = (ImageView) itemView.findViewById(R.id.weed_rank_img_rank);
    rankText = (TextView) itemView.findViewById(R.id.weed_rank_txt_rank);
    avatarImage = (ImageView) itemView.findViewById(R.id.weed_rank_img_avatar);
    avatarImage.setOnClickListener(this);
    itemView.findViewById(R.id.weed_rank_user_info).setOnClickListener(this);
    weededCountsText = (TextView) itemView.findViewById(R.id.weed_rank_txt_weeded_counts);
    nameText = (TextView) itemView.findViewById(R.id.weed_rank_name_txt);
    centerImage = (ImageView) itemView.findViewById(R.id.weed_rank_center_iv);
    talentImage = (ImageView) itemView.findViewById(R.id.weed_rank_talent_iv);
    lifeMasterImage = (ImageView) itemView.findViewById(R.id.weed_rank_life_master_iv);
    relationshipText = (TextView) itemView.findViewById(R.id.weed_rank_txt_relationship);
    invitedText = (TextView) itemView.findViewById(R.id.weed_rank_txt_invited_tv);
    invitedText.setOnClickListener(this);
    itemView.setTag(this);
  }

  /**
   * Ranks at or below 3 get a medal image: 1 and 2 have their own, and any other such rank,
   * including 0, gets the third. Higher ranks show as a number. Using INVISIBLE instead of GONE
   * keeps the rank column the same width.
   */
  public void bind(WeedRank weedRank, int position) {
    this.weedRank = weedRank;
    // 排名
    if (weedRank.rank <= 3) {
      int rankImageId;
      if (weedRank.rank == 1) {
        rankImageId = R.drawable.weed_ranking_1;
      } else if (weedRank.rank == 2) {
        rankImageId = R.drawable.weed_ranking_2;
      } else {
        rankImageId = R.drawable.weed_ranking_3;
      }
      rankImage.setImageResource(rankImageId);
      rankImage.setVisibility(View.VISIBLE);
      rankText.setVisibility(View.INVISIBLE);
    } else {
      rankText.setText(weedRank.rank + "");
      rankText.setVisibility(View.VISIBLE);
      rankImage.setVisibility(View.INVISIBLE);
    }
    // 除草
    if (!TextUtils.isEmpty(weedRank.weedNum) && !TextUtils.equals("0", weedRank.weedNum)) {
      ViewUtils.setGone(true, invitedText);
      ViewUtils.setGone(false, weededCountsText);
      weededCountsText.setText(weededCountsText.getResources().getString(R.string.weeded_counts, weedRank.weedNum));
    } else {    //邀请
      ViewUtils.setGone(false, invitedText);
      ViewUtils.setGone(true, weededCountsText);
      if (weedRank.isInvited == 0) {
        invitedText.setText(R.string.go_visiting);
        invitedText.setBackgroundResource(R.drawable.shape_bg_com_main_color_gradient);
        invitedText.setTextColor(ContextCompat.getColor(invitedText.getContext(), R.color.white));
      } else {
        invitedText.setText(R.string.has_visited);
        invitedText.setBackgroundResource(0);
        invitedText.setTextColor(ContextCompat.getColor(invitedText.getContext(), R.color.common_text));
      }
    }
    // 用户
    nameText.setText(weedRank.userName);
    nameText.requestLayout();
    relationshipText.setText(weedRank.mark);
    lifeMasterImage.setVisibility(weedRank.isPublic == 1 ? View.VISIBLE : View.GONE);
    centerImage.setVisibility(weedRank.isVip == 1 ? View.VISIBLE : View.GONE);
    // A VIP without a vipIcon URL gets the default tag drawable; otherwise the icon is loaded from
    // its URL.
    if (weedRank.isVip == 1) {
      if (TextUtils.isEmpty(weedRank.vipIcon)) {
        centerImage.setImageResource(R.drawable.icon_user_tag_1_meduim);
      } else {
        ImageLoader.getInstance().displayImage(centerImage.getContext(), weedRank.vipIcon, centerImage);
      }
    }
    talentImage.setVisibility(weedRank.isTalent == 1 ? View.VISIBLE : View.GONE);
    ImageLoader.getInstance().displayImage(avatarImage.getContext(), weedRank.showPicSmallUrl, avatarImage);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      // Inviting marks the model as invited before sending the request, so a rebind of the same
      // object shows the visited style. The text is restyled exactly like the invited case in
      // bind, then the request is sent and the footprint_invitation event is recorded with the
      // user id.
      case R.id.weed_rank_txt_invited_tv:
        weedRank.isInvited = 1;
        invitedText.setText(R.string.has_visited);
        invitedText.setTextColor(ContextCompat.getColor(invitedText.getContext(), R.color.common_text));
        invitedText.setBackgroundResource(0);
        ShareRequests.inviteWeedUser(weedRank.userId);
        StatisticsManager.getInstance().trackEventWithValue(invitedText.getContext(), "footprint_invitation", weedRank.userId);
        break;
      // The avatar and the user-info area both open the user's page through the router.
      case R.id.weed_rank_img_avatar:
      case R.id.weed_rank_user_info:
        Router.getInstance().open(view.getContext(), "meldadex://user/" + weedRank.userId, null);
        break;
    }
  }
}
