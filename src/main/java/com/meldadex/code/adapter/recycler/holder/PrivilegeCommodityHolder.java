/*
 * Binds a privilege product into an equity card row with a name, an image, a member price line and
 * a struck-through original price. The base EquityCardViewHolder supplies the shared views and the
 * position. The overrides answer its URL, label and tracking hooks from the entity, and
 * bindContent stores that entity for getTrackingParams to read.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.base.EquityCardViewHolder;
import com.meldadex.code.entity.PrivilegeCommodityEntity;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.ImageLoader;

import java.util.LinkedHashMap;

public class PrivilegeCommodityHolder extends EquityCardViewHolder<PrivilegeCommodityEntity> {
    private final TextView descText1;
    /**
     * 会员价
     */
    private final TextView descText2;
    /**
     * 原价
     */
    private final TextView descText3;
    private PrivilegeCommodityEntity entity;

    public PrivilegeCommodityHolder(View itemView) {
        super(itemView);
        descText1 = (TextView) findViewById(R.id.tv_desc1);
        descText2 = (TextView) findViewById(R.id.tv_desc2);
        descText3 = (TextView) findViewById(R.id.tv_desc3);
        // The original-price colour is set once here, since bindContent only changes this view's
        // text, visibility and paint flags.
        descText3.setTextColor(ContextCompat.getColor(itemView.getContext(),R.color.common_text_light_v3));
    }

    @Override
    protected LinkedHashMap<String, Object> getTrackingParams() {
        StatisticsManager m = StatisticsManager.getInstance();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("if_vip", m.getVipFlag());
        params.put("content_type", "service");
        params.put("seec_code", "");
        params.put("ec_code", position);
        // entity is set only in bindContent, so this method must not run before the first bind.
        params.put("equity_id", entity.id);
        return params;
    }

    @Override
    protected String getSkipUrl(PrivilegeCommodityEntity item) {
        return item.schemeUrl;
    }

    @Override
    protected String getLabel(PrivilegeCommodityEntity item) {
        return item.tag;
    }

    @Override
    protected void bindContent(PrivilegeCommodityEntity item) {
        entity = item;
        name.setText(item.equitiesName);

        // The first description line is not used for products and is hidden on every bind.
        descText1.setVisibility(View.GONE);

        String price = item.vipPrice;
        if (TextUtils.isEmpty(price)) {
            descText2.setVisibility(View.GONE);
        } else {
            descText2.setVisibility(View.VISIBLE);
            // Rule-based equities add 起 after the price, so vipPrice "99" gives "会员价：99起"; other
            // equities get "会员价：99".
            price = item.isRuleEquity == 1 ? "会员价：" + price + "起" :
                    "会员价：" + price;
            descText2.setText(price);
        }

        // Emptiness is tested on origPrice, but the text shown is origPriceStr. INVISIBLE rather
        // than GONE keeps the line's space when there is no original price.
        if (StringUtils.isEmpty(item.origPrice)) {
            descText3.setVisibility(View.INVISIBLE);
        } else {
            descText3.setVisibility(View.VISIBLE);
            descText3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            descText3.setText(item.origPriceStr);
        }

        ImageLoader.getInstance().displayImage(itemView.getContext(), item.picUrl, image);

    }

}
