/*
 * Binds a user's profile header: avatar, name with city, gender icon, fan, attention, like and
 * collection counts, signature, and member, talent and life-master badges. The constructor looks
 * up the views, turns off tab switching, and attaches one shared click listener to the back,
 * share, snap-card, fans, attention and tag views. bindUser then fills everything from a
 * LoginInfoBean and wires the avatar to open a full-size view. Taps other than back are reported
 * by view id to the ViewsCallback given at construction, so the host decides what each one does.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.activity.AvatarActivity;
import com.meldadex.code.callback.ViewsCallback;
import com.meldadex.code.entity.LoginInfoBean;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.view.CircleImageView;
import com.meldadex.code.view.PersonalCenterTabLayout;

/**
 * 主页UserInfoHolder
 *
 */
public class UserInfoHolder extends BaseViewHolder {

    private Context context;

    private CircleImageView avatarView;
    private ImageView backView;
    private ImageView shareView;
    private TextView nameView;
    private TextView fansCountView;
    private TextView attentionCountView;
    private TextView signatureView;
    private LinearLayout fansLayout;
    private LinearLayout attentionLayout;
    private PersonalCenterTabLayout tabLayout;
    private TextView vipTitleView;
    private TextView talentView;
    private TextView lifeMasterView;
    private LinearLayout tagLayout;
    private TextView praiseCountView;
    private TextView collectionCountView;
    private ImageView sexView;
    private LinearLayout memberCenterLayout;
    private ImageView memberCenterIcon;
    private ImageView shareSnapCard;

    private ViewsCallback listener;

    /**
     * Back finishes the hosting screen, which requires the item view's context to be an Activity;
     * every other registered view only forwards its id to listener, and nothing happens when no
     * listener was given.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.home_center_back_iv) {
                ((Activity) context).finish();
            } else {
                if (listener != null) {
                    listener.onViewsUpdated(v.getId());
                }
            }
        }
    };

    /**
     * source goes to BaseViewHolder; listener may be null, in which case taps on the registered
     * views other than back do nothing.
     */
    public UserInfoHolder(View itemView, int source, ViewsCallback listener) {
        super(itemView, source);
        this.context = itemView.getContext();
        this.listener = listener;
        avatarView = (CircleImageView) itemView.findViewById(R.id.home_center_avatar_civ);
        backView = (ImageView) itemView.findViewById(R.id.home_center_back_iv);
        shareView = (ImageView) itemView.findViewById(R.id.home_center_share_iv);
        nameView = (TextView) itemView.findViewById(R.id.home_center_name_tv);
        fansCountView = (TextView) itemView.findViewById(R.id.home_center_fans_count_tv);
        attentionCountView = (TextView) itemView.findViewById(R.id.home_center_attention_count_tv);
        signatureView = (TextView) itemView.findViewById(R.id.home_center_signature_tv);
        fansLayout = (LinearLayout) itemView.findViewById(R.id.home_center_fans_layout);
        attentionLayout = (LinearLayout) itemView.findViewById(R.id.home_center_attention_layout);
        tabLayout = (PersonalCenterTabLayout) itemView.findViewById(R.id.home_center_tab_layout);
        vipTitleView = (TextView) itemView.findViewById(R.id.home_center_member_center_tv);
        talentView = (TextView) itemView.findViewById(R.id.home_center_talent_tv);
        lifeMasterView = (TextView) itemView.findViewById(R.id.home_center_life_master_tv);
        tagLayout = (LinearLayout) itemView.findViewById(R.id.home_center_tag_layout);
        praiseCountView = (TextView) itemView.findViewById(R.id.home_center_praise_count_tv);
        collectionCountView = (TextView) itemView.findViewById(R.id.home_center_collection_count_tv);
        sexView = (ImageView) itemView.findViewById(R.id.home_center_sex);
        //不可切换tab
        tabLayout.setTabEnabled(false);
        memberCenterLayout = (LinearLayout) itemView.findViewById(R.id.home_center_member_center_layout);
        memberCenterIcon = (ImageView) itemView.findViewById(R.id.home_center_member_center_iv);
        shareSnapCard = (ImageView) itemView.findViewById(R.id.home_center_share_snap_card);
        shareSnapCard.setOnClickListener(clickListener);

        backView.setOnClickListener(clickListener);
        shareView.setOnClickListener(clickListener);
        fansLayout.setOnClickListener(clickListener);
        attentionLayout.setOnClickListener(clickListener);
        tagLayout.setOnClickListener(clickListener);
    }

