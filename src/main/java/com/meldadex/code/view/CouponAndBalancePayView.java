/*
 * Splits an order total between a coupon, the account balance and the amount still to pay, and
 * shows the result in a coupon row, a balance row and an external PayBtn. bindData stores the
 * total, the balance cap and the button, and must run first because every later calculation reads
 * them. selectCoupon and toggleBalance use the same order: set the coupon discount, recompute how
 * much balance is used, then rewrite the pay button. Clicks on the rows only go to
 * PayClickCallback, and the host decides whether to call selectCoupon or toggleBalance.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.CouponCode;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringNumbers;

import java.text.DecimalFormat;

/**
 * 控制优惠券和余额选取的View
 */

public class CouponAndBalancePayView extends FrameLayout implements View.OnClickListener {

    private TextView couponText;
    private View balanceLine;
    private TextView balanceLeftView;
    private TextView balanceRightView;

    private PayBtn payButton;

    private String couponId;

    /**
     * Read only when no coupon is chosen, to pick the placeholder text. It must be set before
     * selectCoupon(null) for its value to show.
     */
    private boolean hasCoupon;  // 是否有可选coupon
    private Double couponDiscount; // 优惠券折扣

    private boolean balanceEnabled; // 是否启用余额
    // 是否启用优惠券
    private boolean couponEnabled;

    // 使用的余额
    private Double usedBalance;
    //进行支付的余额
    private Double balanceToPay;

    private Double orderTotal;
    private Double balanceLimit;

    /**
     * bindData sets this to balanceEnabled, so the balance starts selected whenever it can be
     * used.
     */
    private boolean balanceSelected = true;

    DecimalFormat priceFormat = new DecimalFormat("0.00");
    private final Drawable arrowDrawable;

    public interface PayClickCallback {
        void onCouponClick();

        void onBalanceClick();
    }

    private PayClickCallback clickCallback;

    public CouponAndBalancePayView(@NonNull Context context) {
        this(context, null);
    }

    public CouponAndBalancePayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponAndBalancePayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View root = LayoutInflater.from(getContext()).inflate(R.layout.include_pay_coupon_balance, this, true);

        couponText = (TextView) root.findViewById(R.id.tv_coupon);
        couponText.setOnClickListener(this);
        balanceLine = root.findViewById(R.id.line);
        balanceLeftView = (TextView) root.findViewById(R.id.tv_balanceLeft);
        balanceRightView = (TextView) root.findViewById(R.id.tv_balanceRight);
        balanceRightView.setOnClickListener(this);

