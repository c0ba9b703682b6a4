/*
 * Runs the payment screen for an in-store booking in one of two modes, chosen by whether
 * businessDetail or bookDetailForStore is set. In business mode the user types a total and an
 * optional non-discounted part. onInputClick, updateDiscount and updateDiscountAmount then work
 * out the threshold discount and the amount to pay. submitOrder creates the order on the server.
 * In booking mode the amount is fixed by the booking and the order is rebuilt locally. In both
 * modes startPay turns the selected pay key into a server pay type and runs one of two
 * asynchronous payment requests. Success from a listener callback, a WeixinPayEvent or a returned
 * activity result ends in goToPayResult.
 */
package com.meldadex.code.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.ALiPayUtils;
import com.tencent.a.a.f.e;
import com.meldadex.code.R;
import com.meldadex.code.cache.PrefsStore;
import com.meldadex.code.entity.AbstractReturnObject;
import com.meldadex.code.entity.BookDetaiForStore;
import com.meldadex.code.entity.BusinessDetail;
import com.meldadex.code.entity.LocationInfo;
import com.meldadex.code.entity.OrderForStore;
import com.meldadex.code.entity.PayBean;
import com.meldadex.code.entity.PayMethod;
import com.meldadex.code.entity.eventbus.WeixinPayEvent;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.pay.PayMethodConfig;
import com.meldadex.code.pay.PayResultListener;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.GsonHelper;
import com.meldadex.code.util.image.LocationHelper2;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.InputMoneyEditText;
import com.meldadex.code.view.LoadingView;
import com.meldadex.code.view.PayBtn;
import com.meldadex.router.Router;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 门店预约的支付页面
 */

