/*
 * Drives the header of the personal-center list, which shows either a logged-out prompt or the
 * user's profile, post thumbnails, follow and fan counts, and one or two promotion images. The
 * constructor caches every child view, sizes the promotion images once for the promotion type it
 * is given, and routes every click to onClick. bind switches the views between the logged-out and
 * logged-in states. It also stores the scheme URLs and Operate entries that onClick later opens,
 * so clicks rely on bind having run first. Login state is read from LoginManager in both bind and
 * onClick, so a click can see a state that changed after the last bind.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.ConsummateUserInfoActivity;
import com.meldadex.code.activity.PersonalCenterActivity;
import com.meldadex.code.activity.RelationshipActivity;
import com.meldadex.code.activity.SettingActivity;
import com.meldadex.code.activity.UserInfoEditActivity;
import com.meldadex.code.entity.LoginInfoBean;
import com.meldadex.code.entity.MineOtherUser;
import com.meldadex.code.entity.MineUser;
import com.meldadex.code.entity.Operate;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.ActivityNavigator;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.CircleImageView;
import com.meldadex.code.view.PersonMarkView;
import com.meldadex.router.Router;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心Holder
 */

public class MineUserHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    private final ImageView settingImg;
    private final RelativeLayout avatarLayout;
    private final CircleImageView avatarImg;
    private final TextView nickNameView;
    private final TextView loginBtn;
    private final RelativeLayout postLayout;
    private final LinearLayout minePostLayout;
    private final TextView tipPostView;
    private final ImageView minePostImg;
    private final ImageView onePicImg;
    private final ImageView twoPicImg;
    private final ImageView threePicImg;
    private final ImageView fourPicImg;
    private final ImageView leftImg;
    private final ImageView rightImg;
    private final PersonMarkView personMarkView;
    private final TextView openVipView;
    private final TextView bindInfoView;
    private final TextView followsView;
    private final TextView fansView;
    private final Context context;
    /**
     * The three scheme URLs are set only by a logged-in bind. A logged-out bind leaves the
     * previous values in place, and before any logged-in bind they are null when passed to Router.
     */
    private String publishSchemeUrl;
    private String vipSchemeUrl;
    private String userTagsSchemeUrl;
    /**
     * These are replaced on every bind, so a promotion image click always acts on the latest
     * operate list. A null entry makes the click return after logging its event.
     */
    private Operate leftOperate;
    private Operate rightOperate;
    /**
     * mHeaderPromotionType only decides how the promotion images are sized here. bind later
     * decides which images show from the list's size, independent of this value.
     */
    public MineUserHolder(View itemView, int mHeaderPromotionType) {
        super(itemView);
        context = itemView.getContext();
        settingImg = (ImageView) itemView.findViewById(R.id.setting_img);
        avatarLayout = (RelativeLayout) itemView.findViewById(R.id.avatar_layout);
        avatarImg = (CircleImageView) itemView.findViewById(R.id.avatar_img);
        nickNameView = (TextView) itemView.findViewById(R.id.nick_name_tv);
        loginBtn = (TextView) itemView.findViewById(R.id.login_btn);
        postLayout = (RelativeLayout) itemView.findViewById(R.id.post_layout);
        minePostLayout = (LinearLayout) itemView.findViewById(R.id.mine_post_layout);
        tipPostView = (TextView) itemView.findViewById(R.id.tip_post_tv);
        minePostImg = (ImageView) itemView.findViewById(R.id.mine_post_img);
        onePicImg = (ImageView) itemView.findViewById(R.id.one_pic_img);
        twoPicImg = (ImageView) itemView.findViewById(R.id.two_pic_img);
        threePicImg = (ImageView) itemView.findViewById(R.id.three_pic_img);
        fourPicImg = (ImageView) itemView.findViewById(R.id.four_pic_img);

        leftImg = (ImageView) itemView.findViewById(R.id.left_img);
        rightImg = (ImageView) itemView.findViewById(R.id.right_img);
        personMarkView = (PersonMarkView) itemView.findViewById(R.id.home_person_mark_view);
        openVipView = (TextView) itemView.findViewById(R.id.open_vip_tv);
        followsView = (TextView) itemView.findViewById(R.id.follows_tv);
        fansView = (TextView) itemView.findViewById(R.id.fans_tv);
        bindInfoView = (TextView) itemView.findViewById(R.id.bind_info_tv);

        //宣传图高度不低于56dp
        int minHeight = StringUtils.dpToPx(context, 56.0F);
        // Type 1 gives leftImg the full width minus 15dp margins on each side. Any other value
        // splits the width between leftImg and rightImg, minus 45dp of margins and gap.
        if (mHeaderPromotionType == 1){
            //一张宣传图的大小适配
            ViewGroup.LayoutParams layoutParams = leftImg.getLayoutParams();
            //减去左右各15dp的间距
            int imageWidth = StringUtils.getScreenWidth(context) - StringUtils.dpToPx(context, 30.0F);
            layoutParams.width = imageWidth;
            // Keeps a 349:60 width-to-height ratio. With a 1080px screen and 3px per dp, width is
            // 1080 - 90 = 990 and height is 990*60/349 = 170, which is above the 168px floor and
            // so is kept.
            int imageHeigh = imageWidth*60/349;
            layoutParams.height = imageHeigh<minHeight?minHeight:imageHeigh;
            leftImg.setLayoutParams(layoutParams);
        }else {
            //两张宣传图的大小适配
            ViewGroup.LayoutParams layout = leftImg.getLayoutParams();
            int imageWidth = (StringUtils.getScreenWidth(context) - StringUtils.dpToPx(context, 45.0F))/2;
            layout.width = imageWidth;
            // Keeps a 169:60 ratio per image. With the same screen, width is (1080 - 135)/2 = 472
            // and height is 472*60/169 = 167, which is raised to the 168px floor. Both images
            // share these sizes.
            int imageHeight = imageWidth*60/169;
            layout.height = imageHeight<minHeight?minHeight:imageHeight;
            leftImg.setLayoutParams(layout);

            ViewGroup.LayoutParams layoutP = rightImg.getLayoutParams();
            layoutP.width = imageWidth;
            layoutP.height = imageHeight<minHeight?minHeight:imageHeight;
            rightImg.setLayoutParams(layoutP);
        }

        leftImg.setOnClickListener(this);
        nickNameView.setOnClickListener(this);
        rightImg.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        bindInfoView.setOnClickListener(this);
        avatarLayout.setOnClickListener(this);
        minePostImg.setOnClickListener(this);
        followsView.setOnClickListener(this);
        fansView.setOnClickListener(this);
        settingImg.setOnClickListener(this);
        personMarkView.setOnClickListener(this);
        minePostLayout.setOnClickListener(this);
        openVipView.setOnClickListener(this);
    }

    public void bind(MineUser data, ArrayList<Operate> operateList, String notLoginBtnContent, String notLoginContent){
        // A null data object and a logged-out state are treated the same way. post_layout becomes
        // INVISIBLE, so it keeps its space, while the profile-only views are removed with GONE.
        if (data == null || !LoginManager.getInstance().isLoggedIn(context)){
            postLayout.setVisibility(View.INVISIBLE);
            loginBtn.setVisibility(View.VISIBLE);
            avatarLayout.setVisibility(View.GONE);
            personMarkView.setVisibility(View.GONE);
            bindInfoView.setVisibility(View.GONE);
            openVipView.setVisibility(View.GONE);
            followsView.setVisibility(View.GONE);
            fansView.setVisibility(View.GONE);

            // When notLoginContent is empty, the nickname view keeps whatever text it had before.
            // After a logout that can still be the previous user's name. The login button text is
            // handled the same way.
            if (!StringUtils.isEmpty(notLoginContent)){
                nickNameView.setText(notLoginContent);
            }
            if (!StringUtils.isEmpty(notLoginBtnContent)){
                loginBtn.setText(notLoginBtnContent);
            }
        }else {
            nickNameView.setText(data.userName);
            loginBtn.setVisibility(View.GONE);
            avatarLayout.setVisibility(View.VISIBLE);
            postLayout.setVisibility(View.VISIBLE);
            // An empty or null post list shows the tip text in place of the thumbnails.
            if (data.userNewsList != null && data.userNewsList.size() != 0){
                minePostLayout.setVisibility(View.VISIBLE);
                tipPostView.setVisibility(View.GONE);
                bindPostImages(data.userNewsList);
            }else {
                minePostLayout.setVisibility(View.GONE);
                tipPostView.setVisibility(View.VISIBLE);
            }
            //添加绑定信息和vip信息展示
            LoginInfoBean loginInfoBean = LoginManager.getInstance().loadLoginInfo(context);
            // Only isVip equal to 1 counts as VIP. A non-VIP user sees the open-VIP entry and
            // never the bind prompt. A VIP user sees a bind-phone prompt when no phone is stored,
            // an edit-info prompt when the phone exists but isCompleteInfo is 0, and no prompt
            // otherwise. onClick for bind_info_tv follows the same order.
            if (data.isVip != 1){
                //非vip
                openVipView.setVisibility(View.VISIBLE);
                ViewUtils.setGone(true , bindInfoView);
            }else {
                openVipView.setVisibility(View.GONE);
                //vip，显示绑定信息
                if (StringUtils.isEmpty(loginInfoBean.mobilephone)){
                    //绑定手机提示
                    ViewUtils.setGone(false,bindInfoView);
                    bindInfoView.setText(R.string.bind_phone_tips);
                }else {
                    if (loginInfoBean.isCompleteInfo == 0){
                        //补填信息提示
                        ViewUtils.setGone(false,bindInfoView);
                        bindInfoView.setText(R.string.edit_user_info);
                    }else {
                        //绑定完成
                        ViewUtils.setGone(true,bindInfoView);
                    }
                }
            }
            followsView.setVisibility(View.VISIBLE);
            fansView.setVisibility(View.VISIBLE);
            followsView.setText(context.getString(R.string.follow)+" "+data.attentiondNum);
            fansView.setText(context.getString(R.string.fans)+" "+data.fansNum);
            publishSchemeUrl = data.publishSchemeUrl;
            vipSchemeUrl = data.vipSchemeUrl;
            userTagsSchemeUrl = data.userTagsSchemeUrl;
            // An empty avatar URL shows the default avatar directly. Otherwise the same drawable
            // is used as the placeholder while the image loads.
            if (StringUtils.isEmpty(data.picUrl)){
                avatarImg.setImageResource(R.drawable.avatar_m);
            }else {
                ImageLoader.getInstance().displayWithPlaceholder(context, data.picUrl, avatarImg, R.drawable.avatar_m);
            }
            //用户身份标签，
            personMarkView.setVisibility(View.VISIBLE);
            personMarkView.setMarks(data.isPublic,data.isVip,data.isTalent,data.isStar);
        }
        // A list of one shows only the left image and a list of two shows both. A null or empty
        // list, or one with more than two entries, hides both images and clears both operates.
        if (operateList != null && operateList.size() != 0){
            if (operateList.size() == 1){
                rightImg.setVisibility(View.GONE);
                leftImg.setVisibility(View.VISIBLE);
                leftOperate = operateList.get(0);
                rightOperate = null;
                ImageLoader.getInstance().displayImage(context,leftOperate.picUrl,leftImg);
            }else if (operateList.size() == 2){
                leftOperate = operateList.get(0);
                rightOperate = operateList.get(1);
                ImageLoader.getInstance().displayImage(context,leftOperate.picUrl,leftImg);
                ImageLoader.getInstance().displayImage(context,rightOperate.picUrl,rightImg);
                rightImg.setVisibility(View.VISIBLE);
                leftImg.setVisibility(View.VISIBLE);
            }else {
                leftOperate = null;
                rightOperate = null;
                rightImg.setVisibility(View.GONE);
                leftImg.setVisibility(View.GONE);
            }
        }else {
            leftOperate = null;
            rightOperate = null;
            rightImg.setVisibility(View.GONE);
            leftImg.setVisibility(View.GONE);
        }
    }

    /**
     * The first thumbnail always shows. Slots after the list's size become INVISIBLE so the row
     * keeps its layout.
     */
    private void bindPostImages(List<MineOtherUser> userNewsList) {
        if (userNewsList == null || userNewsList.size() == 0){
            return;
        }
        onePicImg.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayWithPlaceholder(context, userNewsList.get(0).smallPicUrl, onePicImg, R.drawable.home_mine_placeholder);
        // A list with more than four entries matches no case. Slots two to four then keep whatever
        // visibility and images an earlier bind left them with.
        switch (userNewsList.size()){
            case 1:
                twoPicImg.setVisibility(View.INVISIBLE);
                threePicImg.setVisibility(View.INVISIBLE);
                fourPicImg.setVisibility(View.INVISIBLE);
                break;
            case 2:
                twoPicImg.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayWithPlaceholder(context, userNewsList.get(1).smallPicUrl, twoPicImg, R.drawable.home_mine_placeholder);
                threePicImg.setVisibility(View.INVISIBLE);
                fourPicImg.setVisibility(View.INVISIBLE);
                break;
            case 3:
                twoPicImg.setVisibility(View.VISIBLE);
                threePicImg.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayWithPlaceholder(context, userNewsList.get(1).smallPicUrl, twoPicImg, R.drawable.home_mine_placeholder);
                ImageLoader.getInstance().displayWithPlaceholder(context, userNewsList.get(2).smallPicUrl, threePicImg, R.drawable.home_mine_placeholder);
                fourPicImg.setVisibility(View.INVISIBLE);
                break;
            case 4:
                twoPicImg.setVisibility(View.VISIBLE);
                threePicImg.setVisibility(View.VISIBLE);
                fourPicImg.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayWithPlaceholder(context, userNewsList.get(1).smallPicUrl, twoPicImg, R.drawable.home_mine_placeholder);
                ImageLoader.getInstance().displayWithPlaceholder(context, userNewsList.get(2).smallPicUrl, threePicImg, R.drawable.home_mine_placeholder);
                ImageLoader.getInstance().displayWithPlaceholder(context, userNewsList.get(3).smallPicUrl, fourPicImg, R.drawable.home_mine_placeholder);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.setting_img:
                StatisticsManager.getInstance().trackEvent(context,"my_edit_click");
                context.startActivity(new Intent(context,SettingActivity.class));
                break;
            case R.id.avatar_layout:
            case R.id.nick_name_tv:
                // When logged out, avatar_layout is hidden and the nickname shows the prompt text,
                // so this check makes a nickname tap do nothing.
                if (LoginManager.getInstance().isLoggedIn(context)){
                    //埋点
                    String event = v.getId() == R.id.avatar_layout ? "my_edit_personal_info_enter" : "my_nickname_edit_click";
                    StatisticsManager.getInstance().trackEvent(context,event);
                    context.startActivity(new Intent(context, UserInfoEditActivity.class));
                }
                break;
            case R.id.mine_post_img:
                //发布按钮
                StatisticsManager.getInstance().trackEvent(context,"my_release_btn_clk");
                Router.getInstance().open(context, publishSchemeUrl, null);
                break;
            case R.id.left_img:
                //左侧图片
                StatisticsManager.getInstance().trackEvent(context,"my_exhibition_click");
                if (leftOperate == null || context == null){
                    return;
                }
                // Only needLogin equal to 1 requires a login. A logged-out user is sent to the
                // login route instead of the operate's scheme. The right image follows the same
                // rules.
                if (leftOperate.needLogin == 1){
                    //需要登录状态
                    if (LoginManager.getInstance().isLoggedIn(context)){
                        Router.getInstance().open(context, leftOperate.schemeUrl, null);
                    }else {
                        Router.getInstance().open(context, "meldadex://login", null);
                    }
                }else {
                    //不需要登录
                    Router.getInstance().open(context, leftOperate.schemeUrl, null);
                }
                break;
            case R.id.login_btn:
                //登录按钮
                StatisticsManager.getInstance().trackEvent(context,"Mobile_Verify_APP");
                Router.getInstance().open(context, "meldadex://login", null);
                break;
            case R.id.right_img:
                //右侧图片
                StatisticsManager.getInstance().trackEvent(context,"my_exhibition_click");
                if (rightOperate == null || context == null){
                    return;
                }
                if (rightOperate.needLogin == 1){
                    //需要登录状态
                    if (LoginManager.getInstance().isLoggedIn(context)){
                        Router.getInstance().open(context, rightOperate.schemeUrl, null);
                    }else {
                        Router.getInstance().open(context, "meldadex://login", null);
                    }
                }else {
                    //不需要登录
                    Router.getInstance().open(context, rightOperate.schemeUrl, null);
                }
                break;
            case R.id.home_person_mark_view:
                //用户身份标签
                Router.getInstance().open(context, userTagsSchemeUrl, null);
                break;
            case R.id.open_vip_tv:
                //开通vip
                Router.getInstance().open(context, vipSchemeUrl, null);
                break;
            case R.id.bind_info_tv:
                //绑定信息
                LoginInfoBean loginInfoBean = LoginManager.getInstance().loadLoginInfo(context);
                // This repeats the decision from bind. No phone goes to phone binding, and a phone
                // with isCompleteInfo 0 goes to the info-completion screen. In any other case the
                // tap does nothing, which matches bind hiding the view in that state.
                if (StringUtils.isEmpty(loginInfoBean.mobilephone)){
                    //绑定手机提示
                    StatisticsManager.getInstance().trackEvent(context,"my_verifymobile_app");
                    ActivityNavigator.getInstance().goBindPhone(context);
                }else {
                    if (loginInfoBean.isCompleteInfo == 0){
                        //补填信息
                        StatisticsManager.getInstance().trackEvent(context,"my_personal_info");
                        context.startActivity(new Intent(context, ConsummateUserInfoActivity.class));
                    }
                }
                break;
            case R.id.mine_post_layout:
                //个人动态
                StatisticsManager.getInstance().trackEvent(context,"my_lookmore_click");
                Intent intent = new Intent(context, PersonalCenterActivity.class);
                // The user ID comes from the current login info, not from the bound MineUser.
                intent.putExtra("userId", LoginManager.getInstance().getLoginInfo().id);
                context.startActivity(intent);
                break;
            case R.id.follows_tv:
                //关注
                StatisticsManager.getInstance().trackEvent(context,"my_follow_click");
                Intent intentFollows = new Intent(context, RelationshipActivity.class);
                // The flag tells RelationshipActivity which list to open: 0 is used for the
                // follows entry and 1 for the fans entry below.
                intentFollows.putExtra("flag", 0);
                context.startActivity(intentFollows);
                break;
            case R.id.fans_tv:
                //粉丝
                StatisticsManager.getInstance().trackEvent(context,"my_liked_click");
                Intent intentFans = new Intent(context, RelationshipActivity.class);
                intentFans.putExtra("flag", 1);
                context.startActivity(intentFans);
                break;
        }
    }
}
