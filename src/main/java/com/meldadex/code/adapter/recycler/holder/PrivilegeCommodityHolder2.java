/*
 * Binds a privilege commodity into the base equity card. It adds three description lines to the
 * card's name and image, and supplies the label, target URL and tracking parameters that the base
 * class asks for. hostMode is fixed at construction and is false for the one-argument constructor.
 * It decides which name, price field, district field and image URL are used.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.base.EquityCardViewHolder;
import com.meldadex.code.entity.PrivilegeCommodityEntity;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PrivilegeCommodityHolder2 extends EquityCardViewHolder {

    private final TextView desc1View;

    private final TextView desc2View;

    private final TextView desc3View;

    private PrivilegeCommodityEntity commodity;

    private final boolean hostMode;

    public PrivilegeCommodityHolder2(View itemView) {
        this(itemView, false);
    }

    public PrivilegeCommodityHolder2(View itemView, boolean hostMode) {
        super(itemView);
        desc1View = (TextView) findViewById(R.id.tv_desc1);
        desc2View = (TextView) findViewById(R.id.tv_desc2);
        desc3View = (TextView) findViewById(R.id.tv_desc3);
        this.hostMode = hostMode;
    }


    /**
     * Reads commodity, so bind must have run first. ec_code comes from the inherited position, and
     * seec_code is always empty.
     */
    @Override
    protected LinkedHashMap<String, Object> getTrackingParams() {
        StatisticsManager statisticsManager = StatisticsManager.getInstance();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("if_vip", statisticsManager.getVipFlag());
        params.put("content_type", "service");
        params.put("seec_code", "");
        params.put("ec_code", position);
        params.put("equity_id", commodity.id);

        return params;
    }


    /**
     * The label and skip-URL overrides cast the raw data to PrivilegeCommodityEntity and delegate
     * to protected hooks that subclasses can override.
     */
    @Override
    protected String getLabel(Object data) {
        return getTag( (PrivilegeCommodityEntity) data);
    }

    @Override
    protected String getSkipUrl(Object data) {
        return getSchemeUrl( (PrivilegeCommodityEntity) data);
    }

    @Override
    protected void bindContent(Object object) {
        bind( (PrivilegeCommodityEntity) object );
    }

    protected String getTag(PrivilegeCommodityEntity commodity) {
        return commodity.tag;
    }

    protected String getSchemeUrl(PrivilegeCommodityEntity commodity) {
        return commodity.schemeUrl;
    }


    protected void bind(PrivilegeCommodityEntity commodity) {
        this.commodity = commodity;
        name.setText(hostMode ? commodity.hostName : commodity.objectName);

        // Only non-empty parts are collected, so the joined line has no blank segments. Example:
        // with hostMode false, avgPrice "80", an empty cuisineStyle and businessesDistrict "D",
        // the list holds two parts, the prefixed price and "D".
        ArrayList<String> desc1Set = new ArrayList<>();
        if (hostMode) {
            if (!StringUtils.isEmpty(commodity.price)) {
                desc1Set.add(commodity.price);
            }
        } else {
            if (!StringUtils.isEmpty(commodity.avgPrice)) {
                desc1Set.add("人均：" + commodity.avgPrice);
            }
        }
        if (!StringUtils.isEmpty(commodity.cuisineStyle)) {
            desc1Set.add(commodity.cuisineStyle);
        }
        // The two modes read differently spelled district fields: businessDistrict in host mode
        // and businessesDistrict otherwise.
        if (hostMode) {
            if (!StringUtils.isEmpty(commodity.businessDistrict)) {
                desc1Set.add(commodity.businessDistrict);
            }
        } else {
            if (!StringUtils.isEmpty(commodity.businessesDistrict)) {
                desc1Set.add(commodity.businessesDistrict);
            }
        }
        desc1View.setText(StringUtils.join(desc1Set));

        String desc2 = commodity.highlight;
        // The highlight line is hidden when empty and shown again otherwise, so a recycled card
        // matches the current item.
        if (TextUtils.isEmpty(desc2)) {
            desc2View.setVisibility(View.GONE);
        } else {
            desc2View.setVisibility(View.VISIBLE);
            desc2View.setText(desc2);
        }

        desc3View.setText(commodity.equitiesName);


        // Host mode shows the equity picture; otherwise the commodity picture is shown.
        String imageUrl = hostMode ? commodity.equitiesPic : commodity.picUrl;
        ImageLoader.getInstance().displayImage(itemView.getContext(), imageUrl, image);

    }
}
