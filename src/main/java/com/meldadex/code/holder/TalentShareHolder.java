/*
 * Binds one talent row: an avatar, a name view, a talentData line, a follow button and up to three
 * square thumbnails of the talent's picture or video shares. The constructor sizes the thumbnails
 * and stores this object as the root view's tag. bind fills everything from a
 * UserTalentShareContentList and sets the click listeners. Taps on the avatar or name open
 * PersonalCenterActivity, the follow button calls UserFollower and redraws through
 * updateFollowState, and a thumbnail opens a detail activity chosen by shareType.
 * setSourcePosition supplies the source and position extras that openDetail adds to those intents.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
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

/**
 * Description:达人视频 图文类型viewholder
 */

public class TalentShareHolder {

    private final Context context;

    private PicVideoPicNum firstView;
    private PicVideoPicNum secondView;
    private PicVideoPicNum thirdView;

    private CircleImageView avatarImage;
    private TextView distanceText;

    private LinearLayout relationLayout;
    private TextView relationText;

    /**
     * The item from the latest bind. The click listeners read this field rather than a captured
     * copy, so they act on the current item and see local follow changes.
     */
    private UserTalentShareContentList shareContent;
    private NameIdFlagView nameIdView;
    /**
     * Both default to 0 until setSourcePosition is called, and they are only passed on as intent
     * extras.
     */
    private int source;
    private int position;

    public TalentShareHolder(View rootView) {
        context = rootView.getContext();
        initViews(rootView);
        rootView.setTag(this);
    }

