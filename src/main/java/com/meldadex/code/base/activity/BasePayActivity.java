/*
 * Base payment screen: subclasses supply the layout, the coupon model and payManager, and call
 * initCouponView to bind the coupon and balance view to the pay button. Tapping the pay bar copies
 * the chosen coupon, used balance and payable amount into payManager and starts payment. Results
 * arrive through onActivityResult, the payment result read in onResume and WeChat events on
 * EventBus, and all lead into the four PayResultListener methods. Failure and unknown outcomes are
 * tracked and reported to the server; success broadcasts an event, opens jumpUrl and closes the
 * screen.
 */
package com.meldadex.code.base.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.valbedor.mobilepayment.global.CPGlobalInfo;
import com.valbedor.mobilepayment.global.ResultInfo;
import com.valbedor.mobilepayment.utils.Utils;
import com.meldadex.code.R;
import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.activity.CouponActivity;
import com.meldadex.code.entity.AbstractObject;
import com.meldadex.code.entity.CouponCode;
import com.meldadex.code.entity.eventbus.WeixinPayEvent;
import com.meldadex.code.entity.wrapper.CouponAndBalanceModel;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.pay.PayMethodSelector;
import com.meldadex.code.pay.PayResultListener;
import com.meldadex.code.retrofitok.ApiException;
import com.meldadex.code.retrofitok.api.ApiService;
import com.meldadex.code.retrofitok.api.CardApi;
import com.meldadex.code.retrofitok.presenter.BasePresenter;
import com.meldadex.code.retrofitok.presenter.CardPresenter;
import com.meldadex.code.retrofitok.presenter.MainPresenter;
import com.meldadex.code.retrofitok.responseEntity.CouponEntity;
import com.meldadex.code.retrofitok.responseEntity.base.HttpResult;
import com.meldadex.code.retrofitok.search.SearchKeyword;
import com.meldadex.code.util.RomUtils;
import com.meldadex.code.util.StringNumbers;
import com.meldadex.code.view.CouponAndBalancePayView;
import com.meldadex.code.view.PayBtn;
import com.meldadex.router.Router;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Payment base screen. It loads coupons on first resume, reads the ValbeDor result on each resume,
 * and turns WeChat pay events into success, failure or cancel handling.
 */
public abstract class BasePayActivity extends BaseActivity implements PayResultListener {

    /**
     * Not assigned in this class. It must be set before a permission result, onActivityResult or
     * pay runs, since these dereference it without a null check.
     */
    protected PayMethodSelector payManager;
    protected PayBtn payButton;
    /**
     * Set on the first onResume so that the coupon request runs once per activity instance, not on
     * every return to the screen.
     */
    protected boolean initialized;
    /**
     * Stays null until initCouponView runs; the coupon callbacks, clearCoupon and onActivityResult
     * check it.
     */
    private CouponAndBalancePayView couponView;
    /**
     * Page opened after a successful payment; set by initCouponView.
     */
    private String jumpUrl;
    private String couponType;
    /**
     * Reports the trade number and a result code through notifySubscribe; reportPayResult sends 2
     * for failure and 3 for unknown.
     */
    private CardPresenter<String, SearchKeyword> payTask;
    private String extraParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Registered here and unregistered at the start of onDestroy, so WeChat events reach the
        // screen only while it is alive.
        EventBus.getDefault().register(this);

        //支付网络任务
        payTask = new CardPresenter<String, SearchKeyword>() {
            @Override
            protected Observable<HttpResult<String>> fetch(CardApi iCardPage, SearchKeyword keyword) {
                return iCardPage.notifySubscribe(keyword);
            }
        };

