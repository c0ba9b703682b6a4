/*
 * Shows one talent user row: avatar, name and id view, a text line, a follow button and up to
 * three square previews of the user's shared content. The constructor sizes the previews once;
 * bind stores the item in talentContent and installs listeners that read that field when tapped,
 * so they act on the last bound item. Tapping follow checks login and network, asks UserFollower
 * to follow or unfollow and redraws the button through setFollowState. Preview taps go through
 * openDetail, which also sends the source and position stored by setSourceAndPosition.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.activity.LivePictureCharacterDetailActivity;
import com.meldadex.code.activity.PersonalCenterActivity;
import com.meldadex.code.activity.VideoDetailActivity;
import com.meldadex.code.entity.ContentList;
import com.meldadex.code.entity.UserTalentShareContentList;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.task.UserFollower;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.CircleImageView;
import com.meldadex.code.view.NameIdFlagView;
import com.meldadex.code.view.PicVideoPicNum;
import com.meldadex.router.Router;

import java.util.ArrayList;

public class TalentShareHolder extends RecyclerView.ViewHolder {
    private final Context context;
    private final PicVideoPicNum firstView;
    private final PicVideoPicNum secondView;
    private final PicVideoPicNum thirdView;
    private final CircleImageView avatarImage;
    private final TextView distanceText;
    private final TextView relationshipText;
    private final LinearLayout relationshipLayout;
    private final NameIdFlagView nameIdView;
    /**
     * talentContent is replaced on every bind and changed by the follow listener; source and
     * position stay 0 until setSourceAndPosition is called.
     */
    private UserTalentShareContentList talentContent;
    private int source;
    private int position;

    public TalentShareHolder(final View itemView) {
        super(itemView);
        context = itemView.getContext();
        firstView = (PicVideoPicNum) itemView.findViewById(R.id.item_first_view);
        secondView = (PicVideoPicNum) itemView.findViewById(R.id.item_second_view);
        thirdView = (PicVideoPicNum) itemView.findViewById(R.id.item_third_view);
        avatarImage = (CircleImageView) itemView.findViewById(R.id.avatar_img);
        distanceText = (TextView) itemView.findViewById(R.id.distance_txt);
        relationshipText = (TextView) itemView.findViewById(R.id.relationship_txt);
        relationshipLayout = (LinearLayout) itemView.findViewById(R.id.relationship_layout);
        nameIdView = (NameIdFlagView) itemView.findViewById(R.id.name_id_view);

        // Each preview is a square a third of the screen width after two 18dp margins: on a 1080px
        // wide screen where 18dp is 54px, (1080 - 54 * 2) / 3 = 324px. All three views receive the
        // same LayoutParams instance, so a later change to it affects all of them.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) firstView.getLayoutParams();
        layoutParams.width = (StringUtils.getScreenWidth(context) - StringUtils.dpToPx(context, 18.0F) * 2) / 3;
        layoutParams.height = layoutParams.width;
        firstView.setLayoutParams(layoutParams);
        secondView.setLayoutParams(layoutParams);
        thirdView.setLayoutParams(layoutParams);
    }


    public void bind(final UserTalentShareContentList item) {
        if (item == null) {
            return;
        }
        talentContent = item;
        // An empty small picture URL falls back to the default avatar drawable, so a recycled row
        // does not keep the previous user's picture.
        if (StringUtils.isEmpty(item.showPicSmallUrl)) {
            avatarImage.setImageResource(R.drawable.avatar_x);
        } else {
            ImageLoader.getInstance().displayImage(context, item.showPicSmallUrl, avatarImage);
        }
        distanceText.setText(talentContent.talentData);
        final ArrayList<ContentList> contentList = item.contentList;
        setFollowState(item.isFollow);
        // Listeners are recreated on each bind; the avatar and the name view both log the ANCHOR
        // event and open PersonalCenterActivity with the user id.
        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().trackEventWithPosition(context, "ANCHOR", talentContent.userId, 1);
                Intent intent = new Intent(context, PersonalCenterActivity.class);
                intent.putExtra("userId", talentContent.userId);
                context.startActivity(intent);
            }
        });
        nameIdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().trackEventWithPosition(context, "ANCHOR", talentContent.userId, 1);
                Intent intent = new Intent(context, PersonalCenterActivity.class);
                intent.putExtra("userId", talentContent.userId);
                context.startActivity(intent);
            }
        });
        relationshipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: a logged-out user is sent to the login route, and a network
                // type of -1 shows a network error toast; only then is the tap tracked.
                if (!LoginManager.getInstance().isLoggedIn(context)) {
                    Router.getInstance().open(context, "meldadex://login",null);
                    return;
                }
                if (NetworkUtils.getNetworkType(context) == -1) {
                    ((BaseActivity) context).showToastById(R.string.netWorkError);
                    return;
                }
                StatisticsManager.getInstance().trackEvent(context,"ADDFRIENDS-expert-concern");
                int isfollow = talentContent.isFollow;
                // Only states 0 and 2, which setFollowState draws as a follow button, send a
                // request; taps in states 1 and 3 do nothing. The current state goes to
                // followUser, then the local value is flipped by StringUtils.toggleFollow and the
                // button redrawn straight away.
                if (isfollow == 2 || isfollow == 0) {
                    UserFollower userFollower = new UserFollower();
                    userFollower.followUser(talentContent.userId, isfollow);
                    talentContent.isFollow = StringUtils.toggleFollow(talentContent.isFollow);
                    setFollowState(talentContent.isFollow);
                }

            }
        });
        // All three previews are reset before filling, so a recycled row does not show slots left
        // over from a previous item; with no content they are all set gone instead.
        ViewUtils.setInvisible(true, firstView, secondView, thirdView);
        if (contentList != null && contentList.size() > 0) {
            // bindContent has cases only for indices 0 to 2, so a fourth or later item shows
            // nothing.
            for (int i = 0; i < contentList.size(); i++) {
                bindContent(contentList.get(i), i);
            }
        } else {
            ViewUtils.setGone(true, firstView, secondView, thirdView);
        }
        nameIdView.setContent(item);
    }

    /**
     * Each case makes its slot visible, draws the picture and count, and gives it a listener that
     * captures this content, so a tap opens the item shown in that slot.
     */
    private void bindContent(final ContentList content, int index) {
        switch (index) {
            case 0:
                ViewUtils.setGone(false, firstView);
                firstView.bindData(content.picUrl, content.shareType, content.picNum);
                firstView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDetail(context, content.shareType, content.id);
                    }
                });
                break;
            case 1:
                ViewUtils.setGone(false, secondView);
                secondView.bindData(content.picUrl, content.shareType, content.picNum);
                secondView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDetail(context, content.shareType, content.id);
                    }
                });
                break;
            case 2:
                ViewUtils.setGone(false, thirdView);
                thirdView.bindData(content.picUrl, content.shareType, content.picNum);
                thirdView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDetail(context, content.shareType, content.id);
                    }
                });
                break;
        }
    }

    /**
     * Share type 1 opens LivePictureCharacterDetailActivity with picCharacterId and type 2 opens
     * VideoDetailActivity with videoId; both also get source under "source" and position under
     * "postion", the key a receiver must read.
     */
    private void openDetail(Context context, int type, String id) {
        Intent intent = null;
        switch (type) {
            case 1:
                intent = new Intent(context, LivePictureCharacterDetailActivity.class);
                intent.putExtra("picCharacterId", id);
                break;
            case 2:
                intent = new Intent(context, VideoDetailActivity.class);
                intent.putExtra("videoId", id);
                break;
        }
        // no detail page for other share types
        if (intent == null) {
            return;
        }
        intent.putExtra("source",source);
        intent.putExtra("postion",position);
        context.startActivity(intent);
    }


    /**
     * States 0 and 2 draw the same follow text with a plus icon on the main colour stroke, 1 and 3
     * draw followed or mutual text with no icon on a plain stroke, and any other value leaves the
     * view as it was. setBounds is needed because setCompoundDrawables draws with the drawable's
     * own bounds, which are empty until set.
     */
    private void setFollowState(int isFollow) {
        switch (isFollow) {
            case 0:
                //未关注
                relationshipText.setVisibility(View.VISIBLE);
                relationshipText.setText(context.getResources().getString(R.string.follow));
                Drawable drawable1 = ContextCompat.getDrawable(context, R.drawable.icon_plus);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                relationshipText.setCompoundDrawables(drawable1, null, null, null);
                relationshipLayout.setBackgroundResource(R.drawable.shape_bg_com_main_color_stroke);
                relationshipText.setTextColor(ContextCompat.getColor(context, R.color.common_text));
                break;
            case 1:
                //已关注
                relationshipText.setVisibility(View.VISIBLE);
                relationshipText.setText(context.getResources().getString(R.string.followed));
                relationshipText.setCompoundDrawables(null, null, null, null);
                relationshipLayout.setBackgroundResource(R.drawable.shape_stroke_c);
                relationshipText.setTextColor(ContextCompat.getColor(context, R.color.color_5));
                break;
            case 2:
                relationshipText.setVisibility(View.VISIBLE);
                relationshipText.setText(context.getString(R.string.follow));
                Drawable drawable2 = ContextCompat.getDrawable(context, R.drawable.icon_plus);
                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                relationshipText.setCompoundDrawables(drawable2, null, null, null);
                relationshipLayout.setBackgroundResource(R.drawable.shape_bg_com_main_color_stroke);
                relationshipText.setTextColor(ContextCompat.getColor(context, R.color.common_text));
                break;
            case 3:
                //相互关注
                relationshipText.setVisibility(View.VISIBLE);
                relationshipText.setText(context.getResources().getString(R.string.follow_mutual));
                relationshipText.setCompoundDrawables(null, null, null, null);
                relationshipLayout.setBackgroundResource(R.drawable.shape_stroke_c);
                relationshipText.setTextColor(ContextCompat.getColor(context, R.color.color_5));
                break;
        }
    }

    /**
     * openDetail reads these at click time, so calling this after bind still affects the next
     * preview tap.
     */
    public void setSourceAndPosition(int source, int position) {
        this.source = source;
        this.position = position;
    }
}
