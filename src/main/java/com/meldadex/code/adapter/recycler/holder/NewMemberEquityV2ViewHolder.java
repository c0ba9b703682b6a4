/*
 * Binds one membership-benefit row with an image, name, shop, address, member and regular prices,
 * tags and an optional right-hand button. The constructor wires two click paths: a full-area
 * overlay view opens the benefit's link and logs a square_equity_cli event, and the right button
 * opens its own link when one is set. Both listeners read the equity field, which bind sets to the
 * current item, so a tap acts on the most recently bound benefit. bind also moves the crown and
 * member-price views within their RelativeLayout, depending on whether the benefit is a merchant
 * type.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.viewModel.NewMemberEquityViewModelV2;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.widget.roundedimageview.RoundedImageView;
import com.meldadex.router.Router;

import java.util.LinkedHashMap;

/**
 * 会员权益
 */
public class NewMemberEquityV2ViewHolder extends TagFilterHolder<NewMemberEquityViewModelV2> {

    private final RoundedImageView image;
    private final TextView titleText;
    private final TextView middleText;
    private final TextView addressText;
    private final TextView memberPriceText;
    private final TextView notMemberPriceText;
    private final TextView tag1Text;
    private final TextView rightButton;
    private final TextView couponFlagText;
    private final FrameLayout crownLayout;
    private final ImageView memberPriceLogo;
    private final TextView priceDescText;
    private final TextView itemNameText;

    /**
     * Item from the latest non-null bind; both click listeners read it when tapped.
     */
    private NewMemberEquityViewModelV2 equity;

    public NewMemberEquityV2ViewHolder(final View view) {
        super(view);
        image = (RoundedImageView) findViewById(R.id.riv);
        titleText = (TextView) findViewById(R.id.tv_top);
        middleText = (TextView) findViewById(R.id.tv_middle);
        addressText = (TextView) findViewById(R.id.tv_address);
        memberPriceText = (TextView) findViewById(R.id.tv_memberPrice);
        tag1Text = (TextView) findViewById(R.id.tv_tag1);
        notMemberPriceText = (TextView) findViewById(R.id.tv_notMemberPrice);
        memberPriceLogo = (ImageView) findViewById(R.id.iv_memberPriceLogo);
        priceDescText = (TextView) findViewById(R.id.tv_priceDesc);
        rightButton = (TextView) findViewById(R.id.tv_rightBt);
        crownLayout = (FrameLayout) findViewById(R.id.fl_imCrown);
        couponFlagText = (TextView) findViewById(R.id.tv_couponFlag);
        // The v_fake overlay, not the root view, takes the row tap; its listener reads equity, so
        // a bind with a non-null item must have run first.
        View clickView = findViewById(R.id.v_fake);
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.getInstance().open(view.getContext(), equity.getSkipUrl());
                StatisticsManager statisticsManager = StatisticsManager.getInstance();
                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                params.put("if_vip", statisticsManager.getVipFlag());
                params.put("content_type", equity.getContentType());
                params.put("seec_code", equity.getSeEc());
                params.put("ec_code", equity.getEc());
                params.put("equity_id", equity.getId());
                statisticsManager.trackEventWithParams(view.getContext(), "square_equity_cli", params);
            }
        });
        // rightButton can be absent from the layout, hence the null check; the handler skips
        // navigation when the item has no button link.
        if (rightButton != null) {
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (equity.getRightBtSkipUrl() != null) {
                        Router.getInstance().open(view.getContext(), equity.getRightBtSkipUrl());
                    }
                }
            });
        }
        // itemNameText can also be null; bind checks before writing to it.
        itemNameText = (TextView) findViewById(R.id.tv_itemName);
    }

    @Override
    public void bind(final NewMemberEquityViewModelV2 item) {
        // A null item leaves every view and the equity field as they were.
        if (item == null) {
            return;
        }
        equity = item;
        ImageLoader.getInstance().displayIcon(itemView.getContext(), item.getImgUrl(), image);
        titleText.setText(item.getEquityName());
        middleText.setText(item.getEquityShop());
        addressText.setText(item.getAddress());
        String memberPrice = item.getMemberPrice();
        memberPriceText.setText(memberPrice);
        // Price badge choice: with no member price both badge views are hidden; an equity type
        // loads getMemberPriceLogo as an image with a default drawable; a merchant type shows that
        // same field as text instead; any other type shows neither.
        if (StringUtils.isEmpty(memberPrice)) {
            // 价格为空，优惠信息不展示
            memberPriceLogo.setVisibility(View.GONE);
            priceDescText.setVisibility(View.GONE);
        } else if (item.isEquityType()) {
            ImageLoader.getInstance().displayImage(itemView.getContext(), item.getMemberPriceLogo(), memberPriceLogo, R.drawable.icon_new_vip_logo);
            memberPriceLogo.setVisibility(View.VISIBLE);
            priceDescText.setVisibility(View.GONE);
        } else if (item.isMerchantType()) {
            priceDescText.setText(item.getMemberPriceLogo());
            memberPriceLogo.setVisibility(View.GONE);
            priceDescText.setVisibility(View.VISIBLE);
        } else {
            memberPriceLogo.setVisibility(View.GONE);
            priceDescText.setVisibility(View.GONE);
        }
        // Both views drop their old alignment rules before new ones are added, because a recycled
        // holder still carries the rules set for the previous item.
        RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams) crownLayout.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.removeRule(RelativeLayout.LEFT_OF);
        RelativeLayout.LayoutParams moneyLayoutParams =(RelativeLayout.LayoutParams) memberPriceText.getLayoutParams();
        moneyLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        moneyLayoutParams.removeRule(RelativeLayout.RIGHT_OF);
        // Merchant: the crown sits at the parent's left edge, the price to its right, and the shop
        // line is hidden. Otherwise the price sits at the right edge with the crown to its left.
        if (item.isMerchantType()) {
            middleText.setVisibility(View.GONE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            moneyLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.fl_imCrown);
        } else {
            middleText.setVisibility(View.VISIBLE);
            moneyLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.tv_memberPrice);
        }
        // The edited params are set back so the views are laid out again with the new rules.
        memberPriceText.setLayoutParams(moneyLayoutParams);
        crownLayout.setLayoutParams(layoutParams);

        notMemberPriceText.setText(item.getNotMemberPrice());
        tag1Text.setText(item.getVipWWStr());
        // bindTextView and bindTags are inherited; they receive the button text with its link, and
        // the item's tags with the root view.
        bindTextView(rightButton, item.getSubTitleName(), item.getRightBtSkipUrl());
        if (itemNameText != null) {
            itemNameText.setText(item.getItemName());
        }
        bindTags(item.getTags(), itemView);

        // The coupon marker appears only when the item asks for it and is GONE otherwise, so a
        // recycled row does not keep it.
        couponFlagText.setVisibility(item.showCouponFlag() ? View.VISIBLE : View.GONE);
    }
}
