/*
 * Header row for a coupon list that shows a single title string.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;

public class CouponTitleViewHolder extends RecyclerView.ViewHolder {

    private final TextView titleText;

    public CouponTitleViewHolder(View itemView) {
        super(itemView);
        titleText = (TextView) itemView.findViewById(R.id.item_coupon_tip_title);
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }
}
