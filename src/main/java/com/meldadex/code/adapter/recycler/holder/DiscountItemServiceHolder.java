/*
 * Reuses the discount row for a row of service entries. bindWithMargins gives the first item a
 * 15dp left margin and the last a 15dp right margin, then binds through the parent. The tracking
 * hook reports content type "service" instead of "list".
 */
package com.meldadex.code.adapter.recycler.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.retrofitok.responseEntity.DiscountItemEntity;
import com.meldadex.code.util.StringUtils;

import java.util.LinkedHashMap;

public class DiscountItemServiceHolder extends DiscountItemHolder {

    private int position;
    private DiscountItemEntity item;

    public DiscountItemServiceHolder(View itemView) {
        super(itemView);
    }

    public void bindWithMargins(DiscountItemEntity discount, int position, boolean isLast, int rvPosition) {
        this.position = rvPosition;
        item = discount;

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        // Both margins are set on every bind, zeros included, because a recycled view may still
        // carry an earlier position's edge margin. A one-item list gets 15dp on both sides. The
        // left check uses the position argument, not rvPosition.
        int right = isLast ? StringUtils.dpToPx(itemView.getContext(), 15) : StringUtils.dpToPx(itemView.getContext(), 0);
        int left = (position == 0) ? StringUtils.dpToPx(itemView.getContext(), 15) : StringUtils.dpToPx(itemView.getContext(), 0);
        params.setMargins(left, 0, right, 0);
        itemView.setLayoutParams(params);

        super.bindDiscount(discount);
    }

    @Override
    protected void openVoucherList(View root) {
        StatisticsManager statisticsManager = StatisticsManager.getInstance();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("if_vip", statisticsManager.getVipFlag());
        // The URL comes from the stored item, so bindWithMargins must run before a click.
        params.put("url", item.getScheme());
        params.put("content_type", "service");
        statisticsManager.trackEventWithParams(root.getContext(),"voucher_list_cli", params);
    }

}
