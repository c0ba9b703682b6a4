/*
 * Binds a hotel privilege entry into an equity card row with an image, a name, a zone line and a
 * price line. The base EquityCardViewHolder supplies the shared views and the position.
 * getSkipUrl, getLabel and getTrackingParams answer its hooks from the entity. bindContent stores
 * the entity that getTrackingParams later reads.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.base.EquityCardViewHolder;
import com.meldadex.code.entity.HotelPrivilegeEntity;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 酒店权益
 */
public class HotelPrivilegeHolder2 extends EquityCardViewHolder<HotelPrivilegeEntity> {
    /**
     * 城市区域
     */
    private final TextView zoneText;
    /**
     * 价格
     */
    private final TextView priceText;
    private HotelPrivilegeEntity entity;

    public HotelPrivilegeHolder2(View itemView) {
        super(itemView);
        zoneText = (TextView) findViewById(R.id.tv_desc1);
        priceText = (TextView) findViewById(R.id.tv_desc2);
    }

    @Override
    protected LinkedHashMap<String, Object> getTrackingParams() {
        StatisticsManager m = StatisticsManager.getInstance();
        // A LinkedHashMap keeps keys in the order they are put, so the parameters always come out
        // in this order; seec_code is always sent as an empty string.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("if_vip", m.getVipFlag());
        params.put("content_type", "service");
        params.put("seec_code", "");
        params.put("ec_code", position);
        params.put("equity_id", entity.id);
        // This reads entity, which is set in bindContent, so it needs to be called after a bind.
        return params;
    }

    @Override
    protected String getSkipUrl(HotelPrivilegeEntity item) {
        return item.schemeUrl;
    }

    @Override
    protected String getLabel(HotelPrivilegeEntity item) {
        return item.tag;
    }

    @Override
    protected void bindContent(HotelPrivilegeEntity item) {
        entity = item;

        ImageLoader.getInstance().displayImage(itemView.getContext(), item.picUrl, image);

        name.setText(item.equitiesName);

        // Only a non-empty zone name and a non-empty business district are joined, so a missing
        // part adds no empty piece; with neither present, the join gets an empty list.
        ArrayList<String> zoneStrs = new ArrayList<>();
        if (!StringUtils.isEmpty(item.zoneName)) {
            zoneStrs.add(item.zoneName);
        }
        if (!StringUtils.isEmpty(item.businessesDistrict)) {
            zoneStrs.add(item.businessesDistrict);
        }
        zoneText.setText(StringUtils.join(zoneStrs));

        // The line shows when either part is non-null, and a null part becomes an empty string.
        // For example, highlight "From " with vipPrice "199" gives "From 199", and vipPrice alone
        // gives "199". Non-null empty strings still make the line visible.
        if (item.highlight != null || item.vipPrice != null) {
            priceText.setVisibility(View.VISIBLE);
            String priceStr = (item.highlight == null ? "" : item.highlight) +
                    (item.vipPrice == null ? "" : item.vipPrice);
            priceText.setText(priceStr);
        } else {
            priceText.setVisibility(View.GONE);
        }

    }
}
