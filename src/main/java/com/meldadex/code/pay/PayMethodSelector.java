/*
 * Builds one row per payment method inside a container, tracks which row the user has checked, and
 * turns that choice into the pay type and channel code handed to a PayCoordinator that it creates.
 * The constructor seeds selectedKey from the coordinator's stored selection.
 * updatePayMethodContainer then moves that method to the top and inflates each row through
 * addPayMethodView, which records the initially checked CheckBox in selectedBox. onClick keeps
 * selectedKey and selectedBox in step, so the previously checked row is cleared when another is
 * chosen. pay() resolves selectedKey at call time, and amounts, promo code, intents and activity
 * results pass to the coordinator unchanged.
 */
package com.meldadex.code.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.entity.PayMethod;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.view.RepeatLoadingView;

import java.util.ArrayList;
import java.util.Iterator;

public class PayMethodSelector implements View.OnClickListener {
    /**
     * Scans the coordinator's methods for the first whose key equals selectedKey and returns its
     * payType. It returns -1 when nothing matches, which includes a null selectedKey, because
     * key.equals(null) is false.
     */
    public int getPayType() {
        int payType = -1;
        ArrayList<PayMethod> payMethods = this.payController.getPayMethods();
        Iterator it = payMethods.iterator();
        while (it.hasNext()) {
            PayMethod payMethod = (PayMethod) it.next();
            if (payMethod.key.equals(this.selectedKey)) {
                payType = payMethod.payType;
                break;
            }
        }
        return payType;
    }

    /**
     * Maps selectedKey to a three-letter channel code for the seven keys that getItemVisibility
     * marks VISIBLE. Every other key, and null, yields the empty string; for example "aliPay"
     * gives "". pay(int) passes this value to startPayment.
     */
    public String getPayChannelCode() {
        String channelCode = "";
        if ("valbeDor".equals(this.selectedKey)) {
            channelCode = "MUP";
        } else if ("huaweiPay".equals(this.selectedKey)) {
            channelCode = "HWP";
        } else if ("oppoPay".equals(this.selectedKey)) {
            channelCode = "OPP";
        } else if ("samsungPay".equals(this.selectedKey)) {
            channelCode = "SXP";
        } else if ("xiaomiPay".equals(this.selectedKey)) {
            channelCode = "XMP";
        } else if ("meizuPay".equals(this.selectedKey)) {
            channelCode = "MZP";
        } else if ("vivoPay".equals(this.selectedKey)) {
            channelCode = "VVP";
        }
        return channelCode;
    }

    /**
     * Picks a display name from the type getPayType resolves. Types 4 and 5 have fixed labels, and
     * type 10 is split again by selectedKey. Any other type, including -1 when nothing is
     * selected, gives the empty string. For type 10 the key itself is returned, except "valbeDor",
     * which has its own label.
     */
    public String getPayChannelName() {
        int payType = getPayType();
        String channelName = "";
        switch (payType) {
            case 4:
                channelName = "微信支付";
                break;
            case 5:
                channelName = "支付宝";
                break;
            case 10:
                if ("valbeDor".equals(this.selectedKey)) {
                    channelName = "云闪付";
                } else if ("huaweiPay".equals(this.selectedKey)) {
                    channelName = "huaweiPay";
                } else if ("oppoPay".equals(this.selectedKey)) {
                    channelName = "oppoPay";
                } else if ("samsungPay".equals(this.selectedKey)) {
                    channelName = "samsungPay";
                } else if ("xiaomiPay".equals(this.selectedKey)) {
                    channelName = "xiaomiPay";
                } else if ("meizuPay".equals(this.selectedKey)) {
                    channelName = "meizuPay";
                } else if ("vivoPay".equals(this.selectedKey)) {
                    channelName = "vivoPay";
                }
                break;
        }
        return channelName;
    }

    /**
     * container must be non-null, and its Context must be an Activity, because the context is cast
     * to Activity for the coordinator and the cast throws otherwise. The other arguments go
     * straight to the PayCoordinator, except originPrice, which is kept for
     * updatePayMethodContainer.
     */
    public PayMethodSelector(ViewGroup container, String originPrice, int payType, String subscribeId, String orderNumber, RepeatLoadingView loadingView, boolean isPostOnly, PayResultListener listener, String subscribeType) {
        this.container = container;
        this.isPostOnly = isPostOnly;
        this.originPrice = originPrice;
        this.context = container.getContext();
        this.payController = new PayCoordinator((Activity) this.context, payType, subscribeId, orderNumber, loadingView, isPostOnly, listener);
        // The coordinator is handed the subscribe type first; if no selected method comes back,
        // selectedKey stays null.
        this.payController.setSubscribeType(subscribeType);
        PayMethod selectedPayMethod = this.payController.getSelectedPayMethod();
        if (selectedPayMethod != null) {
            this.selectedKey = selectedPayMethod.key;
        }
    }