    /**
     * A null bean leaves every view untouched. Fields are applied in a fixed order so that the
     * final check can read the badge visibilities set just before it.
     */
    public void bindUser(LoginInfoBean bean) {
        if (bean != null) {
            // The small picture is shown in the header, with avatar_x as placeholder and error
            // image, while the tap handler below opens AvatarActivity with the full showPicUrl
            // under the avatarPath extra.
            Glide.with(context).load(bean.showPicSmallUrl).error(R.drawable.avatar_x).placeholder(R.drawable.avatar_x).dontAnimate().into(avatarView);
            final String avatarUrl = bean.showPicUrl;
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AvatarActivity.class);
                    intent.putExtra("avatarPath", avatarUrl);
                    context.startActivity(intent);
                }
            });

            fansCountView.setText(String.valueOf(bean.fansNum));
            attentionCountView.setText(String.valueOf(bean.attentionNum));

            // Share icon visibility follows whether bean.id belongs to the current user, as
            // reported by StringUtils.isCurrentUser and applied through ViewUtils.setInvisible.
            ViewUtils.setInvisible(StringUtils.isCurrentUser(bean.id, context), shareView);

            if (TextUtils.isEmpty(bean.shortDescription)) {
                ViewUtils.setGone(true, signatureView);
            } else {
                ViewUtils.setGone(false, signatureView);
                signatureView.setText(bean.shortDescription.replace("\n", ""));
            }

            // Name and city are joined with a bullet and line breaks are removed, e.g. name chef
            // and city Beijing give "chef • Beijing"; with no name the text starts with the
            // bullet.
            String showName = "";
            if (!TextUtils.isEmpty(bean.name)) {
                showName = showName + bean.name;
            }

            String gender = bean.gender;
            if (!TextUtils.isEmpty(gender)) {
                // Gender 0 shows the female icon, 1 the male icon and 2 clears it; any other value
                // leaves the icon from the previous bind.
                switch (gender) {
                    case "0":
                        sexView.setImageResource(R.drawable.icon_female);
                        break;
                    case "1":
                        sexView.setImageResource(R.drawable.icon_male);
                        break;
                    case "2":
                        sexView.setImageResource(0);
                        break;
                }
            }

            if (!TextUtils.isEmpty(bean.cityName)) {
                showName = showName + " • " + bean.cityName;
            }
            nameView.setText(showName.replace("\n", ""));

            praiseCountView.setText(String.valueOf(bean.likedNum));
            collectionCountView.setText(String.valueOf(bean.collectedNum));

            // isVip 0 hides the member block. 1 takes title, icon and colour from the bean, where
            // vipStyle has every # removed and one prefixed, so "ff6600" and "#ff6600" both parse.
            // 2 uses the local mine_vip icon and color_5. Other non-zero values only show the
            // block.
            if (bean.isVip == 0) {
                ViewUtils.setGone(true, memberCenterLayout);
            } else {
                ViewUtils.setGone(false, memberCenterLayout);
                if (bean.isVip == 1) {
                    if (!TextUtils.isEmpty(bean.vipTitle)) {
                        vipTitleView.setText(bean.vipTitle);
                    }
                    if (!TextUtils.isEmpty(bean.vipIcon)) {
                        ImageLoader.getInstance().displayImage(context, bean.vipIcon, memberCenterIcon);
                    }
                    if (!TextUtils.isEmpty(bean.vipStyle)) {
                        vipTitleView.setTextColor(Color.parseColor("#" + bean.vipStyle.replace("#", "")));
                    }
                } else if (bean.isVip == 2) {
                    memberCenterIcon.setImageResource(R.drawable.mine_vip);
                    vipTitleView.setTextColor(ContextCompat.getColor(context, R.color
                            .color_5));
                }
            }

            // isPublic 1 shows the life-master badge. 0 shows it with the mine_life_master icon
            // and color_5 only for the current user when isGreyPublic is 1, and hides it
            // otherwise. Other values keep the previous visibility.
            if (bean.isPublic == 1) {
                lifeMasterView.setVisibility(View.VISIBLE);
            } else if (bean.isPublic == 0) {
                if (bean.isGreyPublic == 1 && StringUtils.isCurrentUser(bean.id, context)) {
                    lifeMasterView.setVisibility(View.VISIBLE);
                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.mine_life_master);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    lifeMasterView.setCompoundDrawables(drawable, null, null, null);
                    lifeMasterView.setTextColor(ContextCompat.getColor(context, R.color
                            .color_5));
                } else {
                    lifeMasterView.setVisibility(View.GONE);
                }
            }

            // A talent badge shows for any non-zero isTalent, and switches to the grey icon and
            // color_5 only when isGrey is 1 and the profile is the current user's.
            if (bean.isTalent == 0) {
                ViewUtils.setGone(true, talentView);
            } else {
                ViewUtils.setGone(false, talentView);
                if (bean.isGrey == 1 && StringUtils.isCurrentUser(bean.id, context)) {
                    Drawable drawable = ContextCompat.getDrawable(context, R
                            .drawable.icon_user_tag_2_meduim_grey);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    talentView.setCompoundDrawables(drawable, null, null, null);
                    talentView.setTextColor(ContextCompat.getColor(context, R.color
                            .color_5));
                }
            }

            // When all three badges are hidden the whole tag row is hidden too; e.g. isVip 0,
            // isTalent 0 and isPublic 1 still keep the row, because the life-master badge is
            // visible.
            if (memberCenterLayout.getVisibility() == View.GONE && talentView.getVisibility() == View
                    .GONE && lifeMasterView.getVisibility() == View.GONE) {
                ViewUtils.setGone(true, tagLayout);
            }
        }
    }
}