        arrowDrawable = ContextCompat.getDrawable(context, R.drawable.icon_brown_arrow);
        // setCompoundDrawables shows a drawable only within its bounds, so the bounds are set once
        // here from its minimum size.
        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
    }

    public void bindData(boolean isBalanceEnabled,
                         boolean isCouponEnabled,
                         Double balance,
                         Double orderTotal,
                         PayBtn payButton) {
        this.orderTotal = orderTotal;
        this.payButton = payButton;

        balanceEnabled = isBalanceEnabled;
        couponEnabled = isCouponEnabled;
        balanceSelected = balanceEnabled;
        if (!balanceEnabled) {
            hideBalance();
            balanceLimit = 0d;
        } else {
            balanceLimit = balance;
        }

        // 初始化，没有coupon
        selectCoupon(null);
    }


    /**
     * 选择优惠券后进行的Button样式设置
     *
     * @param code 优惠券
     */
    public void selectCoupon(CouponCode code) {
        // The coupon must be applied first because recalcBalance subtracts couponDiscount.
        applyCoupon(code);
        refreshBalanceView();
        updatePayButton();
    }

    private void updatePayButton() {
        payButton.setPayMoneyContent("立即支付 ");
        payButton.setPayTitle(priceFormat.format(getPayableAmount()) + " 元");
    }

    /**
     * 包装重新计算余额
     */
    private void recalcBalance() {
        if (!balanceEnabled) {
            usedBalance = 0d;
            balanceToPay = 0d;
            return;
        }

        // The balance covers what the coupon leaves, capped at balanceLimit. For example, a total
        // of 100, a discount of 20 and a balance of 50 give 80, capped to 50. With a balance of
        // 200, all 80 is used. A discount of 100 or more gives 0.
        double value = orderTotal - couponDiscount;
        if (0 > value || 0 == value) {
            value = 0d;
        } else {
            value = balanceLimit - value > 0 ? value : balanceLimit;
        }
        if (balanceSelected) {
            balanceToPay = value;
            usedBalance = value;
        } else {
            balanceToPay = 0d;
            usedBalance = 0d;
        }
    }

    /**
     * 最终支付金额，订单总额 减去 金额
     *
     * @return 返回金额
     */
    public Double getPayableAmount() {
        // Continuing the example, 100 minus 50 of balance minus 20 of discount leaves 30. The
        // floor at 0 covers a discount larger than the total.
        double totalPay = orderTotal - getUsedBalance() - couponDiscount;
        if (totalPay < 0) {
            totalPay = 0;
        }

        return totalPay;
    }

    private void refreshBalanceView() {
        recalcBalance();

        // priceFormat keeps two decimals, so 50 shows as "50.00 元".
        String balanceStr = priceFormat.format(balanceToPay)+ " 元";
        balanceRightView.setText(balanceStr);
    }

    private void hideBalance() {
        balanceRightView.setVisibility(GONE);
        balanceLeftView.setVisibility(GONE);
        balanceLine.setVisibility(GONE);
    }

    /**
     * 选取优惠券
     */
    public void applyCoupon(CouponCode code) {
        if(couponEnabled) {
            couponText.setCompoundDrawables(null, null, arrowDrawable, null);
            if (code == null) {
                couponId = null;
                couponDiscount = 0d;
                if (hasCoupon) {
                    couponText.setText("请选择优惠券");
                } else {
                    couponText.setText("无可用优惠券");
                }

            } else {
                couponId = code.promocode;
                couponDiscount = StringNumbers.parseDoubleSafe(code.discountAmount);
                // This text uses Double's own formatting, such as 20.0, not priceFormat.
                String text = "优惠金额：" + couponDiscount;
                couponText.setText(text);
            }
        } else { // 设置不支持优惠券样式
            couponDiscount = 0d;
            couponText.setText("不支持优惠券");
            couponText.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     *
     * @return 优惠券id
     */
    public String getCouponId() {
        return couponId;
    }

    /**
     *
     * @return 使用的余额
     */
    public Double getUsedBalance() {
        return usedBalance;
    }

    /**
     * 改变选取余额
     */
    public void toggleBalance() {
        // When the balance is disabled, recalcBalance returns zeros, so toggling changes the icon
        // and color but not the amounts.
        balanceSelected = !balanceSelected;

        Drawable drawable;
        String balanceTag;
        if (balanceSelected) {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_select_balance);
            balanceRightView.setTextColor(ContextCompat.getColor(getContext(), R.color.common_text));
            balanceTag = "1";
        } else {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_not_select_balance);
            balanceRightView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_c));
            balanceTag = "0";
        }
        // Records the new choice as "1" for selected and "0" for not selected.
        StatisticsManager.getInstance().trackEventWithValue(getContext(), "pay_useBalance", balanceTag);
        // The relative variant sets the bounds from the drawable's intrinsic size, so no setBounds
        // call is needed here.
        balanceRightView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);

        refreshBalanceView();
        updatePayButton();
    }

    public void setClickCallback(PayClickCallback callback) {
        clickCallback = callback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Does not toggle the balance. The callback owner decides whether to call
            // toggleBalance.
            case R.id.tv_balanceRight:
                if (clickCallback != null) {
                    clickCallback.onBalanceClick();
                }
                break;
            case R.id.tv_coupon:
                // Coupon clicks are dropped while coupons are disabled.
                if (couponEnabled) {
                    if (clickCallback != null) {
                        clickCallback.onCouponClick();
                    }
                }
                break;
        }
    }

    /**
     * 是否有可用优惠券
     */
    public void setHasCoupon(boolean hasCoupon) {
        this.hasCoupon = hasCoupon;
    }
}
