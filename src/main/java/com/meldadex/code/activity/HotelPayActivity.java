/*
 * Shows the payment screen for a hotel order passed in the intent under "info", and closes at once
 * when that extra is missing. A countdown starts from the order's remaining pay time. When it
 * reaches zero, the user is sent to the order list. Payment options come from a PayMethodSelector
 * built from the order's amount, id, number and subscribe type. The same order, viewed as a
 * CouponAndBalanceModel, feeds the base class's coupon and balance setup and is returned by
 * getCouponModel. If nobody is logged in, the login screen is opened for a result while the rest
 * of the screen is still built.
 */
package com.meldadex.code.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.base.activity.BasePayActivity;
import com.meldadex.code.entity.BookHotelFinish;
import com.meldadex.code.entity.wrapper.CouponAndBalanceModel;
import com.meldadex.code.pay.PayMethodSelector;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.ChronometerView;
import com.meldadex.code.view.RepeatLoadingView;

public class HotelPayActivity extends BasePayActivity {

    private LinearLayout payModeLayout;
    private TextView payModeView;
    private TextView priceView;
    private TextView descView;
    private TextView bookRoomsView;
    private RepeatLoadingView loadingView;
    private TextView titleView;
    private ChronometerView timerView;
    private BookHotelFinish orderInfo;
    /**
     * Request code for the LoginActivity that onCreate starts when the user is not logged in.
     */
    private final int loginRequestCode = 1111;
    /**
     * Starts at 30 * 60 = 1800, but onCreate always overwrites it with the order's remainPayTime
     * before the timer reads it.
     */
    private long remainingPayTime = 30 * 60;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hotel_pay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the order there is nothing to pay. The activity finishes and returns before any
        // view lookup or field access that would read orderInfo.
        orderInfo = getIntent().getParcelableExtra("info");
        if (orderInfo == null) {
            finish();
            return;
        }
        remainingPayTime = orderInfo.remainPayTime;
        // Login is started for a result, but onCreate does not wait for it: the header, timer, pay
        // methods and coupon views below are set up either way.
        if (!LoginManager.getInstance().isLoggedIn(this)) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("show_improve_info", false);
            startActivityForResult(intent, loginRequestCode);
        }

        View headerShareView = findViewById(R.id.header_right_share);
        headerShareView.setVisibility(View.INVISIBLE);

        View headerBackView = findViewById(R.id.header_left_back);
        headerBackView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.header_txt_title);
        title = getString(R.string.common_pay);
        titleView.setText(title);


        payModeLayout = (LinearLayout) findViewById(R.id.pay_mode_layout);
        payModeView = (TextView) findViewById(R.id.pay_mode_tv);
        priceView = (TextView) findViewById(R.id.price_tv);
        descView = (TextView) findViewById(R.id.desc_tv);
        bookRoomsView = (TextView) findViewById(R.id.tv_bookRooms);
        loadingView = (RepeatLoadingView) findViewById(R.id.loading_view);
        timerView = (ChronometerView) findViewById(R.id.timer_ch);
        // The countdown's upper bound is the order's remaining pay time. The tick listener is
        // attached right after start.
        timerView.setMaxNum(remainingPayTime);
        timerView.start();
        timerView.setChronometerViewTickListener(new ChronometerView.TickListener() {
            @Override
            public void onTick(long time) {
                // Payment time is up: leave for the order list
                if (time == 0L) {
                    startActivity(new Intent(HotelPayActivity.this, OrderManagerActivity.class));
                    finish();
                }
            }
        });
        // payManager is a field inherited from BasePayActivity. The literals 1 and false are
        // passed to the selector as they stand. updatePayMethodContainer is then called on the
        // fresh instance.
        payManager = new PayMethodSelector(payModeLayout, orderInfo.payAmount,
                1, orderInfo.id, orderInfo.orderNumber, loadingView, false, this, orderInfo.subscribeType);
        payManager.updatePayMethodContainer();
        priceView.setText(orderInfo.payAmount);
        descView.setText(orderInfo.orderDaysDisp);
        bookRoomsView.setText(orderInfo.roomNightDesc);

        // BookHotelFinish is used here through its CouponAndBalanceModel type, so the balance and
        // coupon figures come from the same order object that getCouponModel returns.
        CouponAndBalanceModel couponAndBalanceModel = orderInfo;
        boolean supportBalance = couponAndBalanceModel.supportBalance();
        boolean isSupportCoupon = couponAndBalanceModel.supportCoupon();
        Double blance = couponAndBalanceModel.getTotalBalance();
        Double totalPrice = couponAndBalanceModel.getTotalPrice();
        String subscribeType = couponAndBalanceModel.getSubscribeType();
        String orderId = couponAndBalanceModel.getOrderId();
        String id = orderInfo.id;
        String orderNumber = orderInfo.schemeUrl;
        // initCouponView comes from the base class and receives the support flags, amounts and
        // identifiers gathered just above.
        initCouponView(supportBalance, isSupportCoupon, blance, totalPrice, subscribeType, orderId, id, orderNumber);
    }

    @Override
    protected CouponAndBalanceModel getCouponModel() {
        return orderInfo;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timerView is still null when onCreate finished early because the order was missing,
        // hence the check before stopping it.
        if (timerView != null) {
            timerView.stop();
        }
    }
}