    public String getSelectedKey() {
        return this.selectedKey;
    }

    /**
     * Reorders the coordinator's method list so the selected method comes first, then rebuilds the
     * container from it. If several entries share selectedKey, the loop keeps the last one.
     * Example: [aliPay, oppoPay] with selectedKey "oppoPay" becomes [oppoPay, aliPay].
     */
    public void updatePayMethodContainer() {
        ArrayList<PayMethod> payMethods = this.payController.getPayMethods();
        try {
            PayMethod defaultPayMethod = null;
            // The parses only validate the amounts; a non-numeric value skips the reordering.
            Float realTotal = Float.valueOf(Float.parseFloat(this.originPrice));
            Iterator it = payMethods.iterator();
            while (it.hasNext()) {
                PayMethod payMethod = (PayMethod) it.next();
                float payMethodValue = Float.valueOf(Float.parseFloat(payMethod.value)).floatValue();
                if (!(TextUtils.isEmpty(this.selectedKey) || TextUtils.isEmpty(payMethod.key) || !payMethod.key.equals(this.selectedKey))) {
                    defaultPayMethod = payMethod;
                }
            }
            // The list changes only when a match exists and isn't already at index 0. An empty
            // list never reaches get(0), because defaultPayMethod stays null.
            if (!(defaultPayMethod == null || payMethods.get(0).equals(defaultPayMethod))) {
                payMethods.remove(defaultPayMethod);
                payMethods.add(0, defaultPayMethod);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Views are cleared before re-adding so that repeated calls don't duplicate rows. With a
        // null container the reordering still happens but nothing is drawn.
        if (this.container != null) {
            this.container.removeAllViews();
            Iterator it = payMethods.iterator();
            while (it.hasNext()) {
                addPayMethodView((PayMethod) it.next());
            }
        }
    }

    /**
     * Entries with payType -1 get no row. The row is inflated with attachToRoot false, so it takes
     * layout params from the container but is attached only by the addView at the end.
     */
    public void addPayMethodView(PayMethod payMethod) {
        if (payMethod.payType != -1) {
            String key = payMethod.key;
            String value = payMethod.value;
            RelativeLayout payLayout = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.item_layout_pay_method, this.container, false);
            // The key is stored as a tag on both the row and its CheckBox; onClick reads it back
            // from the CheckBox to learn which method was chosen.
            payLayout.setTag(key);
            ImageView icon = (ImageView) payLayout.findViewById(R.id.item_pay_icon);
            TextView payMethodName = (TextView) payLayout.findViewById(R.id.item_pay_payMethod);
            ImageView yinlianImag = (ImageView) payLayout.findViewById(R.id.iv_yinlian);
            TextView tvDesc1 = (TextView) payLayout.findViewById(R.id.tv_desc1);
            TextView tvDesc2 = (TextView) payLayout.findViewById(R.id.tv_desc2);
            yinlianImag.setVisibility(getItemVisibility(key));
            payMethodName.setText(payMethod.name);
            icon.setImageResource(payMethod.resId);
            // Description lines appear only for keys that getItemVisibility marks VISIBLE, and
            // each line only when its source value is non-null and non-empty. All other rows hide
            // both lines.
            if (getItemVisibility(key) == View.VISIBLE) {
                if (key.equals("valbeDor")) {
                    if (MeldaDexApplication.getInstance().getAuthToken() == null || MeldaDexApplication.getInstance().getAuthToken().equals("")) {
                        tvDesc1.setVisibility(View.GONE);
                    } else {
                        tvDesc1.setVisibility(getItemVisibility(key));
                        tvDesc1.setText(MeldaDexApplication.getInstance().getAuthToken());
                    }
                    if (MeldaDexApplication.getInstance().getDeviceToken() == null || MeldaDexApplication.getInstance().getDeviceToken().equals("")) {
                        tvDesc2.setVisibility(View.GONE);
                    } else {
                        tvDesc2.setVisibility(getItemVisibility(key));
                        tvDesc2.setText(MeldaDexApplication.getInstance().getDeviceToken());
                    }
                } else {
                    if (MeldaDexApplication.getInstance().getAppUserId() == null || MeldaDexApplication.getInstance().getAppUserId().equals("")) {
                        tvDesc1.setVisibility(View.GONE);
                    } else {
                        tvDesc1.setVisibility(getItemVisibility(key));
                        tvDesc1.setText(MeldaDexApplication.getInstance().getAppUserId());
                    }
                    if (MeldaDexApplication.getInstance().getCityName() == null || MeldaDexApplication.getInstance().getCityName().equals("")) {
                        tvDesc2.setVisibility(View.GONE);
                    } else {
                        tvDesc2.setVisibility(getItemVisibility(key));
                        tvDesc2.setText(MeldaDexApplication.getInstance().getCityName());
                    }
                }
            } else {
                tvDesc1.setVisibility(View.GONE);
                tvDesc2.setVisibility(View.GONE);
            }
            CheckBox checkBox = (CheckBox) payLayout.findViewById(R.id.item_pay_ck);
            checkBox.setTag(key);
            // The selector handles clicks on the whole row, not just on the CheckBox.
            payLayout.setOnClickListener(this);
            // A row starts checked only when the method's status is true and its key is the
            // selected one. That CheckBox is remembered in selectedBox so a later click can
            // uncheck it.
            if (payMethod.status && key.equals(this.selectedKey)) {
                this.selectedBox = checkBox;
                checkBox.setChecked(true);
            }
            this.container.addView(payLayout);
        }
    }

    /**
     * Returns VISIBLE for "valbeDor", "huaweiPay", "oppoPay", "samsungPay", "xiaomiPay",
     * "meizuPay" and "vivoPay". It returns GONE for "aliPay", "yinlianPay", "weixinPay", null and
     * any other string. It decides both the row's extra icon and whether the description lines may
     * show.
     */
    public int getItemVisibility(String payWay) {
        int visibility = View.GONE;
        if ("aliPay".equals(payWay)) {
            visibility = View.GONE;
        } else if ("yinlianPay".equals(payWay)) {
            visibility = View.GONE;
        } else if ("weixinPay".equals(payWay)) {
            visibility = View.GONE;
        } else if ("valbeDor".equals(payWay)) {
            visibility = View.VISIBLE;
        } else if ("huaweiPay".equals(payWay)) {
            visibility = View.VISIBLE;
        } else if ("oppoPay".equals(payWay)) {
            visibility = View.VISIBLE;
        } else if ("samsungPay".equals(payWay)) {
            visibility = View.VISIBLE;
        } else if ("xiaomiPay".equals(payWay)) {
            visibility = View.VISIBLE;
        } else if ("meizuPay".equals(payWay)) {
            visibility = View.VISIBLE;
        } else if ("vivoPay".equals(payWay)) {
            visibility = View.VISIBLE;
        }
        return visibility;
    }

    /**
     * v is a row built by addPayMethodView, so its CheckBox and tag exist. The clicked box is
     * checked first. The old box is unchecked only when a different key was selected before and a
     * box was recorded. Example: with "aliPay" selected, clicking the oppoPay row checks it and
     * unchecks aliPay; clicking the aliPay row again leaves it checked.
     */
    @Override
    public void onClick(View v) {
        CheckBox ck = (CheckBox) v.findViewById(R.id.item_pay_ck);
        String tag = ck.getTag().toString();
        ck.setChecked(true);
        if (!(this.selectedKey == null || this.selectedKey.equals(tag)) && this.selectedBox != null) {
            this.selectedBox.setChecked(false);
        }
        // The choice is reported to statistics before selectedKey and selectedBox move to the
        // clicked row.
        StatisticsManager.getInstance().trackEventWithValue(this.context, "pay_paymentMethod", tag);
        this.selectedKey = tag;
        this.selectedBox = ck;
    }

    public void saveSelectedPayMethod(String payMethodKey) {
        this.payController.saveSelectedPayMethod(payMethodKey);
    }

    /**
     * Resolves the selection at call time; with nothing selected, getPayType yields -1, which is
     * passed on as is.
     */
    public void pay() {
        int payType = getPayType();
        pay(payType);
    }

    /**
     * The channel code always comes from selectedKey, even when the caller supplies payType.
     */
    public void pay(int payType) {
        this.payController.startPayment(payType, getPayChannelCode());
    }

    public void forwardIntent(Intent intent) {
        this.payController.handlePayResult(intent);
    }

    public void forwardResult(int requestCode, Intent data) {
        this.payController.onActivityResult(requestCode, data);
    }

    public void setPromoCode(String promoCode) {
        this.payController.setPromoCode(promoCode);
    }

    public void setSaleAmount(Double saleAmount) {
        this.payController.setAmount(saleAmount);
    }

    /**
     * The fee value is handed to the coordinator's setDiscount.
     */
    public void setFee(Double fee) {
        this.payController.setDiscount(fee);
    }

    /**
     * Returns null only when no coordinator exists; otherwise it returns whatever the coordinator
     * reports.
     */
    public String getTradeNo() {
        if (this.payController != null) {
            return this.payController.getTradeNo();
        }
        return null;
    }

    /**
     * Created in the constructor and used by every payment and forwarding method.
     */
    private PayCoordinator payController;
    private Context context;
    /**
     * CheckBox of the currently checked row, set by addPayMethodView and onClick; null until one
     * of them records a row.
     */
    private CheckBox selectedBox;
    private ViewGroup container;
    /**
     * Key of the chosen method; null until the stored selection or a click sets it.
     */
    private String selectedKey;
    private boolean isPostOnly;
    /**
     * Kept as a string and parsed only in updatePayMethodContainer.
     */
    private String originPrice;
}