    private void initViews(View rootView) {
        firstView = (PicVideoPicNum) rootView.findViewById(R.id.item_first_view);
        secondView = (PicVideoPicNum) rootView.findViewById(R.id.item_second_view);
        thirdView = (PicVideoPicNum) rootView.findViewById(R.id.item_third_view);

        avatarImage = (CircleImageView) rootView.findViewById(R.id.avatar_img);
        distanceText = (TextView) rootView.findViewById(R.id.distance_txt);

        relationText = (TextView) rootView.findViewById(R.id.relationship_txt);
        relationLayout = (LinearLayout) rootView.findViewById(R.id.relationship_layout);

        nameIdView = (NameIdFlagView) rootView.findViewById(R.id.name_id_view);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) firstView.getLayoutParams();
        // Three equal squares span the screen width minus twice 18dp; e.g. a 1080px screen where
        // 18dp is 54px gives (1080 - 108) / 3 = 324px per side. One params object is shared, so
        // all three thumbnails get the same size.
        params.width = (StringUtils.getScreenWidth(context) - StringUtils.dpToPx(context, 18.0F) * 2) / 3;
        params.height = params.width ;
        firstView.setLayoutParams(params);
        secondView.setLayoutParams(params);
        thirdView.setLayoutParams(params);
    }

    public void bind(UserTalentShareContentList contentList) {
        if(contentList == null){
            return;
        }
        shareContent = contentList;
        // An empty small picture URL falls back to the avatar_x drawable, so a reused row does not
        // keep the previous avatar.
        if (StringUtils.isEmpty(contentList.showPicSmallUrl)) {
            avatarImage.setImageResource(R.drawable.avatar_x);
        } else {
            ImageLoader.getInstance().displayImage(context, contentList.showPicSmallUrl, avatarImage);
        }
        distanceText.setText(shareContent.talentData);

        final ArrayList<ContentList> list = contentList.contentList;
        // Draws the follow button from the delivered isFollow value; the button's listener below
        // changes that value locally afterwards.
        updateFollowState(contentList.isFollow);
        // Avatar and name taps do the same thing: they log the ANCHOR event with the user id and
        // open that user's personal center.
        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsManager.getInstance().trackEventWithPosition(context, "ANCHOR", shareContent.userId, 1);
                Intent intent = new Intent(TalentShareHolder.this.context, PersonalCenterActivity.class);
                intent.putExtra("userId", shareContent.userId);
                TalentShareHolder.this.context.startActivity(intent);
            }
        });
        nameIdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsManager.getInstance().trackEventWithPosition(context, "ANCHOR", shareContent.userId, 1);
                Intent intent = new Intent(TalentShareHolder.this.context, PersonalCenterActivity.class);
                intent.putExtra("userId", shareContent.userId);
                TalentShareHolder.this.context.startActivity(intent);
            }
        });
        relationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order. Logged-out users go to the login route, and with no
                // network (network type -1) a toast is shown and nothing is sent. The cast
                // requires the context to be a BaseActivity.
                if (!LoginManager.getInstance().isLoggedIn(context)) {
                    Router.getInstance().open(context, "meldadex://login", null);
                    return;
                }
                if (NetworkUtils.getNetworkType(context) == -1) {
                    ((BaseActivity) context).showToastById(R.string.netWorkError);
                    return;
                }
                // The event is logged for every tap that passes the checks, even when the user is
                // already followed (state 1 or 3) and nothing else happens.
                StatisticsManager.getInstance().trackEvent(context, "ADDFRIENDS-expert-concern");
                //follow only when not yet following
                if (shareContent.isFollow == 2 || shareContent.isFollow == 0) {
                    // followUser receives the state from before the change. The field is then
                    // toggled through StringUtils.toggleFollow and redrawn at once, without
                    // reading any result from UserFollower.
                    new UserFollower().followUser(shareContent.userId, shareContent.isFollow);
                    shareContent.isFollow = StringUtils.toggleFollow(shareContent.isFollow);
                    updateFollowState(shareContent.isFollow);
                }
            }
        });
        // All thumbnails are hidden first, so slots left over from a longer previous list do not
        // stay visible. Each bound index then calls setGone(false) on its own slot.
        ViewUtils.setInvisible(true, firstView, secondView, thirdView);
        if (list != null && list.size() > 0) {
            // Indexes past 2 fall through bindContent's switch, so at most three items are shown;
            // e.g. with five items, three slots are filled and the other two items are ignored.
            for (int i = 0; i < list.size(); i++) {
                bindContent(list.get(i), i);
            }
        } else {
            // An empty or null list passes all three slots to setGone(true) instead of only hiding
            // them.
            ViewUtils.setGone(true, firstView, secondView, thirdView);
        }
        nameIdView.setContent(contentList);
    }

    /**
     * Each slot gets a fresh listener that captures its own content, so a tap opens the item bound
     * there by the latest bind.
     */
    private void bindContent(final ContentList content, int position) {
        switch (position) {
            case 0:
                ViewUtils.setGone(false, firstView);
                firstView.bindData(content.picUrl, content.shareType, content.picNum);
                firstView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openDetail(context, content.shareType, content.id);
                    }
                });
                break;
            case 1:
                ViewUtils.setGone(false, secondView);
                secondView.bindData(content.picUrl, content.shareType, content.picNum);
                secondView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openDetail(context, content.shareType, content.id);
                    }
                });
                break;
            case 2:
                ViewUtils.setGone(false, thirdView);
                thirdView.bindData(content.picUrl, content.shareType, content.picNum);
                thirdView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openDetail(context, content.shareType, content.id);
                    }
                });
                break;
        }
    }

    /**
     * Only shareType 1 or 2 build an intent. Any other type opens nothing.
     */
    private void openDetail(Context context, int shareType, String id) {
        Intent intent = null;
        switch (shareType) {
            case 1:
                intent = new Intent(context, LivePictureCharacterDetailActivity.class);
                intent.putExtra("picCharacterId", id);
                break;
            case 2:
                intent = new Intent(context, VideoDetailActivity.class);
                intent.putExtra("videoId", id);
                break;
            default:
                return;
        }
        // source and position come from setSourcePosition and are added to both kinds of detail
        // intent.
        intent.putExtra("source", source);
        intent.putExtra("postion", position);
        context.startActivity(intent);
    }

    /**
     * Values 0 and 2 draw the same follow style with a plus icon, while 1 and 3 draw a plain
     * outlined followed or mutual label. Any other value changes nothing and keeps the previous
     * look.
     */
    private void updateFollowState(int follow) {
        Drawable drawable;
        switch (follow) {
            case 0:
                relationText.setVisibility(View.VISIBLE);
                relationText.setText(context.getResources().getString(R.string.follow));
                drawable = ContextCompat.getDrawable(context, R.drawable.icon_plus);
                // setCompoundDrawables uses the drawable's own bounds, so they are set to its
                // minimum size first; otherwise the icon would not show.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                relationText.setCompoundDrawables(drawable, null, null, null);
                relationLayout.setBackgroundResource(R.drawable.shape_bg_com_main_color_stroke);
                relationText.setTextColor(ContextCompat.getColor(context, R.color.common_text));
                break;
            case 1:
                relationText.setVisibility(View.VISIBLE);
                relationText.setText(context.getResources().getString(R.string.followed));
                relationText.setCompoundDrawables(null, null, null, null);
                relationLayout.setBackgroundResource(R.drawable.shape_stroke_c);
                relationText.setTextColor(ContextCompat.getColor(context, R.color.color_5));
                break;
            case 2:
                relationText.setVisibility(View.VISIBLE);
                relationText.setText(context.getString(R.string.follow));
                drawable = ContextCompat.getDrawable(context, R.drawable.icon_plus);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                relationText.setCompoundDrawables(drawable, null, null, null);
                relationLayout.setBackgroundResource(R.drawable.shape_bg_com_main_color_stroke);
                relationText.setTextColor(ContextCompat.getColor(context, R.color.common_text));
                break;
            case 3:
                relationText.setVisibility(View.VISIBLE);
                relationText.setText(context.getResources().getString(R.string.follow_mutual));
                relationText.setCompoundDrawables(null, null, null, null);
                relationLayout.setBackgroundResource(R.drawable.shape_stroke_c);
                relationText.setTextColor(ContextCompat.getColor(context, R.color.color_5));
                break;
        }
    }

    /**
     * Called separately from bind. The values stay until the next call, so a reused holder keeps
     * the previous row's source and position unless this is called again.
     */
    public void setSourcePosition(int source,int position){
        this.source = source;
        this.position = position;
    }
}
