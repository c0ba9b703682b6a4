/*
 * Shows one discount entry with an icon, title and subtitle. A tap anywhere in the row first
 * records a "voucher_list_cli" analytics event and then routes to the entry's scheme URL.
 * bindDiscount stores the URL and the click handler reads it at click time, so a click always uses
 * the most recently bound entry. openVoucherList is the overridable tracking step.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.base.BaseViewHolder;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.retrofitok.responseEntity.DiscountItemEntity;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.router.Router;

import java.util.LinkedHashMap;

public class DiscountItemHolder extends BaseViewHolder<DiscountItemEntity> {
    private final ImageView logoView;
    private final TextView titleView;
    private final TextView subTitleView;

    private String schemeUrl;

    public DiscountItemHolder(final View root) {
        super(root);
        logoView = (ImageView) root.findViewById(R.id.iv_logo);
        titleView = (TextView) root.findViewById(R.id.tv_title);
        subTitleView = (TextView) root.findViewById(R.id.tv_subTitle);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracking is sent before the route is opened. Both use schemeUrl as last bound,
                // which is still null if no entry has been bound yet.
                openVoucherList(root);
                Router.getInstance().open(root.getContext(), schemeUrl);
            }
        });
    }

    /**
     * Builds an insertion-ordered parameter map holding the VIP flag, the bound URL and content
     * type "list", then sends it as the event's parameters.
     */
    protected void openVoucherList(View root) {
        StatisticsManager statisticsManager = StatisticsManager.getInstance();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("if_vip", statisticsManager.getVipFlag());
        params.put("url", schemeUrl);
        params.put("content_type", "list");
        statisticsManager.trackEventWithParams(root.getContext(),"voucher_list_cli", params);

    }

    public void bindDiscount(DiscountItemEntity discount) {
        // A null entry returns early and leaves whatever an earlier bind put into the views and
        // schemeUrl.
        if (discount == null) {
            return;
        }
        schemeUrl = discount.getScheme();
        ImageLoader.getInstance().displayWithPlaceholder(itemView.getContext(), discount.getIcon(), logoView);
        // A null title or subtitle is shown as empty text.
        titleView.setText(discount.getTitle() == null ? "" : discount.getTitle());
        subTitleView.setText(discount.getSubTitle() == null ? "" : discount.getSubTitle());
    }

}