public class OrderPayForStoreActivity extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener, PayResultListener,
        InputMoneyEditText.OnInputClickListener {
    /**
     * Built once when the activity is constructed. onCreate hands it the key_we_chat string, and
     * only then do startPay and requestWxPrepay call it.
     */
    private com.tencent.a.a.f.b wxApi = e.a(this, null);
    //预约类型
    private int subscribeType = 3;
    //统计来源
    private String sourceType = "2";
    private TextView discountPayMoney;
    private TextView headerTitle;
    private LinearLayout payMethodsContainer;
    private TextView discountMoneyTips;
    private CheckBox discountCheckBox;
    private RelativeLayout noDiscountLayout;
    private ImageView noDiscountDownButton;
    private InputMoneyEditText noDiscountMoneyInput;
    private InputMoneyEditText totalMoneyInput;
    private TextView realPayMoney;
    private View discountTopLine;
    private RelativeLayout discountLayout;
    private PayBtn payButton;
    private String payItemId;
    private String promoCode;
    private LoadingView loadingView;
    private OrderForStore orderForStore;
    private BusinessDetail businessDetail;
    private TextView payTitle;
    private BookDetaiForStore bookDetailForStore;
    private ImageView headerRightShare;

    /**
     * A decimal string such as "123.5". updatePayEnableState and disablePayMethod parse it with
     * BigDecimal to compare it with each method's limit. It is set by updatePayAmount or, in
     * booking mode, taken from actualPayAmount.
     */
    private String payMoney = "0";  // 待支付金额
    /**
     * The amount in display units, which showPayAmount gets by dividing hundredths by 100.
     * bindBusinessInfo sets it directly from the booking.
     */
    private float payAmount;        // 支付金额
    private String outTradeNo;

    /**
     * Filled by loadPayMethods with the selected method moved to the front. Rows are built from
     * this list, and each row is looked up again by key when limits are checked.
     */
    private ArrayList<PayMethod> payMethods = new ArrayList<>();
    private String subscribeId;
    private int payType = -1;
    /**
     * Key of the chosen method ("aliPay" or "weixinPay"), which is also the tag on that row's
     * checkbox. Null or empty means nothing is chosen, and onClick then refuses to submit.
     */
    private String selectedPayKey = "";
    private PrefsStore payConfig;
    private String actualPayAmount;
    /**
     * Flipped on every user click of the discount checkbox. While it is false, onInputClick does
     * not re-check the discount by itself.
     */
    private boolean autoCheckDiscount = true;

    /**
     * Request code for the login screen. onActivityResult closes this page when that request comes
     * back cancelled.
     */
    final int requestCode = 1111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payConfig = new PrefsStore(getApplicationContext(), "payConfig");
        wxApi.a(getString(R.string.key_we_chat));
        setContentView(R.layout.activity_store_pay);
        // A logged-out user is sent to log in first, yet the rest of onCreate still runs.
        // onActivityResult finishes the page if the login is cancelled.
        if (!LoginManager.getInstance().isLoggedIn(this)) {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            loginIntent.putExtra("show_improve_info", false);
            startActivityForResult(loginIntent, requestCode);
        }else{
            //初始化设备和用户信息
            StringUtils.initDeviceInfo(this);
        }
        // Views must be bound before the restore or intent branch, since both can lead to
        // bindBusinessInfo or to loadingView.
        initViews();
        // After recreation the parcelables come from the bundle written by onSaveInstanceState. On
        // a fresh start the default method is the one goToPayResult last saved, and the order data
        // comes from the intent.
        if (savedInstanceState != null) {
            businessDetail = savedInstanceState.getParcelable("business");
            bookDetailForStore = savedInstanceState.getParcelable("store");
            selectedPayKey = savedInstanceState.getString("currentCheckItem");
        } else {
            // 默认选中上次支付方式
            selectedPayKey = payConfig.getString("lastPayMethod");
            handleIntent(getIntent());
        }
        // Falls back to the aliPay key when neither saved state nor preferences hold a choice.
        if (selectedPayKey == null) {
            selectedPayKey = "aliPay";
        }
        // Binds data from the intent extras or from restored state. When handleIntent started a
        // network load, businessDetail is still null here, and fetchBusinessDetail binds again on
        // success.
        bindBusinessInfo();
        loadPayMethods();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Sets up the screen for whichever mode has data. With neither object set, nothing changes.
     */
    private void bindBusinessInfo() {
        // Business mode: the pay button starts disabled until onInputClick sees a positive total.
        // The discount checkbox is locked, and it is pre-checked only when discountType is not 0.
        if (businessDetail != null) {
            title = businessDetail.title;
            //设置标题
            headerTitle.setText(businessDetail.title);
            //支付按钮置为不可用状态
            payButton.setEnabledColor(false);
            //全场优惠，默认选中全场优惠（此时无法修改）
            discountCheckBox.setEnabled(false);
            //设置减免类型
            discountMoneyTips.setText(businessDetail.discountDesc);
            //如果不是全场优惠，则隐藏掉你全场优惠相应的区域
            if (businessDetail.discountType == 0) {
                //隐藏满减布局
                discountTopLine.setVisibility(View.GONE);
                discountLayout.setVisibility(View.GONE);
                //设置选中状态为false
                discountCheckBox.setChecked(false);
            } else {
                discountCheckBox.setChecked(true);
            }
        } else if (bookDetailForStore != null) {
            payTitle.setVisibility(View.VISIBLE);
            payTitle.setText(bookDetailForStore.title);
            // Float.valueOf throws on text that is not a number, so the booking must carry a plain
            // decimal string here.
            payAmount = Float.valueOf(bookDetailForStore.actualPayAmount);
            showTotalPay(bookDetailForStore.actualPayAmount);
            payButton.setPayMoneyPriceTxt(bookDetailForStore.actualPayAmount);

            headerRightShare.setVisibility(View.GONE);
            //不能输入金额
            totalMoneyInput.setVisibility(View.GONE);
            //满减布局隐藏
            noDiscountLayout.setVisibility(View.GONE);
            //满减布局隐藏的时候，上面的横线也应该隐藏
            discountTopLine.setVisibility(View.GONE);
            discountLayout.setVisibility(View.GONE);
            title = getString(R.string.common_pay);
            headerTitle.setText(title);

            payMoney = bookDetailForStore.actualPayAmount;
           StringUtils.hideKeyboard(this,totalMoneyInput);
        }
    }

    private void loadPayMethods() {
        try {
            ArrayList<PayMethod> list = PayMethodConfig.getInstance(this).getPayMethods();
            payMethods.addAll(list);
            PayMethod currentPay = null;
            for (PayMethod payMethod : payMethods) {
                if (!TextUtils.isEmpty(selectedPayKey) && payMethod.key.equals(selectedPayKey)) {
                    currentPay = payMethod;
                }
            }
            // Moves the selected method to index 0 so its row is drawn first. For example,
            // [aliPay, weixinPay] with weixinPay selected becomes [weixinPay, aliPay].
            if (currentPay != null && !payMethods.get(0).equals(currentPay)) {
                payMethods.remove(currentPay);
                payMethods.add(0, currentPay);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshPayMethods();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * A URI in the intent means the business is fetched by the URI's path. Otherwise the data
     * arrives as the "Business" or "Store" parcelable extra.
     */
    private void handleIntent(Intent intent) {
        final Uri data;
        data = intent.getData();
        if (data != null) {
            final String pathSegConcat;
            pathSegConcat = data.getPath();
            //加载数据
            loadingView.startLoading();
            fetchBusinessDetail(pathSegConcat);
        } else {
            businessDetail = intent.getParcelableExtra("Business");
            bookDetailForStore = intent.getParcelableExtra("Store");
        }
    }

    private void fetchBusinessDetail(String path) {
        // The URI path is appended directly after the item endpoint to form the request address.
        String url = ServerConfig.getInstance().getMobileUrl() + "host/item-v3.8/" + path;
        ApiClient.postOnMainThread(url, null, null,
                BusinessDetail.class, new ApiClient.ResultCallback<BusinessDetail>() {
                    @Override
                    public void onError(int code, String errorMsg) {
                        loadingView.hideLoading();
                    }

                    @Override
                    public void onSuccess(BusinessDetail result) {
                        loadingView.hideLoading();
                        // Binding is repeated here because onCreate ran bindBusinessInfo before
                        // this response arrived.
                        businessDetail = result;
                        bindBusinessInfo();
                    }
                });
    }

    /*
    初始化布局
     */
    private void initViews() {
        headerRightShare = (ImageView) findViewById(R.id.header_right_share);
        findViewById(R.id.header_left_back).setOnClickListener(this);
        headerTitle = (TextView) findViewById(R.id.header_txt_title);
        noDiscountLayout = (RelativeLayout) findViewById(R.id.no_discount_txt);
        noDiscountDownButton = (ImageView) findViewById(R.id.no_discount_down_btn);
        noDiscountMoneyInput = (InputMoneyEditText) findViewById(R.id.input_no_discount_money_txt);
        totalMoneyInput = (InputMoneyEditText) findViewById(R.id.input_total_money_txt);
        discountTopLine = findViewById(R.id.discount_top_line);
        discountLayout = (RelativeLayout) findViewById(R.id.discount_layout);
        discountMoneyTips = (TextView) findViewById(R.id.discount_money_tips);
        discountCheckBox = (CheckBox) findViewById(R.id.discount_pay_ck);
        discountPayMoney = (TextView) findViewById(R.id.discount_pay_money);
        realPayMoney = (TextView) findViewById(R.id.real_pay_money_txt);
        payMethodsContainer = (LinearLayout) findViewById(R.id.meal_pay_ll_payMethods);
        payButton = (PayBtn) findViewById(R.id.pay_bottom_btn);
        payTitle = (TextView) findViewById(R.id.pay_title_txt);
        headerRightShare.setImageResource(R.drawable.selector_explain);
        //设置点击事件
        payButton.setOnClickListener(this);
        headerRightShare.setOnClickListener(this);
        noDiscountLayout.setOnClickListener(this);
        noDiscountMoneyInput.setOnInputClickListener(this);
        totalMoneyInput.setOnInputClickListener(this);

        // Checking the box recomputes the threshold discount. Unchecking it blanks the discount
        // label and recomputes the amount to pay with a zero discount.
        discountCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {//如果不限免，则减免
                    updateDiscount();
                } else {//如果限免则归零清除减免
                    discountPayMoney.setText("");
                    //减免金额设置为0
                    updateDiscountAmount(0);
                }
            }
        });
        // Only a user click reaches this listener; setChecked calls made in code do not toggle the
        // flag.
        discountCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoCheckDiscount = !autoCheckDiscount;
            }
        });
        loadingView = (LoadingView) findViewById(R.id.loading_view);
    }

    /**
     * 更改减免
     */
    private void updateDiscount() {
        // Only business mode carries threshold values, so booking mode returns without changing
        // anything.
        if (businessDetail == null) return;
        //减免方式为“满 x 减 y”时，减免金额 = （总金额 - 无需减免金额）/x 的商数 * y
        int totalPayAmount = totalMoneyInput.getInputMoneyInt();
        int unDiscountAmount = noDiscountMoneyInput.getInputMoneyInt();
        int discountThreshold = businessDetail.discountThreshold;
        int discountPerThreshold = businessDetail.discountPerThreshold;
        // All values are in hundredths, and integer division counts how many whole thresholds are
        // met. Example: total 25000 and non-discounted 5000 leave 20000. With threshold 10000 that
        // is 20000 / 10000 = 2, and with 1000 per threshold the discount is 2000.
        int discountAmount = (totalPayAmount - unDiscountAmount) / discountThreshold * discountPerThreshold;
        // A zero discount is shown as a plain 0 without the minus sign. onInputClick can still
        // parse this label back.
        if (discountAmount == 0) {
            discountPayMoney.setText("0" + getString(R.string.yuan));
        } else {
            discountPayMoney.setText("-" + StringUtils.formatCents(discountAmount) + getString(R.string.yuan));
        }
        updateDiscountAmount(discountAmount);
    }

    //刷新支付方式列表
    private void refreshPayMethods() {
        // Rows are rebuilt from scratch, then each is checked against payMoney so the limits match
        // the current amount.
        if (payMethodsContainer != null) {
            payMethodsContainer.removeAllViews();
            addPayMethodViews();
            updatePayEnableState();
        }
    }

    //按钮的点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_back:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            // Statistics are sent before validation, so a click that fails the checks below is
            // still counted.
            case R.id.pay_bottom_btn:
                //统计支付按钮点击事件
                if(businessDetail != null){
                    StatisticsManager.getInstance().trackEventWithPosition(this,
                            "ARRIVED_pay",sourceType+","+businessDetail.hostId,1);
                }else if(bookDetailForStore != null){
                    StatisticsManager.getInstance().trackEventWithPosition(this,
                            "ARRIVED_pay",sourceType+","+bookDetailForStore.hostId,1);
                }
                //验证总金额不能为0
                int confirmTotalMoney = totalMoneyInput.getInputMoneyInt();
                // The zero-total check applies only while the total field is visible. That field
                // is hidden in booking mode, so booking mode skips this check.
                if (totalMoneyInput.getVisibility() == View.VISIBLE && confirmTotalMoney == 0) {
                    //提示用户输入总金额
                    showToast(getString(R.string.please_input_total_pay_money));
                    return;
                } else if (TextUtils.isEmpty(selectedPayKey)) {
                    showToastById(R.string.pleaseChoiceAPayMethod);
                    return;
                }
                submitOrder();
                break;
            // A row click is handled like a checkbox change. With no selection the row's key is
            // taken directly; otherwise selectPayButton unchecks the previous row. The setChecked
            // call then fires onCheckedChanged for this row.
            case R.id.item_pay_rl_root:
                //支付方式可用时更改支付方式
                CheckBox checkBox = (CheckBox) v.findViewById(R.id.item_pay_ck);//获取多选按钮
                if (TextUtils.isEmpty(selectedPayKey)) {
                    selectedPayKey = checkBox.getTag().toString();
                } else {
                    selectPayButton(checkBox);
                }
                checkBox.setChecked(true);
                break;
            // Shows the non-discounted amount field and hides the arrow that opened it.
            case R.id.no_discount_txt:
                //不享受优惠
                //统计点击事件
                StatisticsManager.getInstance().trackEventWithPosition(this,
                        "ARRIVED_nodiscount",sourceType,1);
                noDiscountMoneyInput.setVisibility(View.VISIBLE);
                noDiscountDownButton.setVisibility(View.GONE);
                break;
            // Opens the business's order rule page. It does nothing in booking mode, where
            // bindBusinessInfo has hidden this button.
            case R.id.header_right_share:
                if (businessDetail == null) {
                    break;
                }
                //统计点击事件
                StatisticsManager.getInstance().trackEventWithPosition(this,
                        "ARRIVED_introduction",sourceType+","+businessDetail.hostId,1);
                Router.getInstance().open(this, businessDetail.orderRuleUrl, null);
                break;
            default:
                break;
        }
    }

    //提交订单
    private void submitOrder() {
        // Business mode creates an order on the server from the typed amounts. Booking mode
        // rebuilds the order from the booking. With neither, the page closes.
        if (businessDetail != null) {
            // Amounts are sent as the raw strings from the input fields, and an empty
            // non-discounted amount is sent as "0".
            String noDiscountStr = noDiscountMoneyInput.getInputMoney();
            final String totalPayAmount = totalMoneyInput.getInputMoney();
            if (TextUtils.isEmpty(noDiscountStr)) {
                noDiscountStr = "0";
            }
            final String unDiscountAmount = noDiscountStr;
            final int isJoinDiscount = discountCheckBox.isChecked() ? 1 : 0;
            loadingView.showLoadingWithBackground(R.color.transparent);
            final String url = ServerConfig.getInstance().getMobileUrl() + "shopPay/order";
            FormParams params = new FormParams();
            LocationInfo info = LocationHelper2.getInstance().getLocation();
            // Position is added only when a location is known, as longitude then latitude, with
            // coordType 1.
            if (info != null) {
                params.put("pos", info.longitude + "," + info.latitude);
                params.put("coordType", "1");
            }
            params.put("totalPayAmount", totalPayAmount);
            params.put("unDiscountAmount", unDiscountAmount);
            params.put("hostId", businessDetail.hostId);
            params.put("isJoinDiscount", isJoinDiscount + "");
            // isSupportFullCut carries the business discountType. isJoinDiscount says whether the
            // discount box is still checked.
            params.put("isSupportFullCut", businessDetail.discountType + "");
            params.put("deviceid", StringUtils.getDeviceId(this));

            ApiClient.postOnMainThread(url, params, null,
                    OrderForStore.class, new ApiClient.ResultCallback<OrderForStore>() {
                @Override
                public void onError(int code, String errorMsg) {
                    showToast(errorMsg);
                    loadingView.hideLoading();
                }

                @Override
                public void onSuccess(OrderForStore result) {
                    // The returned order must carry subscribeId and actualPayAmount, because
                    // startPay reads both.
                    loadingView.hideLoading();
                    orderForStore = result;
                    startPay();
                }
            });
        } else if (bookDetailForStore != null) {
            //订单页面传过来的数据，填充订单
            orderForStore = new OrderForStore();
            //subscribeId
            orderForStore.subscribeId = bookDetailForStore.subscribeId;
            //实付中金额
            orderForStore.actualPayAmount = bookDetailForStore.actualPayAmount;
            //减免的金额
            orderForStore.discountAmount = bookDetailForStore.discountAmount;
            //全部支付金额
            orderForStore.totalPayAmount = bookDetailForStore.totalPayAmount;
            //不减免的金额
            orderForStore.unDiscountAmount = bookDetailForStore.unDiscountAmount;
            orderForStore.hostId = bookDetailForStore.hostId;
            startPay();
        } else {
            finish();
        }
    }

    private void startPay() {
        subscribeId = orderForStore.subscribeId;
        actualPayAmount = orderForStore.actualPayAmount;
        //如果实际支付金额为0，直接按支付宝方式发起支付请求
        if (Float.parseFloat(actualPayAmount) == 0) {
            requestRaisePayment(subscribeId, 5);
            return;
        }
        payType = getPayType(selectedPayKey);
        switch (payType) {
            case 4://微信支付
                // When this wxApi check fails, a toast is shown and no prepay request is sent.
                if (!wxApi.a()) {
                    showToast("请安装微信");
                    return;
                }
                requestWxPrepay();
                break;
            case 5://支付宝支付
                requestRaisePayment(subscribeId, payType);

                break;
        }
    }

    /**
     * Maps a pay key to the payType sent to the server: aliPay gives 5, weixinPay gives 4, and
     * anything else, including empty, gives -1.
     */
    private int getPayType(String key) {
        if (TextUtils.isEmpty(key)) {
            return -1;
        }
        if ("aliPay".equals(key)) {
            return 5;
        } else if ("weixinPay".equals(key)) {
            return 4;
        } else {
            return -1;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancelled result for the login request closes the page. Cancelled results from
        // other requests fall through to the checks below.
        if (resultCode == RESULT_CANCELED && requestCode == this.requestCode) {
            finish();
            return;
        }
        if (data == null) {
            return;
        }
        // The pay_result extra is compared, ignoring case, with success, fail and cancel. Any
        // other value is ignored.
        Bundle bundle = data.getExtras();
        String payResult = bundle.getString("pay_result");
        if ("success".equalsIgnoreCase(payResult)) {
            goToPayResult();
        } else if ("fail".equalsIgnoreCase(payResult)) {
            showToastById(R.string.errorTipPay);
        } else if ("cancel".equalsIgnoreCase(payResult)) {
            showToastById(R.string.errorTipPayCancel);
        }
    }

    /**
     * Builds one row for each method that has an icon. Each checkbox is tagged with its key so
     * selectPayButton and updatePayEnableState can find the row again.
     */
    private void addPayMethodViews() {
        for (PayMethod payMethod : payMethods) {
            final String key = payMethod.key;
            final String value = payMethod.value;
            int icon = getPayMethodIcon(key);
            if (icon == -1) {
                continue;
            }
            RelativeLayout itemLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.item_layout_pay_method, payMethodsContainer, false);

            ImageView payIcon = (ImageView) itemLayout.findViewById(R.id.item_pay_icon);
            TextView keyTxt = (TextView) itemLayout.findViewById(R.id.item_pay_payMethod);
            TextView limitTxt = (TextView) itemLayout.findViewById(R.id.item_pay_payLimits);
            keyTxt.setText(getPayMethodName(key));
            payIcon.setImageResource(getPayMethodIcon(key));
            CheckBox checkBox = (CheckBox) itemLayout.findViewById(R.id.item_pay_ck);

            checkBox.setTag(key);
            itemLayout.setOnClickListener(this);
            checkBox.setOnCheckedChangeListener(this);
            //剔除银联支付
            if ("yinlianPay".equals(payMethod.key)) continue;
            // An enabled method's row is checked if it is the current choice. A method with a
            // false status clears the choice, so the user must pick again before paying.
            if (payMethod.status) {
                if (key.equals(selectedPayKey)) {
                    checkBox.setChecked(true);
                }
                limitTxt.setText(getPayLimitText(value));
            } else {
                if (key.equals(selectedPayKey)) {
                    selectedPayKey = null;
                }
                disablePayMethod(value, itemLayout, limitTxt, checkBox);
            }
            payMethodsContainer.addView(itemLayout);
        }
    }

    private void updatePayEnableState() {
        if (payMethodsContainer == null) {
            return;
        }
        int count = payMethodsContainer.getChildCount();
        // Becomes true when any row's limit covers the amount. It decides both whether the pay
        // button is enabled and which title it shows.
        boolean enable = false;
        for (int i = 0; i < count; i++) {
            View itemLayout = payMethodsContainer.getChildAt(i);
            TextView limitText = (TextView) itemLayout.findViewById(R.id.item_pay_payLimits);
            CheckBox checkBox = (CheckBox) itemLayout.findViewById(R.id.item_pay_ck);

            // addPayMethodViews skips methods without an icon or with the key "yinlianPay", so
            // each row is matched to its method by the key stored as the checkbox tag.
            PayMethod payMethod = null;
            for (PayMethod method : payMethods) {
                if (method.key.equals(checkBox.getTag())) {
                    payMethod = method;
                    break;
                }
            }
            BigDecimal limit = new BigDecimal(payMethod.value);
            BigDecimal amount = new BigDecimal(payMoney);
            // A row stays usable when its limit is at or above payMoney. For example, limit "500"
            // against "123.5" leaves 376.5, which compares as 1.
            int ret = limit.subtract(amount).compareTo(BigDecimal.ZERO);
            if (ret == 1 || ret == 0) {
                itemLayout.setEnabled(true);
                limitText.setTextColor(ContextCompat.getColor(this, R.color.color_9));
                itemLayout.setAlpha(1f);
                limitText.setText(getPayLimitText(payMethod.value));
                enable = true;
            } else {
                disablePayMethod(payMethod.value, (RelativeLayout) itemLayout, limitText,
                        checkBox);
            }
        }
        // A visible zero total keeps the button disabled even when some method is usable.
        int confirmTotalMoney = totalMoneyInput.getInputMoneyInt();
        if (totalMoneyInput.getVisibility() == View.VISIBLE && confirmTotalMoney == 0) {
            //支付按钮置为不可用状态
            payButton.setEnabledColor(false);
        } else {
            payButton.setEnabled(enable);
        }
        if (enable) {
            payButton.setPayTitle(getString(R.string.confirm_pay));
        } else {
            payButton.setPayTitle(getString(R.string.excess_limit));
        }
    }

    /**
     * Greys out a row and shows why. If payMoney is below the limit, the normal limit text stays.
     * Otherwise the row's checkbox is cleared and the excess is shown in red. For example, "600"
     * against a limit of "500" formats 100 into the excessLimitTip text.
     */
    private void disablePayMethod(String value, RelativeLayout itemLayout,
                                  TextView limitText, CheckBox checkBox) {
        itemLayout.setEnabled(false);
        itemLayout.setAlpha(0.5f);
        BigDecimal amount = new BigDecimal(payMoney);
        BigDecimal limit = new BigDecimal(value);
        BigDecimal result = amount.subtract(limit);
        if (result.compareTo(BigDecimal.ZERO) == -1) {
            limitText.setText(getPayLimitText(value));
        } else {
            String strFormat = getResources().getString(R.string.excessLimitTip);
            String excessLimit = String.format(strFormat, StringUtils.formatMoney(result.toString()));
            checkBox.setChecked(false);
            limitText.setText(excessLimit);
            limitText.setTextColor(Color.RED);
        }
    }

    /**
     * Keys other than the two known ones are shown as the raw key.
     */
    public String getPayMethodName(String key) {
        if ("aliPay".equals(key)) {
            return getResources().getString(R.string.aliPay);
        } else if ("weixinPay".equals(key)) {
            return getResources().getString(R.string.weixinPay);
        } else {
            return key;
        }
    }

    public String getPayLimitText(String value) {
        String limitFormat = getResources().getString(R.string.meal_pay_limits);
        return String.format(limitFormat, value);
    }

    /**
     * Returns -1 for keys without an icon, which addPayMethodViews uses to skip that method
     * entirely.
     */
    public int getPayMethodIcon(String key) {
        if ("aliPay".equals(key)) {
            return R.drawable.pay_icon_alipay;
        } else if ("weixinPay".equals(key)) {
            return R.drawable.pay_icon_wechat;
        } else {
            return -1;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String currentKey = buttonView.getTag().toString();
        //如果当前选项没有选择支付方式，当前按钮可点击
        if (TextUtils.isEmpty(selectedPayKey)) {
            selectedPayKey = buttonView.getTag().toString();
        } else if (selectedPayKey.equals(currentKey)) {
            if (isChecked) {
                //验证总金额
                int confirmTotalMoney = totalMoneyInput.getInputMoneyInt();
                if (confirmTotalMoney != 0){
                    payButton.setEnabledColor(true);
                }

            } else {
                selectedPayKey = null;
            }
        } else if (!selectedPayKey.equals(currentKey)) {
            selectPayButton(buttonView);
        }
    }

    /**
     * 修改选择支付按钮
     */
    private void selectPayButton(CompoundButton buttonView) {
        //先把上次的勾取消
        CheckBox lastCheckButton = (CheckBox) payMethodsContainer.findViewWithTag(selectedPayKey);
        // The previous row is found by its tag, which addPayMethodViews set to the key. Unchecking
        // it fires onCheckedChanged with the old key before the new key is stored.
        if (lastCheckButton != null) {
            lastCheckButton.setChecked(false);
        }
        //再设置为当前勾选
        selectedPayKey = buttonView.getTag().toString();
    }

    /**
     * 请求支付
     */
    private void requestRaisePayment(final String subscribeId, final int payType) {
        // The request runs on a background thread through AsyncTask, and its reply is handled on
        // the main thread.
        final String payUrl = ServerConfig.getInstance().getApiUrl() + "ipay/subscribe/raisepayment";
        AsyncTask<Void, Void, AbstractReturnObject> task = new AsyncTask<Void, Void, AbstractReturnObject>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            protected void onPostExecute(AbstractReturnObject abstractReturnObject) {
                super.onPostExecute(abstractReturnObject);
                loadingView.hideLoading();
                // Server code 2300 goes straight to the result page with the returned trade
                // number. Code 0 passes payInfo to ALiPayUtils.sendAPay with this activity as the
                // PayResultListener. Other codes show the server message.
                if (abstractReturnObject == null) {
                    showToastById(R.string.netWorkError);
                } else if (abstractReturnObject.code == 2300) {
                    //直接调到支付结果页面
                    PayBean returnPayBean = GsonHelper.getInstance().gson.fromJson(abstractReturnObject.data, PayBean.class);
                    outTradeNo = returnPayBean.payOutTradeNo;
                    goToPayResult();
                } else if (abstractReturnObject.code == 0) {
                    PayBean payBean = GsonHelper.getInstance().gson.fromJson(abstractReturnObject.data, PayBean.class);
                    if (payBean == null) {
                        return;
                    }
                    outTradeNo = payBean.payOutTradeNo;
                    ALiPayUtils.sendAPay(OrderPayForStoreActivity.this, payBean.payInfo, OrderPayForStoreActivity.this);
                } else {
                    showToast(abstractReturnObject.message);
                }
            }

            protected AbstractReturnObject doRequest(final Void... params) {
                // payTypeSub is always "3", and promoCode is added only when it is not empty.
                final Map<String, String> map = new HashMap<>(4);
                map.put("subscribeType", subscribeType + "");
                map.put("subscribeId", subscribeId);
                map.put("payType", payType + "");
                map.put("payTypeSub", "3");
                if (!TextUtils.isEmpty(promoCode)) {
                    map.put("promoCode", promoCode);
                }

                try {
                    AbstractReturnObject result = ApiClient.postSync(payUrl, map, null);
                    // A transport code of 200 means message holds the JSON body. It is unpacked
                    // into a new object carrying the server's own code, message and data; any
                    // other code or parse error yields null and the network error toast.
                    if (result.code == 200) {
                        JSONObject json = new JSONObject(result.message);
                        AbstractReturnObject newAbstractReturnObject = new AbstractReturnObject();
                        newAbstractReturnObject.code = json.getInt("code");
                        newAbstractReturnObject.message = json.getString("message");
                        newAbstractReturnObject.data = json.getString("data");
                        return newAbstractReturnObject;
                    } else {
                        return null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected AbstractReturnObject doInBackground(Void[] params) {
                return doRequest(params);
            }
        };
        task.execute();
    }

    private void goToPayResult() {
        // Remembers the method used so onCreate preselects it next time. The result page receives
        // outTradeNo, which is null if no payment reply set it.
        payConfig.setString("lastPayMethod", selectedPayKey);

        Intent intent = new Intent(this, CommonPayResultActivity.class);
        intent.putExtra("outTradeNo", outTradeNo);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPaySuccess() {
        goToPayResult();
    }

    @Override
    public void onPayFailed() {
        showToast(getString(R.string.errorTipPay));
    }

    @Override
    public void onPayCancelled() {
    }

    @Override
    public void onPayUnknown() {
        showToast(getString(R.string.errorTipPayStatusNotClear));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keys written here match those read back in onCreate and onRestoreInstanceState.
        super.onSaveInstanceState(outState);
        if (businessDetail != null) {
            outState.putParcelable("business", businessDetail);
        }
        if (bookDetailForStore != null) {
            outState.putParcelable("store", bookDetailForStore);
        }
        outState.putString("currentCheckItem", selectedPayKey);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        businessDetail = savedInstanceState.getParcelable("business");
        bookDetailForStore = savedInstanceState.getParcelable("store");
        selectedPayKey = savedInstanceState.getString("currentCheckItem");
    }

    /**
     * Asks the server for a prepay order for the current subscribeId. The request is then filled
     * field by field from the reply's data object.
     */
    public void requestWxPrepay() {
        AsyncTask<Void, Void, JSONObject> task = new AsyncTask<Void, Void, JSONObject>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            protected void onPostExecute(JSONObject json) {
                super.onPostExecute(json);
                loadingView.hideLoading();
                // A null reply only hides the loader. A non-zero code or a missing field ends
                // without any message.
                if (json == null) {
                    return;
                }
                try {
                    int code = json.getInt("code");
                    if (code == 0) {
                        com.tencent.a.a.e.b req = new com.tencent.a.a.e.b();
                        JSONObject data = json.getJSONObject("data");
                        req.c_3 = data.getString("appId");
                        req.d = data.getString("partnerId");
                        req.e = data.getString("prepay_id");
                        req.h = data.getString("package");
                        req.f = data.getString("nonceStr");
                        req.g = data.getString("timeStamp");
                        req.i = data.getString("sign");
                        outTradeNo = data.getString("outTradeNo");
                        // Trade and order details are saved in payConfig, with isStorePay set,
                        // before the request is passed on. The outcome arrives later as a
                        // WeixinPayEvent.
                        payConfig.setString("tradeNumber", outTradeNo);
                        payConfig.setString("orderId", orderForStore.subscribeId);
                        payConfig.setString("wxOrderPayValue", orderForStore.actualPayAmount);
                        payConfig.setString("productId", orderForStore.subscribeId);
                        payConfig.setInt("productType", subscribeType);
                        payConfig.setBoolean("isStorePay", true);
                        req.j = outTradeNo;
                        wxApi.a(req);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            protected JSONObject doRequest(final Void... params) {
                final String payUrl = ServerConfig.getInstance().getApiUrl()
                        + "ipay/wx/unifiedorder";
                final Map<String, String> map = new HashMap<>(4);
                map.put("subscribeType", subscribeType + "");
                map.put("subscribeId", subscribeId + "");
                map.put("tradeType", "APP");
                if (!TextUtils.isEmpty(promoCode)) {
                    map.put("promoCode", promoCode);
                }
                try {
                    AbstractReturnObject result = ApiClient.postSync(payUrl, map, null);
                    if (result.code == 200) {
                        return new JSONObject(result.message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected JSONObject doInBackground(Void[] params) {
                return doRequest(params);
            }
        };
        task.execute();
    }


    @Override
    public void onBackPressed() {
        // Marks the result as cancelled before closing, the same as the back arrow in onClick.
        setResult(Activity.RESULT_CANCELED);
        finish();
        super.onBackPressed();
    }

    /**
     * 输入框点击结束后，实时图处支付金额
     */
    @Override
    public void onInputClick() {

        //验证总金额
        int confirmTotalMoney = totalMoneyInput.getInputMoneyInt();
        // Only business mode switches the button by the total. In booking mode the button keeps
        // the state it already has.
        if (businessDetail != null) {
            if (confirmTotalMoney > 0) {
                //支付按钮置为可用状态
                payButton.setEnabledColor(true);
            } else {
                //支付按钮置为不可用状态
                payButton.setEnabledColor(false);
            }
        }

        // Amounts here are floats in hundredths. The current discount is read back from its label
        // by stripping the yuan string and the minus sign, then multiplying by 100; a label of -20
        // plus the yuan string gives 2000.
        float unDiscountAmount = noDiscountMoneyInput.getInputMoneyInt();
        float discountAmount = 0;
        String amountStrTemp = discountPayMoney.getText().toString();
        if (!TextUtils.isEmpty(amountStrTemp)) {
            String amountStr = amountStrTemp.replace(getString(R.string.yuan), "").trim();
            amountStr = amountStr.replace("-", "").trim();
            discountAmount = Float.valueOf(amountStr) * 100;
        }
        float totalAmount = confirmTotalMoney;
        // The part eligible for discount: the total minus the non-discounted amount.
        float payAmount = totalAmount - unDiscountAmount;
        //输入为负数，无效输入
        if (payAmount < 0) {
            // A non-discounted amount larger than the total is rejected by clearing that input and
            // the discount label.
            clearDiscount();
            return;
        } else if (payAmount == 0) { //无需支付
            //勾选框失效
            discountCheckBox.setChecked(false);
            // When the whole total is excluded from the discount, the checkbox is locked off and
            // the full total is shown.
            discountCheckBox.setEnabled(false);
            //勾选框取消，支付刷新为总金额
            showPayAmount(totalAmount);
            return;
        } else if (payAmount - discountAmount < 0) {
            //如果支付金额小于优惠金额
            if(payAmount>(businessDetail.discountThreshold-1)){//如果支付金额满减了至少一个门槛
                //满减更新（内部重新计算减免金额）
                updateDiscount();
            }else{//无法满减
                // Reached when the eligible amount has fallen below the old discount and no longer
                // reaches the threshold. The discount is switched off and the total is shown
                // instead.
                discountCheckBox.setChecked(false);
                discountCheckBox.setEnabled(false);
                //勾选框取消，支付刷新为总金额
                showPayAmount(totalAmount);
            }
            return;
        } else if (null != businessDetail) {
            // With a threshold discount, a checked box keeps the discount only while the eligible
            // amount reaches the threshold. An unchecked box is re-checked automatically only
            // while autoCheckDiscount is true.
            if (businessDetail.discountType == 1) {//满减
                if (discountCheckBox.isChecked()) {//如果已勾选满减，金额足够则继续减免，不足够则勾选框失效
                    // Comparing against threshold - 1 means reaching the threshold for whole
                    // values. For example, 10000 passes a threshold of 10000, while 9999 does not.
                    if (payAmount > (businessDetail.discountThreshold - 1)) {//如果支付金额满减了至少一个门槛
                        //满减勾选状态
                        discountCheckBox.setEnabled(true);
                        //满减更新（内部重新计算减免金额）
                        updateDiscount();
                        return;
                    }else{//无法满减
                        discountCheckBox.setChecked(false);
                        discountCheckBox.setEnabled(false);
                    }
                } else {//如果目前没有选中满减，则如果支付金额满减了至少一个门槛，自动刷新为满减
                    if(payAmount>(businessDetail.discountThreshold-1)) {//如果支付金额满减了至少一个门槛
                        //满减勾选状态
                        discountCheckBox.setEnabled(true);
                        //如果被手动取消过，不再自动满减处理
                        if(autoCheckDiscount){
                            discountCheckBox.setChecked(true);
                            //满减更新（内部重新计算减免金额）
                            updateDiscount();
                            return;
                        }
                    }else{//不足以满减
                        discountCheckBox.setEnabled(false);
                    }
                }
                //支付刷新为总金额
                showPayAmount(totalAmount);
            } else {//不满减的情况下
                //支付刷新为总金额
                showPayAmount(totalAmount);
            }
        } else {
            // Without business data there is no discount, so the total is shown as is.
            showPayAmount(totalAmount);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WeixinPayEvent weixinPayEvent) {
        // Status 0 opens the result page and -2 counts as a cancel. -1, -3, -4 and -5 count as
        // failures, each with its own extra toast. Any other status is ignored.
        switch (weixinPayEvent.status) {
            case -5:
            case -3:
            case -1:
                onPayFailed();
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
                break;
            case -4:
                onPayFailed();
                Toast.makeText(this, "授权被拒绝", Toast.LENGTH_SHORT).show();
                break;
            case -2:
                onPayCancelled();
                Toast.makeText(this, R.string.errorTipPayCancel, Toast.LENGTH_SHORT).show();
                break;
            case 0:
                goToPayResult();
                break;
        }
    }

    /**
     * 根据减免的金额算出支付的金额，并实时图处支付的金额
     */
    private void updateDiscountAmount(int discountAmount) {
        int totalMoney = totalMoneyInput.getInputMoneyInt();
        int noDiscountMoney = noDiscountMoneyInput.getInputMoneyInt();
        // When the whole total is excluded from the discount, the discount is ignored and the
        // total is shown.
        if(totalMoney - noDiscountMoney == 0) {
            float payAmount = totalMoney;
            showPayAmount(payAmount);
            return;
        }
        // Example: total 5000 minus discount 2000 gives 3000, which showPayAmount displays as 30.
        float payAmount = totalMoney - discountAmount;
        // A discount larger than the total clears the non-discounted input and the discount label
        // instead of showing a negative amount.
        if(payAmount < 0) {
            clearDiscount();
        } else {
            showPayAmount(payAmount);
        }
    }

    private void showPayAmount(float payAmount) {
        // Converts hundredths to display units and drops the decimals when the result is whole.
        // 12300 shows as "123" and 12350 as "123.5".
        this.payAmount = payAmount / 100;
        float lastAmount = payAmount % 100;
        if(lastAmount == 0) {
            updatePayAmount("" + (int) this.payAmount);
        } else {
            updatePayAmount("" + this.payAmount);
        }
    }

    private void updatePayAmount(String payMoney) {
        // payMoney must be updated before updatePayEnableState, which compares it with each
        // method's limit.
        this.payMoney =payMoney;
        updatePayEnableState();
        showTotalPay(payMoney);
        payButton.setPayMoneyPriceTxt(payMoney);
    }

    private void clearDiscount() {
        discountPayMoney.setText("");
        noDiscountMoneyInput.clearInput();
    }

    /**
     * 显示计算后的支付金额
     */
    public void showTotalPay(String value) {
        // Empty values leave the label unchanged.
        if (StringUtils.isEmpty(value)) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString amountSpan = new SpannableString(value);
        // The amount is drawn at 16sp, with the yuan string after it at 10sp.
        amountSpan.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.dimen16sp)), 0, value.length(), Spanned
                .SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(amountSpan);
        String info = getResources().getString(R.string.yuan);
        SpannableString unitSpan = new SpannableString(info);
        unitSpan.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.dimen10sp)), 0, unitSpan.length(), Spanned
                .SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(unitSpan);
        // 如果是选择优惠时，实际支付预览  如果选中的是折扣  用户未输入 支付金额返回为0  返回后显示值为 “”
        String confirmTotalMoney = totalMoneyInput.getInputMoney();
        // In business mode an empty or "0" total blanks the label rather than showing a zero
        // amount.
        if (null != businessDetail && (TextUtils.isEmpty(confirmTotalMoney) || "0".equals(confirmTotalMoney))) {
            realPayMoney.setText("");
        } else {
            realPayMoney.setText(builder);
        }
    }
}
