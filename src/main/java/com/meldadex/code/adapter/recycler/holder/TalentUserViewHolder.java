/*
 * Shows a recommended user in a recycler row: avatar, name, description, a text line, a follow
 * button and up to three content thumbnails. bind fills the views and stores the item in userData,
 * which onClick then reads to open a thumbnail's content, open the user's profile or toggle
 * following. Thumbnail taps map to contentList indices 0 to 2 and open a picture or video detail
 * screen by shareType. A follow tap checks login and network, sends the request, flips the local
 * state and redraws only the text line and the follow button; viewMode 1 blocks profile and
 * content navigation and changes the button styling.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.meldadex.router.Router;

import java.util.ArrayList;

/**
 * 达人推荐用户
 */
public class TalentUserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {

    private final RelativeLayout oneLayout;
    private final FrameLayout oneTagLayout;
    private final ImageView firstPic;
    private final ImageView oneVideoLogo;
    private final TextView oneNumText;
    private final RelativeLayout twoLayout;
    private final FrameLayout twoTagLayout;
    private final ImageView secondPic;
    private final ImageView twoVideoLogo;
    private final TextView twoNumText;
    private final RelativeLayout threeLayout;
    private final FrameLayout threeTagLayout;
    private final ImageView thirdPic;
    private final ImageView threeVideoLogo;
    private final TextView threeNumText;
    private final CircleImageView avatarImage;
    private final TextView distanceText;
    private final TextView relationshipText;
    private final LinearLayout relationshipLayout;
    private final NameIdFlagView nameIdView;
    private final TextView talentInfoText;
    private final Context context;
    /**
     * Last bound item; bind also compares against it to skip reloading an unchanged item.
     */
    private UserTalentShareContentList userData;
    private String scanUrl;
    /**
     * viewMode 1 disables opening profiles and content and alters follow-button styles; position
     * and source are only forwarded to detail screens.
     */
    private int viewMode;
    private int position;
    private int source;

    public TalentUserViewHolder(View itemView) {
        super(itemView);

        context = itemView.getContext();
        oneLayout = (RelativeLayout) itemView.findViewById(R.id.one_layout);
        oneTagLayout = (FrameLayout) itemView.findViewById(R.id.one_tag_layout);
        firstPic = (ImageView) itemView.findViewById(R.id.item_add_friends_first_pic);
        firstPic.setOnClickListener(this);
        oneVideoLogo = (ImageView) itemView.findViewById(R.id.one_video_logo_img);
        oneNumText = (TextView) itemView.findViewById(R.id.one_num_txt);
        twoLayout = (RelativeLayout) itemView.findViewById(R.id.two_layout);
        twoTagLayout = (FrameLayout) itemView.findViewById(R.id.two_tag_layout);
        secondPic = (ImageView) itemView.findViewById(R.id.item_add_friends_second_pic);
        secondPic.setOnClickListener(this);
        twoVideoLogo = (ImageView) itemView.findViewById(R.id.two_video_logo_img);
        twoNumText = (TextView) itemView.findViewById(R.id.two_num_txt);
        threeLayout = (RelativeLayout) itemView.findViewById(R.id.three_layout);
        threeTagLayout = (FrameLayout) itemView.findViewById(R.id.three_tag_layout);
        thirdPic = (ImageView) itemView.findViewById(R.id.item_add_friends_third_pic);
        thirdPic.setOnClickListener(this);
        threeVideoLogo = (ImageView) itemView.findViewById(R.id.three_video_logo_img);
        threeNumText = (TextView) itemView.findViewById(R.id.three_num_txt);
        avatarImage = (CircleImageView) itemView.findViewById(R.id.avatar_img);
        avatarImage.setOnClickListener(this);
        distanceText = (TextView) itemView.findViewById(R.id.distance_txt);
        relationshipText = (TextView) itemView.findViewById(R.id.relationship_txt);
        relationshipLayout = (LinearLayout) itemView.findViewById(R.id.relationship_layout);
        relationshipLayout.setOnClickListener(this);
        nameIdView = (NameIdFlagView) itemView.findViewById(R.id.name_id_view);
        nameIdView.setOnClickListener(this);
        talentInfoText = (TextView) itemView.findViewById(R.id.item_talent_user_info);

        // Thumbnails are square, a third of the screen width less two 18 dp margins, e.g. 1080 px
        // at density 3 gives (1080 - 2 * 54) / 3 = 324 px; all three images share this one
        // LayoutParams object, and the cast expects a RelativeLayout parent.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) firstPic.getLayoutParams();
        layoutParams.width = (StringUtils.getScreenWidth(context) - StringUtils.dpToPx(context, 18.0F) * 2) / 3;
        layoutParams.height = layoutParams.width;
        firstPic.setLayoutParams(layoutParams);
        secondPic.setLayoutParams(layoutParams);
        thirdPic.setLayoutParams(layoutParams);
    }

