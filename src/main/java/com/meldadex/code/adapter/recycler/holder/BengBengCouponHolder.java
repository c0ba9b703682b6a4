/*
 * Renders one coupon row in a recycler list. The constructor looks up seven text views and hands
 * the operation button to the base class's click wiring. bindData casts the item and delegates to
 * bindCoupon, which fills the texts and copies the coupon's scheme URL, status, id and activity id
 * onto the holder. It then picks the symbol view by discount type and a full colour and background
 * set by status. Holders are reused across rows, so every style branch sets the same properties
 * and no colours or clickability carry over from an earlier coupon.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.base.ClickableViewHolder;
import com.meldadex.code.entity.bengbeng.BengBengCouponEntity;

public class BengBengCouponHolder extends ClickableViewHolder {

    private TextView amountView;
    private TextView moneyLogoView;
    private TextView ruleView;
    private TextView flagView;
    private TextView nameView;
    private TextView expireView;
    private TextView operationView;

    private String schemeUrl;
    private String status;
    private String couponId;
    private String activityId;


    public BengBengCouponHolder(View itemView) {
        super(itemView);
        amountView = (TextView) findViewById(R.id.tv_amount);
        moneyLogoView = (TextView) findViewById(R.id.tv_money_logo);
        flagView = (TextView) findViewById(R.id.tv_flag);
        ruleView = (TextView) findViewById(R.id.tv_rule);
        nameView = (TextView) findViewById(R.id.tv_name);
        expireView = (TextView) findViewById(R.id.tv_expireDesc);
        operationView = (TextView) findViewById(R.id.tv_operation);
        // The operation button is the only view handed to the base class's click wiring;
        // bindCoupon switches its clickability for each status.
        setClickListenerOn(operationView);
    }

    @Override
    protected void bindData(Object data) {
        // The cast assumes the adapter binds only BengBengCouponEntity items to this holder; any
        // other type throws ClassCastException.
        bindCoupon( (BengBengCouponEntity) data );
    }

    protected void bindCoupon(BengBengCouponEntity coupon) {
        amountView.setText(coupon.getDiscountValueDesc());
        ruleView.setText(coupon.getRule());
        nameView.setText(coupon.getCouponName());
        expireView.setText(coupon.getExpireDesc());
        operationView.setText(coupon.getBtnText());
        // These are copied on every bind so the holder's fields describe the coupon currently
        // shown, not one bound earlier into the same recycled view.
        schemeUrl = coupon.getSchemeUrl();
        status = coupon.getStatus();
        couponId = coupon.getId();
        activityId = coupon.getActivityId();

        // Discount type "4" shows the flag view in place of the money symbol; any other value,
        // including null, shows the symbol and hides the flag. Both views are set either way so a
        // recycled row never shows both.
        if ("4".equals(coupon.getDiscountType())) {
            moneyLogoView.setVisibility(View.GONE);
            flagView.setVisibility(View.VISIBLE);
        } else {
            moneyLogoView.setVisibility(View.VISIBLE);
            flagView.setVisibility(View.GONE);
        }

        // A null status is mapped to "" because a switch on a null String throws
        // NullPointerException; "" then falls to default and gets the past-due look.
        switch (status == null ? "" : status) {
            // Statuses "2" and "1" share the red palette and a clickable button. They differ only
            // in the button: "2" gets a white outlined background with red text, and "1" a filled
            // background with white text.
            case "2":
                expireView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_ff5c60));
                itemView.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.icon_bg_bengbeng_coupon));
                amountView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_EF253E));
                moneyLogoView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_EF253E));
                flagView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_EF253E));
                operationView.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.shape_bg_white_stroke_ff5c60_r10));
                operationView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_EF253E));
                operationView.setClickable(true);
                break;
            case "0":   // past due;
                applyPastDueStyle();
                break;
            case "1":
                itemView.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.icon_bg_bengbeng_coupon));
                expireView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_ff5c60));
                amountView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_EF253E));
                moneyLogoView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_EF253E));
                flagView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_EF253E));
                operationView.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.shape_bg_ff5c60_r10));
                operationView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
                operationView.setClickable(true);
                break;
            // Status "3" keeps the red palette of the cases above but greys the button and makes
            // it unclickable.
            case "3":
                expireView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_ff5c60));
                itemView.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.icon_bg_bengbeng_coupon));
                amountView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_EF253E));
                moneyLogoView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_EF253E));
                flagView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_EF253E));
                operationView.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.shape_bg_ddd_r10));
                operationView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
                operationView.setClickable(false);
                break;
            // Any unrecognised status, including a null mapped to "", is styled like "0": greyed
            // out with the button disabled.
            default:
                applyPastDueStyle();
                break;
        }
    }

    /**
     * Shared by status "0" and the default branch. It swaps to the past-due background, greys the
     * expiry, amount, symbol and flag text, and disables the button. It sets every property the
     * other branches set, so it fully replaces a previous row's style.
     */
    private void applyPastDueStyle() {
        itemView.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.icon_bg_bengbeng_coupon_past_due));
        expireView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_A5A4A4));
        amountView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_A5A4A4));
        moneyLogoView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_A5A4A4));
        flagView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_A5A4A4));
        operationView.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.shape_bg_ddd_r10));
        operationView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
        operationView.setClickable(false);
    }
}
