/*
 * Shows the payment screen for a brand equity order. The equity comes from a parcelable extra or,
 * failing that, from JSON in the launch URI, and the screen closes at once if neither yields one.
 * The equity feeds the base class's coupon and balance views, the summary labels, and a
 * PayMethodSelector that lays out the payment options. A countdown to the equity's expire time
 * runs while the screen is open and is stopped in onDestroy.
 */
package com.meldadex.code.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbedor.mobilepayment.global.CPGlobalInfo;
import com.meldadex.code.R;
import com.meldadex.code.base.activity.BasePayActivity;
import com.meldadex.code.entity.BrandEquity;
import com.meldadex.code.entity.BrandSchemeEquity;
import com.meldadex.code.entity.wrapper.CouponAndBalanceModel;
import com.meldadex.code.pay.PayMethodSelector;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.GsonHelper;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.ChronometerView;
import com.meldadex.code.view.RepeatLoadingView;
import com.meldadex.code.widget.roundedimageview.RoundedImageView;

public class BrandPrivilegePayActivity extends BasePayActivity {

    /**
     * Returned to the base class through getCouponModel. It is null only when parsing failed, and
     * in that case the activity finishes before building any views.
     */
    private BrandEquity equity;
    /**
     * Kept as a field so onDestroy can stop the countdown. It stays null when onCreate returns
     * early.
     */
    private ChronometerView timer;
    @Override
    protected CouponAndBalanceModel getCouponModel() {
        return equity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_brand_privilege_pay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        equity = parseEquity(getIntent());
        if (equity == null) {
            finish();
            return;
        }

        // A logged-out user is sent to login with request code 1111, but setup below still runs,
        // so the page is built behind the login screen.
        if(!LoginManager.getInstance().isLoggedIn(this)){
            Intent loginIntent = new Intent(this, LoginActivity.class);
            loginIntent.putExtra("show_improve_info", false);
            startActivityForResult(loginIntent,1111);
        }
        findViewById(R.id.header_right_share).setVisibility(View.INVISIBLE);
        findViewById(R.id.header_right_share_snap_wechat).setVisibility(View.INVISIBLE);
        findViewById(R.id.header_left_back).setOnClickListener(this);

        initCouponView(equity.supportBalance(), equity.supportCoupon(), equity.getTotalBalance(), equity.getTotalPrice(),
                equity.getSubscribeType(), equity.getOrderId(), equity.id, equity.schemeUrl);
        TextView headerTitle = (TextView) findViewById(R.id.header_txt_title);
        LinearLayout payModeLayout = (LinearLayout) findViewById(R.id.pay_mode_layout);
        TextView title = (TextView) findViewById(R.id.title_tv);
        RepeatLoadingView loadingView = (RepeatLoadingView) findViewById(R.id.loading_view);
        timer = (ChronometerView) findViewById(R.id.timer_ch);
        TextView tvTotal=(TextView)findViewById(R.id.tv_total);
        RoundedImageView rivBrand=(RoundedImageView)findViewById(R.id.riv_brand);
        TextView tvUnitPrice=(TextView)findViewById(R.id.tv_unitPrice);
        TextView tvValidityPeriod=(TextView)findViewById(R.id.tv_validityPeriod);

        headerTitle.setText(getResources().getString(R.string.common_pay));
        // expireTime must hold a numeric string, because Long.parseLong throws
        // NumberFormatException on null or non-digit text and onCreate would crash.
        long endTime = Long.parseLong(equity.expireTime);
        timer.setMaxNum(endTime);
        timer.start();
        // leave the page once the payment time runs out
        timer.setChronometerViewTickListener(new ChronometerView.TickListener()
        {

            @Override
            public void onTick(long timeLeft) {
                // Only an exact zero closes the page, and CPGlobalInfo.init() is called before
                // finish().
                if (timeLeft == 0) {
                    CPGlobalInfo.init();
                    BrandPrivilegePayActivity.this.finish();
                }
            }
        });

        // Each part is added only when its field is non-empty. For example, quantity 2 and
        // payAmount 19.9 give "共 2 份 总计 19.9 元". With only payAmount set, the text starts with a
        // space, and with neither set the label becomes empty.
        StringBuilder builder=new StringBuilder();
        if(!StringUtils.isEmpty(equity.quantity)){
            builder.append("共 ");
            builder.append(equity.quantity);
            builder.append(" 份");
        }
        if (!StringUtils.isEmpty(equity.payAmount)) {
            builder.append(" 总计 ");
            builder.append(equity.payAmount);
            builder.append(" 元");
        }
        tvTotal.setText(builder.toString());
        ImageLoader.getInstance().displayImage(this,equity.picUrl,rivBrand);
        if (!StringUtils.isEmpty(equity.vipPrice)) {
            tvUnitPrice.setText(equity.vipPrice + " 元");
        }
        if (!StringUtils.isEmpty(equity.orderDaysDisp)) {
            tvValidityPeriod.setText(equity.orderDaysDisp);
        }
        // Also stores the name in the inherited title field.
        title.setText(this.title = equity.equitiesName);

        // The selector fills payModeLayout with payment methods when updatePayMethodContainer is
        // called.
        payManager = new PayMethodSelector(payModeLayout, equity.payAmount,
             2, equity.id,
                equity.orderNumber, loadingView, false, this, equity.subscribeType);
        payManager.updatePayMethodContainer();
    }

    /**
     * Prefers the parcelable "data" extra. Only when that is absent does it parse the URI's "data"
     * query parameter as BrandSchemeEquity JSON and convert it. Returns null when both are
     * missing, while malformed JSON makes Gson throw.
     */
    private BrandEquity parseEquity(Intent intent) {
        BrandEquity equity = (BrandEquity) intent.getParcelableExtra("data");
        if (equity == null) {
            Uri uri = intent.getData();
            if (uri != null) {
                String data = uri.getQueryParameter("data");
                if (data != null) {
                    BrandSchemeEquity brandSchemeEquity = GsonHelper.getInstance().gson.fromJson(data, BrandSchemeEquity.class);
                    if (brandSchemeEquity != null) {
                        equity = brandSchemeEquity.parseToBrandEntity();
                    }
                }
            }
        }
        return equity;
    }

    @Override
    protected void onDestroy() {
        // timer is null when onCreate returned early.
        if(timer!=null){
            timer.stop();
        }
        super.onDestroy();
    }
}