    /**
     * When non-empty, this is logged as an event name each time the follow button is tapped while
     * logged in and online.
     */
    public void setScanUrl(String url) {
        scanUrl = url;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_add_friends_first_pic:
                // Each thumbnail checks that contentList is long enough for its index, so a tap on
                // an empty slot does nothing.
                if (userData != null && userData.contentList != null && userData.contentList.size() > 0) {
                    ContentList data = userData.contentList.get(0);
                    openContent(v.getContext(), data);
                }
                break;
            case R.id.item_add_friends_second_pic:
                if (userData != null && userData.contentList != null && userData.contentList.size() > 1) {
                    ContentList data = userData.contentList.get(1);
                    openContent(v.getContext(), data);
                }
                break;
            case R.id.item_add_friends_third_pic:
                if (userData != null && userData.contentList != null && userData.contentList.size() > 2) {
                    ContentList data = userData.contentList.get(2);
                    openContent(v.getContext(), data);
                }
                break;
            // Name and avatar both open the user's profile, except in viewMode 1, and expect an
            // item to have been bound.
            case R.id.name_id_view:
            case R.id.avatar_img:
                if (viewMode == 1) {
                    return;
                }
                StatisticsManager.getInstance().trackEventWithPosition(context, "ANCHOR", userData.userId, 1);
                Intent intent = new Intent(context, PersonalCenterActivity.class);
                intent.putExtra("userId", userData.userId);
                v.getContext().startActivity(intent);
                break;
            case R.id.relationship_layout:
                // Login is checked first, then connectivity; a network type of -1 shows a toast
                // through the context, which must therefore be a BaseActivity.
                if (!LoginManager.getInstance().isLoggedIn(context)) {
                    Router.getInstance().open(v.getContext(), "meldadex://login", null);
                    return;
                }
                if (NetworkUtils.getNetworkType(v.getContext()) == -1) {
                    ((BaseActivity) context).showToastById(R.string.netWorkError);
                    return;
                }
                if (!TextUtils.isEmpty(scanUrl)) {
                    StatisticsManager.getInstance().trackEvent(v.getContext(), scanUrl);
                }
                // The request is sent only in viewMode 1 or when isFollow is 0 or 2, so in other
                // modes taps on states 1 and 3 do nothing. The request carries the old state, then
                // the local state is toggled at once without waiting for a response, and fansNum
                // moves by one: up when the new state is 1 or 3, down otherwise.
                if (viewMode == 1 || userData.isFollow == 2 || userData.isFollow == 0) {
                    new UserFollower().followUser(userData.userId, userData.isFollow);
                    userData.isFollow = StringUtils.toggleFollow(userData.isFollow);
                    if (userData.isFollow == 1 || userData.isFollow == 3) {
                        userData.fansNum += 1;
                    } else {
                        userData.fansNum -= 1;
                    }
                    // Only the text line and the button are redrawn; the rest of the row is left
                    // as bound.
                    bindDistance(userData);
                    bindFollowState(userData.isFollow);
                }
                break;
        }
    }

    /**
     * shareType 1 opens the picture detail screen with picCharacterId, any other value the video
     * detail screen with videoId; the extra keys, including "postion" as written, must match what
     * those screens read.
     */
    private void openContent(Context context, ContentList data) {
        if (viewMode == 1) {
            return;
        }
        Intent intent;
        if (data.shareType == 1) {
            intent = new Intent(context, LivePictureCharacterDetailActivity.class);
            intent.putExtra("picCharacterId", data.id);
        } else {
            intent = new Intent(context, VideoDetailActivity.class);
            intent.putExtra("videoId", data.id);
        }
        intent.putExtra("isShow",false);
        intent.putExtra("isScroll",false);
        intent.putExtra("source", source);//来源
        intent.putExtra("postion", position);//位置
        context.startActivity(intent);
    }

    /**
     * The text line and follow state are refreshed on every call, even for the same object, so a
     * rebind after a follow toggle shows the new state; the remaining views are set only when a
     * different object arrives.
     */
    public void bind(UserTalentShareContentList data) {
        if (data == null) {
            return;
        }
        bindDistance(data);
        bindFollowState(data.isFollow);
        if (data == userData) {
            return;
        }
        talentInfoText.setText(data.description);

        this.userData = data;
        // An empty avatar URL falls back to the bundled default avatar instead of leaving the
        // previous user's picture.
        if (StringUtils.isEmpty(data.showPicSmallUrl)) {
            avatarImage.setImageResource(R.drawable.avatar_x);
        } else {
            ImageLoader.getInstance().displayImage(context, data.showPicSmallUrl, avatarImage);
        }
        ArrayList<ContentList> relatedArray = data.contentList;
        // Only as many slots are made visible as there are items. With fewer than three items, the
        // remaining slots are hidden. Items past index
        // 2 are ignored.
        if (relatedArray != null && relatedArray.size() > 0) {
            // All three slots are hidden first and bindContentItem reveals only those it fills, so
            // a null or empty list leaves all of them hidden.
            ViewUtils.setGone(true, oneLayout, twoLayout, threeLayout);
            for (int i = 0; i < relatedArray.size(); i++) {
                ContentList content = relatedArray.get(i);
                bindContentItem(content, i);
            }
        } else {
            ViewUtils.setGone(true, oneLayout, twoLayout, threeLayout);
        }

        nameIdView.setContent(userData);
    }

    /**
     * Index 0, 1 and 2 fill the first, second and third slot; any higher index matches no case and
     * is skipped.
     */
    private void bindContentItem(ContentList content, int index) {
        switch (index) {
            case 0:
                ViewUtils.setGone(false, oneLayout);
                ImageLoader.getInstance().displayImage(context, content.picUrl, firstPic);
                bindVideoTag(content, context, oneVideoLogo, oneNumText, oneTagLayout);
                break;
            case 1:
                ViewUtils.setGone(false, twoLayout);
                ImageLoader.getInstance().displayImage(context, content.picUrl, secondPic);
                bindVideoTag(content, context, twoVideoLogo, twoNumText, twoTagLayout);
                break;
            case 2:
                ViewUtils.setGone(false, threeLayout);
                ImageLoader.getInstance().displayImage(context, content.picUrl, thirdPic);
                bindVideoTag(content, context, threeVideoLogo, threeNumText, threeTagLayout);
                break;
        }
    }

    /**
     * shareType 1 is a picture post: the video logo is removed, a single picture makes the tag
     * invisible while keeping its space, and more pictures show the count through the zhang_tag
     * format, e.g. picNum 5 is formatted with 5. Any other type shows the tag with the video logo
     * and hides the count.
     */
    private void bindVideoTag(ContentList content, Context context, ImageView videoLogo, TextView numText, FrameLayout tagLayout) {
        if (content.shareType == 1) {
            videoLogo.setVisibility(View.GONE);
            if (content.picNum == 1) {
                tagLayout.setVisibility(View.INVISIBLE);
            } else {
                tagLayout.setVisibility(View.VISIBLE);
                numText.setVisibility(View.VISIBLE);
                numText.setText(context.getString(R.string.zhang_tag, content.picNum));
            }
        } else {
            tagLayout.setVisibility(View.VISIBLE);
            videoLogo.setVisibility(View.VISIBLE);
            numText.setVisibility(View.GONE);
        }
    }

    /**
     * The text line shows talentData as given, with no formatting.
     */
    private void bindDistance(UserTalentShareContentList data) {
        distanceText.setText(data.talentData);
    }

    /**
     * States 0 and 2 show the follow label with a plus icon, 1 the followed label and 3 the mutual
     * label; they differ in viewMode 1 only by the background of state 2. Any other status leaves
     * the button exactly as the previous item left it. setCompoundDrawables draws with the
     * drawable's own bounds, which is why each icon gets setBounds first.
     */
    private void bindFollowState(int status) {
        Drawable drawable;
        switch (status) {
            case 0://未关注
                relationshipText.setVisibility(View.VISIBLE);
                relationshipText.setText(context.getResources().getString(R.string.follow));
                if (viewMode == 1) {
                    // 解决Drawables大小不会改变的问题
                    drawable = ContextCompat.getDrawable(context, R.drawable.icon_plus);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    relationshipText.setCompoundDrawables(drawable, null, null, null);

                    relationshipLayout.setBackgroundResource(R.drawable.shape_bg_com_main_color_stroke);
                    relationshipText.setTextColor(ContextCompat.getColor(context, R.color.common_text));
                } else {
                    // 解决Drawables大小不会改变的问题
                    drawable = ContextCompat.getDrawable(context, R.drawable.icon_plus);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    relationshipText.setCompoundDrawables(drawable, null, null, null);

                    relationshipLayout.setBackgroundResource(R.drawable.shape_bg_com_main_color_stroke);
                    relationshipText.setTextColor(ContextCompat.getColor(context, R.color.common_text));
                }
                break;
            case 1://已关注
                relationshipText.setVisibility(View.VISIBLE);
                relationshipText.setText(context.getResources().getString(R.string.followed));
                if (viewMode == 1) {
                    relationshipLayout.setBackgroundResource(R.drawable.shape_transparent);
                    relationshipText.setTextColor(ContextCompat.getColor(context, R.color.common_text));

                    // 解决Drawables大小不会改变的问题
                    drawable = ContextCompat.getDrawable(context, R.drawable.icon_hook);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    relationshipText.setCompoundDrawables(drawable, null, null, null);
                } else {
                    relationshipLayout.setBackgroundResource(R.drawable.shape_stroke_c);
                    relationshipText.setTextColor(ContextCompat.getColor(context, R.color.color_c));
                    relationshipText.setCompoundDrawables(null, null, null, null);
                }
                break;
            case 2://未关注
                relationshipText.setVisibility(View.VISIBLE);
                relationshipText.setText(context.getString(R.string.follow));
                if (viewMode == 1) {
                    // 解决Drawables大小不会改变的问题
                    drawable = ContextCompat.getDrawable(context, R.drawable.icon_plus);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    relationshipText.setCompoundDrawables(drawable, null, null, null);

                    relationshipLayout.setBackgroundResource(R.drawable.shape_d9a961_stroke_transparent);
                    relationshipText.setTextColor(ContextCompat.getColor(context, R.color.common_text));
                } else {
                    // 解决Drawables大小不会改变的问题
                    drawable = ContextCompat.getDrawable(context, R.drawable.icon_plus);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    relationshipText.setCompoundDrawables(drawable, null, null, null);

                    relationshipLayout.setBackgroundResource(R.drawable.shape_bg_com_main_color_stroke);
                    relationshipText.setTextColor(ContextCompat.getColor(context, R.color.common_text));
                }
                break;
            case 3://相互关注
                relationshipText.setVisibility(View.VISIBLE);
                relationshipText.setText(context.getResources().getString(R.string.follow_mutual));

                relationshipText.setCompoundDrawables(null, null, null, null);
                relationshipLayout.setBackgroundResource(R.drawable.shape_stroke_c);
                relationshipText.setTextColor(ContextCompat.getColor(context, R.color.color_c));
                break;
            default:
                break;
        }
    }
}