        // couponRequest is a field initializer, so it already exists when onCreate attaches the
        // callback.
        couponRequest.setCallback(createCouponCallback());
        // Runs after setContentView because findViewById needs the inflated layout.
        initPayButton();
    }

    protected abstract CouponAndBalanceModel getCouponModel();

    protected abstract int getLayoutId();

    protected void requestCoupon(String subscribeType, String subscribeId) {
        // couponRequest is null after onDestroy, so a late call is skipped. For example,
        // subscribeId A1 with type 2 sends {subscribeId=A1, subscribeType=2}, and a null type
        // leaves that key out.
        if (couponRequest != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("subscribeId", subscribeId);
            if (subscribeType != null) {
                params.put("subscribeType", subscribeType);
            }
            couponRequest.requestWith(params);
        }
    }

    private void initPayButton() {
        payButton = (PayBtn) findViewById(R.id.meal_pay_bottomBar);
        payButton.setOnClickListener(this);
    }

    @NonNull
    private BasePresenter.Callback2<CouponEntity, HashMap<String, String>> createCouponCallback() {
        return new BasePresenter.Callback2<CouponEntity, HashMap<String, String>>() {
            @Override
            public void onSuccess(CouponEntity data, HashMap<String, String> payload) {
                if (couponView == null) {
                    return;
                }

                // A null response clears the coupon; otherwise the first coupon is preselected,
                // and hasCoupon is true only when one exists.
                if (data == null) {
                    clearCoupon();
                } else {
                    CouponCode code = data.getFirstEntity();
                    couponView.setHasCoupon(code != null);
                    couponView.selectCoupon(code);
                }
            }

            @Override
            public void onApiError(@NonNull ApiException e, HashMap<String, String> payload) {
                clearCoupon();
            }
        };
    }

    protected void clearCoupon() {
        if (couponView != null) {
            couponView.setHasCoupon(false);
            couponView.selectCoupon(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!initialized) {
            initialized = true;
            // getCouponModel must return a non-null model here, since its fields are read
            // directly.
            CouponAndBalanceModel model = getCouponModel();
            requestCoupon(model.getSubscribeType(), model.getOrderId());
        }

        // The ValbeDor result is read on every resume, so the outcome of the UnionPay screen is
        // handled when this screen returns.
        if (Utils.getResultInfo() != null) {
            ResultInfo info = Utils.getResultInfo();
            // A null or empty response code is ignored; "0000" counts as success only when order
            // info is present, "9802" as a cancel, and any other code as a failure.
            if (info.getRespCode() != null && !info.getRespCode().equals("")) {
                if (info.getRespCode().equals("0000")) {
                    //订单信息不能为空
                    if (Utils.getResultInfo().getOrderInfo() != null) {
                        this.onPaySuccess();
                    }
                } else if (info.getRespCode().equals("9802")) {
                    this.onPayCancelled();
                    Toast.makeText(this, R.string.errorTipPayCancel, Toast.LENGTH_SHORT).show();
                } else {
                    this.onPayFailed();
                }
            }
        }

        // Called on every resume, after the stored result has been handled.
        CPGlobalInfo.init();
    }

    protected void initCouponView(boolean couponAvailable, boolean balanceAvailable, Double totalAmount, Double balanceAmount, String couponType, String subscribeId, String extraParam, String jumpUrl) {
        couponView = (CouponAndBalancePayView) findViewById(R.id.discountBalanceView);
        // The pay button is handed to the coupon view, so payButton must already be bound, which
        // onCreate does.
        couponView.bindData(couponAvailable, balanceAvailable, totalAmount, balanceAmount, payButton);

        //订单类型
        this.couponType = couponType;
        this.extraParam = extraParam;
        //jump
        this.jumpUrl = jumpUrl;

        //选择事件action
        couponView.setClickCallback(createCouponListener(subscribeId, this.couponType));
    }


    @NonNull
    private CouponAndBalancePayView.PayClickCallback createCouponListener(final String subscribeId, final String subscribeType) {
        return new CouponAndBalancePayView.PayClickCallback() {
            @Override
            public void onCouponClick() {
                Intent intent = new Intent(BasePayActivity.this, CouponActivity.class);
                intent.putExtra("id", subscribeId);
                // couponType, stored by initCouponView, is passed as the subscribe type, converted
                // to an int extra by parseIntSafe.
                intent.putExtra("type", StringNumbers.parseIntSafe(subscribeType));
                intent.putExtra(CouponActivity.payFromBrandHotelExtra, true);
                // Request code 1001 routes the chosen coupon back through onActivityResult.
                startActivityForResult(intent, 1001);
            }

            @Override
            public void onBalanceClick() {
                couponView.toggleBalance();
            }
        };
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 11 resumes payment once the permission is granted; a denial only shows the
        // permission tip.
        if (requestCode == 11) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    payManager.pay(10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                showToastById(R.string.read_phone_state_permission_tips);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2000) {
            payManager.forwardResult(resultCode, data);
        } else if (requestCode == 1001 && (RESULT_OK == resultCode || resultCode == RESULT_CANCELED)) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                CouponCode code = (CouponCode) bundle.get("couponCode");
                if (couponView != null) {
                    couponView.selectCoupon(code);
                }
            }
        } else {
            payManager.forwardIntent(data);
        }
    }


    /**
     * 支付成功后，打开跳转地址页面。
     */
    @Override
    public void onPaySuccess() {
        // When RomUtils.isOppo is true, finishing waits 500 ms through a Handler on the calling
        // thread; otherwise it runs at once.
        if (RomUtils.isOppo()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishPay();
                }
            }, 500);
        } else {
            finishPay();
        }
    }

    private void finishPay() {
        // Subscribers to event 114 are notified of the payment before this screen finishes.
        EventBus.getDefault().post(new AbstractObject<>(114, ""));
        // The key chosen for this payment is saved through payManager before the screen leaves.
        payManager.saveSelectedPayMethod(payManager.getSelectedKey());
        Router.getInstance().open(this, jumpUrl);
        finish();
    }

    @Override
    public void onPayFailed() {
        // A failure is reported with result code 2; onPayUnknown uses 3, and a cancel reports
        // nothing.
        reportPayResult(2);
        showToast(getString(R.string.errorTipPay));
    }

    @Override
    public void onPayCancelled() {
        showToast(getString(R.string.errorTipPayCancel));
    }

    @Override
    public void onPayUnknown() {
        reportPayResult(3);
        showToast(getString(R.string.errorTipPayStatusNotClear));
    }

    public void startPay() {
        pay();
    }

    public void pay() {
        // Without a selected method nothing is charged and the user is asked to pick one.
        if (TextUtils.isEmpty(payManager.getSelectedKey())) {
            showToastById(R.string.pleaseChoiceAPayMethod);
            return;
        }

        try {
            // Exceptions from the pay call are printed and swallowed, leaving the screen open.
            payManager.pay();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final WeixinPayEvent event) {
        switch (event.status) {
            case -5:
            case -3:
            case -1:
                this.onPayFailed();
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
                break;
            case -4:
                this.onPayFailed();
                Toast.makeText(this, "授权被拒绝", Toast.LENGTH_SHORT).show();
                break;
            case -2:
                this.onPayCancelled();
                Toast.makeText(this, R.string.errorTipPayCancel, Toast.LENGTH_SHORT).show();
                break;
            case 0:
                this.onPaySuccess();
                break;
            default:
                break;
        }
    }

    private void reportPayResult(int result) {
        String orderid = payManager.getTradeNo();
        // Tracks the result with the trade number and channel name, then sends the same trade
        // number and code to the server through payTask.
        LinkedHashMap event = new LinkedHashMap<>();
        event.put("out_trade_no", orderid);
        event.put("pay_type", payManager.getPayChannelName());
        event.put("pay_result", "" + result);
        StatisticsManager.getInstance().trackEventWithParams(this, "public_pay_result", event);

        payTask.requestWith(new SearchKeyword(orderid, result));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_back:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.meal_pay_bottomBar:
                StatisticsManager.getInstance().trackEvent(this, "ypass_brand_detail_pay_sure");
                if (payManager != null) {
                    if (couponView != null) {
                        // Coupon id, used balance and payable amount are copied only after
                        // initCouponView has run; otherwise payManager keeps the values it already
                        // holds.
                        payManager.setPromoCode(couponView.getCouponId());
                        payManager.setSaleAmount(couponView.getUsedBalance());
                        payManager.setFee(couponView.getPayableAmount());
                    }
                    startPay();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        StatisticsManager.getInstance().trackEvent(this, "pay_payNow_back");
        setResult(RESULT_CANCELED);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching the screen while it is
        // torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (payTask != null) {
            // Presenters are detached and nulled; the null couponRequest makes requestCoupon skip
            // later calls.
            payTask.detach();
            payTask = null;
        }

        if (couponRequest != null) {
            couponRequest.detach();
            couponRequest = null;
        }
    }

    /**
     * Created with the instance, before onCreate runs; fetches the exchanged coupons for the given
     * parameter map.
     */
    private MainPresenter<CouponEntity, HashMap<String, String>> couponRequest = new MainPresenter<CouponEntity, HashMap<String, String>>() {
        @Override
        protected Observable<HttpResult<CouponEntity>> fetch(ApiService apiService, HashMap<String, String> parameters) {
            return apiService.getExchangedCoupons(parameters);
        }
    };
}
