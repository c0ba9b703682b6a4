/*
 * Binds one talent row in a follow list and handles its taps: a description, the avatar, a name
 * view, a talent text, a follow-state button and up to three square content thumbnails with
 * photo-count or video badges. bind caches the data object in shareContent. onClick then reads
 * that cache to open content detail, open the talent's personal center, or follow the talent and
 * redraw the button in place. styleType, set through bindWithStyle, switches the button styling
 * and, when 1, turns off the navigation taps. setSourcePosition and setSourceTag supply values
 * that are read only when a tap happens, so they must be set before the user can tap.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.CircleImageView;
import com.meldadex.code.view.NameIdFlagView;
import com.meldadex.router.Router;

import java.util.ArrayList;

/**
 * @description 达人关注列表Holder
 */
public class TalentFollowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final Context context;

    /**
     * When non-empty, this is logged as a statistics event on each follow tap that passes the
     * login and network checks.
     */
    private String sourceTag;
    //描述
    private TextView talentInfoText;

    //--第一个图片
    private FrameLayout tagLayoutOne;
    private ImageView videoLogoOne;
    private TextView numOne;
    private ImageView picOne;//第一个图片
    private RelativeLayout layoutOne;

    //--第二个图片
    private FrameLayout tagLayoutTwo;
    private ImageView videoLogoTwo;
    private TextView numTwo;
    private ImageView picTwo;//第二个图片
    private RelativeLayout layoutTwo;

    //--第三个图片
    private FrameLayout tagLayoutThree;
    private ImageView videoLogoThree;
    private TextView numThree;
    private ImageView picThree;//第三个图片
    private RelativeLayout layoutThree;

    //--主播头像
    private CircleImageView avatar;
    private NameIdFlagView nameIdView;
    //距离区域
    private TextView distanceText;
    //是否关注
    private TextView relationshipText;
    private LinearLayout relationshipLayout;

    /**
     * sourceType and sourcePosition are passed to the detail screen as the source and postion
     * extras by openContent.
     */
    private int sourceType;
    private int sourcePosition;

    /**
     * Data from the last bind; onClick reads it and updates it, including isFollow and fansNum
     * when following.
     */
    private UserTalentShareContentList shareContent;
    /**
     * Set only by bindWithStyle; a later plain bind keeps the previous value.
     */
    private int styleType;//1、表示详情页面风格


    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    /**
     * A non-null convertView must have been made by this method, since its tag is cast back to the
     * holder.
     */
    public static TalentFollowHolder create(View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_talent_follow, parent, false);
            return new TalentFollowHolder(convertView);
        } else {
            return (TalentFollowHolder) convertView.getTag();
        }
    }

    public TalentFollowHolder(View view) {
        super(view);

        context = view.getContext();
        //--第一个图片
        layoutOne = (RelativeLayout) view.findViewById(R.id.one_layout);
        tagLayoutOne = (FrameLayout) view.findViewById(R.id.one_tag_layout);
        picOne = (ImageView) view.findViewById(R.id.item_add_friends_first_pic);
        // All three thumbnails, the avatar, the name view and the relationship layout share this
        // holder as click listener; onClick tells them apart by view id.
        picOne.setOnClickListener(this);
        videoLogoOne = (ImageView) view.findViewById(R.id.one_video_logo_img);
        numOne = (TextView) view.findViewById(R.id.one_num_txt);

        //--第二个图片
        layoutTwo = (RelativeLayout) view.findViewById(R.id.two_layout);
        tagLayoutTwo = (FrameLayout) view.findViewById(R.id.two_tag_layout);
        picTwo = (ImageView) view.findViewById(R.id.item_add_friends_second_pic);
        picTwo.setOnClickListener(this);
        videoLogoTwo = (ImageView) view.findViewById(R.id.two_video_logo_img);
        numTwo = (TextView) view.findViewById(R.id.two_num_txt);

        //--第三个图片
        layoutThree = (RelativeLayout) view.findViewById(R.id.three_layout);
        tagLayoutThree = (FrameLayout) view.findViewById(R.id.three_tag_layout);
        picThree = (ImageView) view.findViewById(R.id.item_add_friends_third_pic);
        picThree.setOnClickListener(this);
        videoLogoThree = (ImageView) view.findViewById(R.id.three_video_logo_img);
        numThree = (TextView) view.findViewById(R.id.three_num_txt);

        avatar = (CircleImageView) view.findViewById(R.id.avatar_img);
        avatar.setOnClickListener(this);

        distanceText = (TextView) view.findViewById(R.id.distance_txt);
        relationshipText = (TextView) view.findViewById(R.id.relationship_txt);
        relationshipLayout = (LinearLayout) view.findViewById(R.id.relationship_layout);
        relationshipLayout.setOnClickListener(this);
        nameIdView = (NameIdFlagView) view.findViewById(R.id.name_id_view);
        nameIdView.setOnClickListener(this);
        talentInfoText = (TextView) view.findViewById(R.id.item_talent_user_info);

        //设置图片大小
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) picOne.getLayoutParams();
        // Square side for each thumbnail: screen width minus twice the 18dp value, divided by
        // three. For example, a 1080 px screen with dpToPx returning 54 gives (1080 - 108) / 3 =
        // 324 px.
        params.width = (StringUtils.getScreenWidth(context) - StringUtils.dpToPx(context, 18.0F) * 2) / 3;
        params.height = params.width;
        // One params object is set on all three thumbnails, so they always share the same size.
        picOne.setLayoutParams(params);
        picTwo.setLayoutParams(params);
        picThree.setLayoutParams(params);
        // create relies on this tag to return the holder for a recycled view.
        view.setTag(this);
    }

    public void bindWithStyle(UserTalentShareContentList data, int styleType){
        this.styleType = styleType;
        bind(data);
    }

    /**
     * A null argument leaves the row untouched.
     */
    public void bind(UserTalentShareContentList data) {
        if (data == null) {
            return;
        }
        //--设置主播信息
        bindTalentData(data);
        //是否关注
        updateFollowButton(data.isFollow);

        // Rebinding the same object skips only the work below, mainly the image loads. The talent
        // text and follow button above are refreshed on every call, so a changed follow state
        // still shows.
        if (data == shareContent)
            return;

        talentInfoText.setText(data.description);
        // Stored only after the identity check, so it points at the data currently shown.
        shareContent = data;

        //主播图像
        if (StringUtils.isEmpty(data.showPicSmallUrl)) {
            // An empty small-picture URL falls back to the default avatar, so a reused row does
            // not keep the previous talent's picture.
            avatar.setImageResource(R.drawable.avatar_x);
        } else {
            com.meldadex.code.util.image.ImageLoader.getInstance().displayImage(context, data.showPicSmallUrl, avatar);
        }


        //图片内容
        ArrayList<ContentList> contentList = data.contentList;
        // Only the slots that have items are shown; all slots are hidden first, so slots left
        // visible by an earlier bind do not stay. Any item past the third is ignored by
        // bindPic.
        if (contentList != null && contentList.size() > 0) {
            ViewUtils.setGone(true, layoutOne, layoutTwo, layoutThree);
            // Each index goes to bindPic, which shows the slot for indexes 0 to 2; for example,
            // two items show slots one and two and leave the third hidden.
            for (int i = 0; i < contentList.size(); i++) {
                ContentList list = contentList.get(i);
                bindPic(list, i);
            }
        } else {
            ViewUtils.setGone(true, layoutOne, layoutTwo, layoutThree);
        }

        //绑定是否空号以及VIP类型
        nameIdView.setContent(shareContent);
    }

    /**
     * 绑定主播信息
     */
    private void bindTalentData(UserTalentShareContentList data) {
        // Shows talentData in the distance label; onClick calls this again after a follow tap.
        distanceText.setText(data.talentData);
    }

    /**
     * 图片
     */
    private void bindPic(ContentList contentList, int item) {
        // item is the position in contentList; each case shows its slot, loads the picture and
        // sets the badge, and any other index matches no case.
        switch (item) {
            case 0:
                ViewUtils.setGone(false, layoutOne);
                com.meldadex.code.util.image.ImageLoader.getInstance().displayImage(context, contentList.picUrl, picOne);
                bindVideoTag(contentList, context, videoLogoOne, numOne, tagLayoutOne);
                break;
            case 1:
                ViewUtils.setGone(false, layoutTwo);
                com.meldadex.code.util.image.ImageLoader.getInstance().displayImage(context, contentList.picUrl, picTwo);
                bindVideoTag(contentList, context, videoLogoTwo, numTwo, tagLayoutTwo);
                break;
            case 2:
                ViewUtils.setGone(false, layoutThree);
                com.meldadex.code.util.image.ImageLoader.getInstance().displayImage(context, contentList.picUrl, picThree);
                bindVideoTag(contentList, context, videoLogoThree, numThree, tagLayoutThree);
                break;
        }
    }


    /**
     * 设置单、多图或者视频标签
     * 单图：什么都不显示
     * 多图：显示张数
     * 视频：显示视频标签
     */
    private void bindVideoTag(ContentList contentList, Context context, ImageView videoLogo, TextView videoCount, FrameLayout frameLayout) {
        // shareType 1 is a picture post. A single picture hides the badge frame with INVISIBLE, so
        // the frame keeps its space; more pictures show the count, for example picNum 4 fills
        // zhang_tag with 4. Any other shareType shows the video logo and hides the count.
        if (contentList.shareType == 1) {
            // Logo and count visibility are set in these branches because a reused slot may still
            // show the other badge; with a single picture the whole frame is hidden instead.
            videoLogo.setVisibility(View.GONE);
            if (contentList.picNum == 1) {
                frameLayout.setVisibility(View.INVISIBLE);
            } else {
                frameLayout.setVisibility(View.VISIBLE);
                videoCount.setVisibility(View.VISIBLE);
                videoCount.setText(context.getString(R.string.zhang_tag, contentList.picNum));
            }
        } else {
            frameLayout.setVisibility(View.VISIBLE);
            videoLogo.setVisibility(View.VISIBLE);
            videoCount.setVisibility(View.GONE);
        }
    }

    /**
     * 是否关注
     *
     * @param followType
     */
    private void updateFollowButton(int followType) {
        // States 0 and 2 both show the follow label with a plus icon, 1 shows followed, and 3
        // shows mutual; any other value leaves the button as it was. In states 0 and 2, styleType
        // 1 changes only the background.
        switch (followType) {
            case 0://未关注
            case 2://回关对方
                relationshipText.setVisibility(View.VISIBLE);
                relationshipText.setText(context.getResources().getString(R.string.follow));
                if (styleType == 1) {
                    // setCompoundDrawables draws with the drawable's own bounds, so the bounds are
                    // set to its minimum size first.
                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon_plus);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    relationshipText.setCompoundDrawables(drawable, null, null, null);
                    relationshipLayout.setBackgroundResource(R.drawable.shape_d9a961_stroke_transparent);
                    relationshipText.setTextColor(ContextCompat.getColor(context, R.color.common_text));
                } else {
                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon_plus);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    relationshipText.setCompoundDrawables(drawable, null, null, null);
                    relationshipLayout.setBackgroundResource(R.drawable.shape_bg_com_main_color_stroke);
                    relationshipText.setTextColor(ContextCompat.getColor(context, R.color.common_text));
                }
                break;
            case 1://已关注
                relationshipText.setVisibility(View.VISIBLE);
                relationshipText.setText(context.getResources().getString(R.string.followed));
                // With styleType 1 the followed state keeps the common text color and shows a hook
                // icon; other styles use the shape_stroke_c background and color_c text with no
                // icon.
                if (styleType == 1) {
                    relationshipLayout.setBackgroundResource(R.drawable.shape_transparent);
                    relationshipText.setTextColor(ContextCompat.getColor(context, R.color.common_text));
                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon_hook);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    relationshipText.setCompoundDrawables(drawable, null, null, null);
                } else {
                    relationshipLayout.setBackgroundResource(R.drawable.shape_stroke_c);
                    relationshipText.setTextColor(ContextCompat.getColor(context, R.color.color_c));
                    relationshipText.setCompoundDrawables(null, null, null, null);
                }
                break;

            case 3://互粉
                relationshipText.setVisibility(View.VISIBLE);
                relationshipText.setText(context.getResources().getString(R.string.follow_mutual));
                // The mutual state looks the same in every style and clears any icon left from an
                // earlier state.
                relationshipText.setCompoundDrawables(null, null, null, null);
                relationshipLayout.setBackgroundResource(R.drawable.shape_stroke_c);
                relationshipText.setTextColor(ContextCompat.getColor(context, R.color.color_c));
                break;
        }
    }

    /**
     * Call before the user can tap a thumbnail; openContent copies these values into the detail
     * intent.
     */
    public void setSourcePosition(int source, int position) {
        this.sourceType = source;
        this.sourcePosition = position;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_add_friends_first_pic://第一张图片
                // Each thumbnail checks that the list still holds its index, so a tap on a slot
                // with no matching item opens nothing.
                if (shareContent != null && shareContent.contentList != null && shareContent.contentList.size() > 0) {
                    ContentList contentList = shareContent.contentList.get(0);
                    openContent(v.getContext(), contentList);
                }
                break;
            case R.id.item_add_friends_second_pic://第二张图片
                if (shareContent != null && shareContent.contentList != null && shareContent.contentList.size() > 1) {
                    ContentList contentList = shareContent.contentList.get(1);
                    openContent(v.getContext(), contentList);
                }
                break;
            case R.id.item_add_friends_third_pic://第三张图片
                if (shareContent != null && shareContent.contentList != null && shareContent.contentList.size() > 2) {
                    ContentList contentList = shareContent.contentList.get(2);
                    openContent(v.getContext(), contentList);
                }
                break;
            case R.id.avatar_img://头像
            case R.id.name_id_view://姓名ID
                // In the detail style the avatar and name taps do nothing; otherwise the tap is
                // logged and the personal center opens with the talent's userId.
                if (styleType == 1)// 1、表示详情页面风格不跳转
                    return;
                //统计达人头像点击
                StatisticsManager.getInstance().trackEventWithPosition(context, "ANCHOR", shareContent.userId, 1);
                Intent intent = new Intent(context, PersonalCenterActivity.class);
                intent.putExtra("userId", shareContent.userId);
                v.getContext().startActivity(intent);
                break;
            case R.id.relationship_layout://关注
                // Checks run in order: a logged-out user is routed to login, no network (type -1)
                // shows a toast, and only after both pass is the tap logged and the follow sent.
                if (!LoginManager.getInstance().isLoggedIn(context)) {
                    //登录提示
                    Router.getInstance().open(context, "meldadex://login", null);
                    return;
                }

                // The toast casts the holder's context to BaseActivity, so rows must be inflated
                // within one.
                if (NetworkUtils.getNetworkType(v.getContext()) == -1) {
                    ((BaseActivity) context).showToastById(R.string.netWorkError);
                    return;
                }
                if (!TextUtils.isEmpty(sourceTag)) {
                    StatisticsManager.getInstance().trackEvent(v.getContext(), sourceTag);
                }

                // Outside the detail style only the unfollowed states 0 and 2 send a request, so
                // taps on followed or mutual rows are ignored there; in the detail style every tap
                // sends one.
                if (styleType == 1 || shareContent.isFollow == 2 || shareContent.isFollow == 0) {
                    new UserFollower().followUser(shareContent.userId,shareContent.isFollow);
                    // The local state and fan count are updated here, then the talent text and
                    // button are redrawn from shareContent.
                    shareContent.isFollow = StringUtils.toggleFollow(shareContent.isFollow);
                    // fansNum goes up when the new state is followed or mutual, and down for any
                    // other result.
                    if (shareContent.isFollow == 1 || shareContent.isFollow == 3) {//增加粉丝数
                        shareContent.fansNum++;
                    }else {//减少粉丝数
                        shareContent.fansNum--;
                    }
                    bindTalentData(shareContent);
                    updateFollowButton(shareContent.isFollow);
                }
                break;
        }
    }


    private void openContent(Context context, ContentList contentList) {
        // In the detail style, thumbnail taps open nothing.
        if (styleType == 1) {//1、表示详情页面风格不跳转
            return;
        }
        Intent intent;
        // shareType 1 opens the picture detail screen keyed by picCharacterId; any other type
        // opens the video detail keyed by videoId, and both get the same scroll and source extras.
        if (contentList.shareType == 1) {//图文
            intent = new Intent(context, LivePictureCharacterDetailActivity.class);
            intent.putExtra("picCharacterId", contentList.id);
        } else {//视频
            intent = new Intent(context, VideoDetailActivity.class);
            intent.putExtra("videoId", contentList.id);
        }
        intent.putExtra("isShow", false);
        intent.putExtra("isScroll", false);
        intent.putExtra("source", sourceType);
        intent.putExtra("postion", sourcePosition);
        context.startActivity(intent);
    }
}
