/*
 * Shows the empty state of a coupon list. It has a fixed "no coupon" picture, a tip line and an
 * optional clickable coupon-tip row. The type passed at construction decides where a tap on that
 * row leads. With type 0 it opens the free-coupon list screen. Any other value opens a scheme URL
 * that is read from the app config.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.CouponFreeNoUseActivity;
import com.meldadex.code.cache.AppConfigStore;
import com.meldadex.code.util.StringUtils;
import com.meldadex.router.Router;

public class CouponEmptyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


    /**
     * Main tip text under the picture; bind always sets it.
     */
    private final TextView tipText;
    /**
     * Clickable row that holds the coupon tip. It is the only view here with a click listener.
     */
    private final RelativeLayout noUsedLayout;
    private final TextView couponTipText;
    /**
     * Picks the click target: 0 opens the activity and any other value uses the configured scheme
     * URL.
     */
    private final int type;

    public CouponEmptyViewHolder(View itemView, int type) {
        super(itemView);
        ImageView pictureView = (ImageView) itemView.findViewById(R.id.null_page_picture);
        tipText = (TextView) itemView.findViewById(R.id.null_page_tip);
        couponTipText = (TextView) itemView.findViewById(R.id.item_coupon_tip);
        pictureView.setImageResource(R.drawable.coupon_icon_nocoupon);
        noUsedLayout = (RelativeLayout) itemView.findViewById(R.id.noused_layout);
        this.type = type;
        noUsedLayout.setOnClickListener(this);
    }

    /**
     * Hides the row when couponTip is empty. It also hides the row when tip equals the
     * no_free_coupon_unuser_tip string, even if couponTip has text. Otherwise it shows the row
     * with couponTip.
     */
    public void bind(String tip, String couponTip) {
        if (StringUtils.isEmpty(couponTip)) {
            noUsedLayout.setVisibility(View.GONE);
        } else {
            noUsedLayout.setVisibility(View.VISIBLE);
            couponTipText.setText(couponTip);
            if (itemView.getContext().getString(R.string.no_free_coupon_unuser_tip).equals(tip)) {
                noUsedLayout.setVisibility(View.GONE);
            }
        }
        tipText.setText(tip);
    }


    @Override
    public void onClick(View v) {
        if (type == 0) {
            Intent intent = new Intent(v.getContext(), CouponFreeNoUseActivity.class);
            v.getContext().startActivity(intent);
        } else {
            // The URL comes from the "howToGetEquities" key in AppConfigStore and is handed to
            // Router as it is.
            String schemeUrl = AppConfigStore.getInstance(v.getContext()).getString("howToGetEquities");
            Router.getInstance().open(v.getContext(), schemeUrl, null);
        }
    }
}
