/*
 * Renders a recommended-user card and keeps its follow button in step with the bound
 * FeedsRecommendUser. bind fills the avatar, gender icon, counters and cover, then styles the
 * button from isFollow through updateFollowState. When a logged-in user taps follow, the code
 * flips isFollow and adjusts followedNum on the bound object itself, redraws the count and button,
 * then sends the new state with ShareRequests; a logged-out user is sent to the login route
 * instead. Avatar taps open the profile scheme, and other taps open the card's scheme.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.live.FeedsRecommendUser;
import com.meldadex.code.util.ShareRequests;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.router.Router;

public class FeedsRecommendUserHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

	private FeedsRecommendUser user;

	private ImageView bgImage;
	private ImageView avatar;
	private ImageView sexIcon;

	private TextView plusIcon;
	private TextView title;
	private TextView userName;
	private TextView flowText;
	private TextView enshrineText;
	private TextView relationshipText;
	private LinearLayout infoLayout;
	private LinearLayout followLayout;

	public FeedsRecommendUserHolder(View itemView) {
		super(itemView);
		bgImage = (ImageView) itemView.findViewById(R.id.item_feeds_recommend_user_bg);
		avatar = (ImageView) itemView.findViewById(R.id.item_feeds_recommend_user_avatar);
		avatar.setOnClickListener(this);
		sexIcon = (ImageView) itemView.findViewById(R.id.item_feeds_recommend_user_img_sex);
		plusIcon = (TextView) itemView.findViewById(R.id.tv_plus);
		title = (TextView) itemView.findViewById(R.id.item_feeds_recommend_user_txt_title);
		userName = (TextView) itemView.findViewById(R.id.item_feeds_recommend_user_txt_user_name);
		flowText = (TextView) itemView.findViewById(R.id.item_feeds_recommend_user_txt_flow);
		enshrineText = (TextView) itemView.findViewById(R.id.item_feeds_recommend_user_txt_enshrine);
		relationshipText = (TextView) itemView.findViewById(R.id.item_feeds_recommend_user_relationship_txt);
		followLayout = (LinearLayout) itemView.findViewById(R.id.item_feeds_recommend_user_ll_follow);
		infoLayout = (LinearLayout) itemView.findViewById(R.id.item_feeds_recommend_user_info);

		followLayout.setOnClickListener(this);
		itemView.setOnClickListener(this);
	}

	public void bind(FeedsRecommendUser user) {
		this.user = user;

		title.setText(user.talentData);
		ImageLoader.getInstance().displayWithPlaceholder(avatar.getContext(), user.showPicSmallUrl, avatar, R.drawable.avatar_x);

		// gender 0 picks the female icon and 1 the male icon; any other value gets a transparent
		// shape.
		if (user.gender == 0) {
			sexIcon.setImageResource(R.drawable.icon_female);
		} else if (user.gender == 1) {
			sexIcon.setImageResource(R.drawable.icon_male);
		} else {
			sexIcon.setImageResource(R.drawable.shape_24dp_color_transparent);
		}
		userName.setText(user.userName);
		// Concatenating with an empty string turns the int counter into text, so setText doesn't
		// treat the number as a string resource id.
		flowText.setText("" + user.followedNum);
		enshrineText.setText("" + user.likedNum);
		updateFollowState(followLayout.getContext(), this.user.isFollow);

		// isHide equal to 1 hides the info block; every other value shows it.
		infoLayout.setVisibility(user.isHide == 1 ? View.GONE : View.VISIBLE);

		ImageLoader.getInstance().displayImage(bgImage.getContext(), user.coverPicUrl, bgImage);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.item_feeds_recommend_user_ll_follow:
				if (user == null) return;
				if (LoginManager.getInstance().isLoggedIn(v.getContext())) {
					// The change is applied locally before the request is sent. For example, a
					// user followed with followedNum 10 becomes unfollowed with 9 at once, and a
					// later bind of the same object shows that 9.
					if (user.isFollow == 1) {
						user.followedNum = user.followedNum - 1;
						user.isFollow = 0;
					} else {
						user.followedNum = user.followedNum + 1;
						user.isFollow = 1;
					}
					flowText.setText("" + user.followedNum);
					updateFollowState(v.getContext(), user.isFollow);
					ShareRequests.followUser(user.userId, user.isFollow);
				} else {
					Router.getInstance().open(v.getContext(), "meldadex://login", null);
				}
				break;
			case R.id.item_feeds_recommend_user_avatar:
				Router.getInstance().open(v.getContext(), user.userSchemeUrl, null);
				break;
			default:
				// Card taps need a non-empty userId as well as a bound user before any routing
				// happens.
				if (user == null || StringUtils.isEmpty(user.userId)) return;
				Router.getInstance().open(v.getContext(), user.schemeUrl, null);
				break;
		}
	}

	/**
	 * Takes the 0/1 follow flag. A value of 1 gives the muted outlined "followed" style with the
	 * plus icon hidden; any other value gives the gradient "follow" style with the plus icon
	 * shown.
	 */
	private void updateFollowState(Context context, int isFollowed) {
		if (isFollowed == 1) {
			relationshipText.setTextColor(ContextCompat.getColor(context, R.color.common_text_light));
			followLayout.setBackgroundResource(R.drawable.shape_9_stroke_transparent);
			plusIcon.setVisibility(View.GONE);
			relationshipText.setText(R.string.followed);
		} else {
			followLayout.setBackgroundResource(R.drawable.shape_bg_com_main_color_gradient_r5);
			relationshipText.setTextColor(ContextCompat.getColor(context, R.color.white));
			relationshipText.setText(R.string.following);
			plusIcon.setVisibility(View.VISIBLE);
		}
	}
}
