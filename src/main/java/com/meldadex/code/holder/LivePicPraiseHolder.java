/*
 * Shows the like section and the linked shop or event card of a picture post. The constructor
 * collects seven liker avatars in display order and sends every clickable view to the single
 * clickHandler, which switches on the view id. bind stores the post and fills the shop card
 * through bindShopInfo, then the like count, heart icon and avatars. Avatar taps open the profile
 * of the liker at the same index in likeUserList. A tap on the count label is forwarded to
 * praiseListener, and the more and root views open the full liker list.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.activity.PersonalCenterActivity;
import com.meldadex.code.activity.PraiseListActivity;
import com.meldadex.code.callback.ViewsCallback;
import com.meldadex.code.entity.EventInfoVO;
import com.meldadex.code.entity.ShopInfo;
import com.meldadex.code.entity.live.LivePicCharacter;
import com.meldadex.code.entity.live.LivePicCharacterPraise;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.view.CircleImageView;
import com.meldadex.router.Router;

import java.util.ArrayList;
import java.util.List;

public class LivePicPraiseHolder extends RecyclerView.ViewHolder{
    private TextView otherShopNameView; // 外链tag
    private TextView timeView;
    private ImageView shopImageView; // 商户+活动封面
    private TextView shopNameView; // 商户+活动名字
    private TextView shopInfoView; // 商户+活动文字信息
    private RelativeLayout shopRootView; // 商户+活动根view
    private RelativeLayout otherShopRootView; // 外链
    private TextView praiseCountView; // 点赞数
    private ImageView praiseMoreView; // 更多点赞
    private LinearLayout rootView; // 整个点赞view的根布局
    private ArrayList<CircleImageView> praiseAvatars = new ArrayList<>(); // 最近的几位点赞者的头像
    private TextView enterShopView; // 进入商户文字

    private LivePicCharacter character;
    /**
     * Receives index 0 and the count view when the like-count label is tapped. Taps are ignored
     * while it is null.
     */
    public ViewsCallback praiseListener = null;

    public LivePicPraiseHolder(View itemView){
        super(itemView);
        otherShopNameView = (TextView) itemView.findViewById(R.id.include_other_shop_name_tv);
        timeView = (TextView) itemView.findViewById(R.id.item_live_pic_character_time_tv);
        shopImageView = (ImageView) itemView.findViewById(R.id.include_shop_img_iv);
        shopNameView = (TextView) itemView.findViewById(R.id.include_shop_name_tv);
        shopInfoView = (TextView) itemView.findViewById(R.id.include_shop_txt_info);
        shopRootView = (RelativeLayout) itemView.findViewById(R.id.include_shop_root_view);
        // clickHandler is a field initializer, and Java runs field initializers before the rest of
        // the constructor body, so it is already assigned when passed here.
        shopRootView.setOnClickListener(clickHandler);
        otherShopRootView = (RelativeLayout) itemView.findViewById(R.id.include_other_shop_root_view);
        otherShopRootView.setOnClickListener(clickHandler);
        praiseCountView = (TextView) itemView.findViewById(R.id.detail_praise_count_tv);
        // The order of these calls fixes each avatar's index: detail_praise_1_iv is index 0 in
        // praiseAvatars. clickHandler maps the same ids to likeUserList positions 0 to 6.
        bindPraiseAvatar(itemView, R.id.detail_praise_1_iv, clickHandler);
        bindPraiseAvatar(itemView, R.id.detail_praise_2_iv, clickHandler);
        bindPraiseAvatar(itemView, R.id.detail_praise_3_iv, clickHandler);
        bindPraiseAvatar(itemView, R.id.detail_praise_4_iv, clickHandler);
        bindPraiseAvatar(itemView, R.id.detail_praise_5_iv, clickHandler);
        bindPraiseAvatar(itemView, R.id.detail_praise_6_iv, clickHandler);
        bindPraiseAvatar(itemView, R.id.detail_praise_7_iv, clickHandler);
        praiseMoreView = (ImageView) itemView.findViewById(R.id.detail_praise_more_iv);
        itemView.findViewById(R.id.detail_praise_root_view).setOnClickListener(clickHandler);
        // This second more icon is only wired for clicks and is not kept as a field, so bind never
        // changes its visibility.
        ImageView morePraiseView = (ImageView) itemView.findViewById(R.id.detail_praise_more1_iv);
        praiseCountView.setOnClickListener(clickHandler);
        morePraiseView.setOnClickListener(clickHandler);
        praiseMoreView.setOnClickListener(clickHandler);

        rootView = (LinearLayout) itemView.findViewById(R.id.item_live_pic_character_root_view);
        // Returning false leaves the touch unconsumed, so normal touch handling continues after
        // the keyboard is hidden.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                StringUtils.hideKeyboard(v.getContext(), rootView);
                return false;
            }
        });
        enterShopView = (TextView) itemView.findViewById(R.id.include_shop_enter_tv);
    }

    public void setPraiseListener(ViewsCallback callback){
        this.praiseListener = callback;
    }

    private void bindPraiseAvatar(View view, @IdRes int resId, View.OnClickListener listener){
        CircleImageView civ = (CircleImageView) view.findViewById(resId);
        civ.setOnClickListener(listener);
        praiseAvatars.add(civ);
    }

    /**
     * A null post returns at once and leaves the previous binding and stored character in place.
     */
    public void bind(LivePicCharacter data){
        if(data == null)
            return;
        character = data;
        bindShopInfo(data);
        timeView.setText(data.time);

        // Zero likes shows the plain like label and hides the more icon, while seven or more likes
        // shows it, matching the seven avatar slots. For 1 to 6 likes, the more icon's visibility
        // is not changed here.
        if(data.likeUserNum == 0){
            praiseCountView.setText(R.string.like);
            ViewUtils.setGone(true, praiseMoreView);
        }else{
            praiseCountView.setText(String.format(praiseCountView.getContext().getString(
                    R.string.detail_praise_count),
                    data.likeUserNum
            ));
            if(data.likeUserNum >= 7){
                ViewUtils.setGone(false, praiseMoreView);
            }
        }
        // Any non-zero isLike shows the filled heart as the count label's left drawable.
        if (data.isLike == 0) {
            praiseCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_heart_empty, 0, 0, 0);
        } else {
            praiseCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_heart, 0, 0, 0);
        }
        List<LivePicCharacterPraise> praiseList = data.likeUserList;
        // Avatar slots beyond likeUserList's size are hidden. Three likers show slots 0 to 2 and
        // hide 3 to 6, and a list longer than seven shows only its first seven entries.
        int numPraise = praiseList == null ? 0 : praiseList.size();
        for(int i = 0; i < praiseAvatars.size(); ++i){
            if(i < numPraise) {
                praiseAvatars.get(i).setVisibility(View.VISIBLE);
                Glide
                    .with(praiseAvatars.get(i).getContext())
                    .load(praiseList.get(i).showPicSmallUrl)
                    .fitCenter()
                    .dontAnimate()
                    .into(praiseAvatars.get(i));
            }else {
                praiseAvatars.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Chooses one card: the first hostInfoList entry if that list is non-empty, else eventInfoVO,
     * else none. A host with hostType "0" fills the shop card with its image, name, the enter-shop
     * label and joined details. Any other hostType shows only the name on the external-link card,
     * and a null first entry hides both cards.
     */
    private void bindShopInfo(LivePicCharacter data){
        // 优先显示商户信息
        if(data.hostInfoList != null && data.hostInfoList.size() > 0){
            ShopInfo beanShop = data.hostInfoList.get(0);
            if (beanShop != null) {
                if("0".equals(beanShop.hostType)){
                    ViewUtils.setGone(false, shopRootView);
                    ViewUtils.setGone(true, otherShopRootView);
                    Glide
                        .with(shopImageView.getContext())
                        .load(beanShop.hostPicUrl)
                        .placeholder(R.drawable.bg_information_default0036)
                        .dontAnimate()
                        .into(shopImageView);
                    shopNameView.setText(beanShop.hostName);
                    enterShopView.setText(R.string.enter_shop);
                    ViewUtils.setJoinedText(shopInfoView, beanShop.price, beanShop.cuisineStyle, beanShop.businessDistrict, beanShop.city);
                }else {
                    ViewUtils.setGone(true, shopRootView);
                    ViewUtils.setGone(false, otherShopRootView);
                    otherShopNameView.setText(beanShop.hostName);
                }
            } else {
                ViewUtils.setGone(true, shopRootView, otherShopRootView);
            }
        }else if (data.eventInfoVO != null) {
            // An event reuses the shop card for its picture, title and joined price, district,
            // city and duration. The placeholder is also shown on load error, and the enter text
            // gets the escaped label.
            ViewUtils.setGone(false, shopRootView);
            ViewUtils.setGone(true, otherShopRootView);
            final EventInfoVO event = data.eventInfoVO;
            Glide
                .with(shopImageView.getContext())
                .load(event.mPicUrl)
                .placeholder(R.drawable.bg_information_default0036)
                .error(R.drawable.bg_information_default0036)
                .dontAnimate()
                .into(shopImageView);
            shopNameView.setText(event.title);
            ViewUtils.setJoinedText(shopInfoView, event.price, event.businessesDistrict, event.cityName, event.during);
            enterShopView.setText("\u67e5\u770b");
        }else {
            ViewUtils.setGone(true, shopRootView, otherShopRootView);
        }
    }

    /**
     * A single listener for every clickable view in the holder. It hides the keyboard first and
     * then switches on the view id.
     */
    private View.OnClickListener clickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            StringUtils.hideKeyboard(view.getContext(), rootView);
            switch (viewId) {
                case R.id.detail_praise_1_iv: {
                    openLikerProfile(view.getContext(), 0);
                    break;
                }
                case R.id.detail_praise_2_iv: {
                    openLikerProfile(view.getContext(), 1);
                    break;
                }
                case R.id.detail_praise_3_iv: {
                    openLikerProfile(view.getContext(), 2);
                    break;
                }
                case R.id.detail_praise_4_iv: {
                    openLikerProfile(view.getContext(), 3);
                    break;
                }
                case R.id.detail_praise_5_iv: {
                    openLikerProfile(view.getContext(), 4);
                    break;
                }
                case R.id.detail_praise_6_iv: {
                    openLikerProfile(view.getContext(), 5);
                    break;
                }
                case R.id.detail_praise_7_iv: {
                    openLikerProfile(view.getContext(), 6);
                    break;
                }
                // Both more icons and the like root view open the full liker list for the stored
                // post id.
                case R.id.detail_praise_more1_iv:
                case R.id.detail_praise_root_view:
                case R.id.detail_praise_more_iv: {
                    Intent intent = new Intent(view.getContext(), PraiseListActivity.class);
                    intent.putExtra("id", character.id);
                    view.getContext().startActivity(intent);
                    StatisticsManager.getInstance().trackEvent(view.getContext(), "sns_pic_detail_like_list_cli");
                    break;
                }
                case R.id.detail_praise_count_tv: {
                    if (null != praiseListener)
                        praiseListener.onViewsUpdated(0, praiseCountView);
                    break;
                }
                // Opens the first host's hostSchemelUrl through Router only when hostInfoList has
                // entries.
                case R.id.include_other_shop_root_view: {
                    if (character != null && character.hostInfoList != null && character.hostInfoList.size() > 0) {
                        Router.getInstance().open(view.getContext(), character.hostInfoList.get(0).hostSchemelUrl, null);
                    }
                    break;
                }
                case R.id.include_shop_root_view: {
                    // The tap is tracked before any routing. Because the shop card shows either a
                    // host or an event, the host URL is tried first. The event URL is used only
                    // when there is no host entry and the event URL is non-empty.
                    StatisticsManager.getInstance().trackEventWithValue(view.getContext(), "SNS_pic_host_tag_clk", "图文详情页,商户进店");
                    if (character.hostInfoList != null && character.hostInfoList.size() > 0) {
                        Router.getInstance().open(view.getContext(), character.hostInfoList.get(0).hostSchemelUrl, null);
                    } else if(character.eventInfoVO != null && !TextUtils.isEmpty(character.eventInfoVO.eventSchemelUrl)) {
                        Router.getInstance().open(view.getContext(), character.eventInfoVO.eventSchemelUrl, null);
                    }
                    StringUtils.hideKeyboard(view.getContext(), rootView);
                    break;
                }
            }
        }

        // position indexes likeUserList in the same order as the avatar slots drawn by bind. The
        // tapped liker's id is tracked and then passed as userId to the profile page.
        private void openLikerProfile(Context context, int position) {
            String shareUserId = character.likeUserList.get(position).id;
            StatisticsManager.getInstance().trackEventWithValue(context, "sns_pic_detail_like_head_cli", shareUserId);
            Intent intent = new Intent(context, PersonalCenterActivity.class);
            intent.putExtra("userId", shareUserId);
            context.startActivity(intent);
            StringUtils.hideKeyboard(context, rootView);
        }
    };
}
