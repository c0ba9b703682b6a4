/*
 * List row that shows a single coupon tip line. A tap anywhere on the row opens the free-coupon
 * list activity.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.CouponFreeNoUseActivity;

public class CouponTipViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final TextView tipText;

    public CouponTipViewHolder(View itemView) {
        super(itemView);
        tipText = (TextView) itemView.findViewById(R.id.item_coupon_tip);
        // The whole item view is the click target, not just the text.
        itemView.setOnClickListener(this);
    }

    public void setTipText(String tip) {
        tipText.setText(tip);
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent(v.getContext(), CouponFreeNoUseActivity.class);
        v.getContext().startActivity(intent);
    }
}
