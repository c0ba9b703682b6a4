/*
 * Binds one benefit card whose width and image size the constructor derives from the screen width.
 * A tap anywhere on the card opens the benefit's link and logs a square_equity_cli event with its
 * content type, codes and id, reading the equity field that bind sets. bind fills the image, name
 * and prices, picks which price badge to show, and shows up to two tags from the item's tag list.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.base.BaseViewHolder;
import com.meldadex.code.entity.viewModel.NewMemberEquityViewModel;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.widget.roundedimageview.RoundedImageView;
import com.meldadex.router.Router;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Description : 权益viewHolder
 *
 */
public class NewMemberEquityViewHolder extends BaseViewHolder<NewMemberEquityViewModel> {

    private final RoundedImageView image;
    private final TextView nameText;
    private final TextView memberPriceText;
    private final ImageView memberPriceLogo;
    private final TextView vipWwText;
    private final TextView notMemberPriceText;
    private final TextView priceDescText;
    private final View couponFlagView;
    private final TextView tag1Text;
    private final TextView tag2Text;

    private NewMemberEquityViewModel equity;

    public NewMemberEquityViewHolder(View view) {
        super(view);
        final Context context = view.getContext();
        image = (RoundedImageView) findViewById(R.id.riv);
        nameText = (TextView) findViewById(R.id.tv_name);
        memberPriceText = (TextView) findViewById(R.id.tv_memberPrice);
        memberPriceLogo = (ImageView) findViewById(R.id.iv_memberPriceLogo);
        // vipWwText and tag1Text are both looked up by the id tv_tag1; bind writes the VIP text
        // first and the tag handling runs after it.
        vipWwText = (TextView) findViewById(R.id.tv_tag1);
        notMemberPriceText = (TextView) findViewById(R.id.tv_notMemberPrice);
        priceDescText = (TextView) findViewById(R.id.tv_priceDesc);
        couponFlagView = findViewById(R.id.tv_couponFlag);
        tag1Text = (TextView) findViewById(R.id.tv_tag1);
        tag2Text = (TextView) findViewById(R.id.tv_tag2);
        final ViewGroup.LayoutParams vlp = view.getLayoutParams();
        // View的宽度依据屏幕宽度计算
        int displayWidth = StringUtils.getScreenWidth(context);
        // For example, a 1080 px wide screen gives 150 * 1080 / 375 = 432 px. Multiplying before
        // dividing keeps integer division from truncating the ratio to 0.
        vlp.width = 150 * displayWidth / 375;
        view.setLayoutParams(vlp);
        final ViewGroup.LayoutParams ivlp = image.getLayoutParams();
        // The image spans the card width at a 162:115 ratio; for a 432 px card, 115 * 432 / 162 =
        // 306 after truncation.
        ivlp.height = 115 * vlp.width / 162;
        ivlp.width = vlp.width;
        image.setLayoutParams(ivlp);
        // The whole card takes the tap; equity must already be set by a bind with a non-null item.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.getInstance().open(v.getContext(), equity.getSkipUrl());
                StatisticsManager statisticsManager = StatisticsManager.getInstance();
                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                params.put("if_vip", statisticsManager.getVipFlag());
                params.put("content_type", equity.getContentType());
                params.put("seec_code", equity.getSeEc());
                params.put("ec_code", equity.getEc());
                params.put("equity_id", equity.getId());
                statisticsManager.trackEventWithParams(v.getContext(), "square_equity_cli", params);
            }
        });
    }

    @Override
    public void bind(final NewMemberEquityViewModel item) {
        // A null item leaves the card and the equity field unchanged.
        if (item == null) {
            return;
        }
        equity = item;
        ImageLoader.getInstance().displayImage(itemView.getContext(), item.getImgUrl(), image);
        nameText.setText(item.getEquityName());
        String memberPrice = item.getMemberPrice();
        memberPriceText.setText(memberPrice);
        // Badge rules: no member price hides both badge views, an equity type shows the logo image
        // with a default drawable, a merchant type shows the logo field as text, and any other
        // type shows neither.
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
        vipWwText.setText(item.getVipWWStr());
        notMemberPriceText.setText(item.getNotMemberPrice());

        // Null or empty tags leave tag1 INVISIBLE, keeping its space, and tag2 GONE; one tag fills
        // tag1; two or more fill both slots from the first two entries and ignore the rest.
        List<String> tags = item.getTags();
        if (tags != null) {
            switch (tags.size()) {
                case 0:
                    tag1Text.setVisibility(View.INVISIBLE);
                    tag2Text.setVisibility(View.GONE);
                    break;
                case 1:
                    String tag1 = tags.get(0);
                    tag1Text.setText(emptyIfBlank(tag1));
                    tag1Text.setVisibility(View.VISIBLE);
                    tag2Text.setVisibility(View.GONE);
                    break;
                default:
                    String tag1_2 = tags.get(0);
                    String tag2 = tags.get(1);
                    tag1Text.setText(emptyIfBlank(tag1_2));
                    tag2Text.setText(emptyIfBlank(tag2));
                    tag1Text.setVisibility(View.VISIBLE);
                    tag2Text.setVisibility(View.VISIBLE);
            }
        } else {
            tag1Text.setVisibility(View.INVISIBLE);
            tag2Text.setVisibility(View.GONE);
        }

        // The coupon marker is reset on every bind so a recycled card only shows it when the item
        // asks for it.
        couponFlagView.setVisibility(item.showCouponFlag() ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns "" for anything StringUtils.isEmpty treats as empty, so the tag views get an empty
     * string rather than the raw value.
     */
    private String emptyIfBlank(String str) {
        return StringUtils.isEmpty(str) ? "" : str;
    }
}
