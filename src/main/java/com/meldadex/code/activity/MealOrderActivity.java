/*
 * Lets a user fill in and submit an order for one meal taken from the intent, then hands the
 * created order to the payment screen. onCreate closes early when there is no network or no meal,
 * builds the views, and requests reservable dates for today. That response fills dateChoices,
 * which the date dialog reads later. Picking a date and time in the dialog sets selectedDate,
 * selectedTime and selectedSlot and caps the portion selector by stock, while the selector's
 * callbacks keep the pay button's total current. Tapping the pay bar checks phone, SMS code and
 * time, then posts the order and opens OrderPayActivity.
 */
package com.meldadex.code.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.cache.LoginInfoStore;
import com.meldadex.code.entity.AbstractList;
import com.meldadex.code.entity.CommonOrderBase;
import com.meldadex.code.entity.DateChoiceBean;
import com.meldadex.code.entity.LocationInfo;
import com.meldadex.code.entity.LoginInfoBean;
import com.meldadex.code.entity.MealDetail;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.DateUtil;
import com.meldadex.code.util.FormatValidator;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.util.RoundedBitmapTransformation;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.LocationHelper2;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.CommDialogFactory;
import com.meldadex.code.view.ComposeTextView;
import com.meldadex.code.view.LoadingView;
import com.meldadex.code.view.NumberSelectorTextView;
import com.meldadex.code.view.PayBtn;
import com.meldadex.code.view.VerificationCodeView;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class MealOrderActivity extends BaseActivity implements NumberSelectorTextView.NumberChangeListener {

    /**
     * Unit price times mealCount; it stays null when mealDetail.price does not parse as a decimal.
     */
    private BigDecimal totalPrice;
    private PayBtn payBtn;
    /**
     * Pay button text computed once in initViews for one portion; onNumberChanged formats its own
     * local copy and never updates this field.
     */
    private String totalPriceStr;

    MealDetail mealDetail;
    TextView mealTitleTxt;
    TextView singlePriceTxt;
    TextView categoryTxt;
    private EditText otherInfoEdt;
    TextView warningTxt;          //提示文字的title
    TextView warningTipsTxt;      //提示文字的内容
    private ComposeTextView remainingTxt;
    NumberSelectorTextView numberSelector;
    ComposeTextView dateAndTimeTxt;
    EditText nickNameEdt;

    /**
     * Reservable dates from loadReserveInfo; null until that request succeeds, and the date dialog
     * is not opened while it is null.
     */
    List<DateChoiceBean> dateChoices;
    /**
     * Set by the date dialog and cleared to empty strings on cancel; checkInput requires both only
     * when needReserveTime is 1.
     */
    String selectedDate;
    String selectedTime;
    /**
     * Sent as orderDate in submitOrder; it is null until the dialog has been used.
     */
    protected String selectedSlot;       //预订日期
    /**
     * Used by fillContactInfo only when it and savedCellPhone are both non-empty.
     */
    String savedNickName;
    String savedCellPhone;

    VerificationCodeView verificationCodeView;
    LoadingView loadingView;

    private String cellPhone;
    private final int payRequestCode = 2;
    String appUserId = "";     //当前用户的user_id
    int mealCount = 1;         //购买美食的份数
    /**
     * While true, a tap on the date row only shows a loading toast.
     */
    private boolean isLoading = false;
    /**
     * Set when the reserve request fails or returns no dates; it makes date taps do nothing, and
     * nothing in this class sets it back to false.
     */
    private boolean soldOut = false;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                dateAndTimeTxt.setContent(selectedDate + " " + selectedTime);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meal_order_choice);
        // No view is built when there is no network; the screen shows a toast and closes.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToastById(R.string.commonTipNoNetWork);
            finish();
            return;
        }
        appUserId = LoginManager.getInstance().getUserId();
        mealDetail = getIntent().getParcelableExtra("mealDetail");
        // Every part of the screen reads mealDetail, so the activity closes when the intent lacks
        // it.
        if (mealDetail == null) {
            finish();
            return;
        }
        initViews();

        //目前默认展示今天的时间节点
        Date today = new Date(System.currentTimeMillis());
        String datTime = DateUtil.format2(today, "yyyy-MM-dd");
        // Requests reserve data for today's date in yyyy-MM-dd form, with 30 passed as the count
        // query value.
        loadReserveInfo(datTime, 30, mealDetail.id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsManager.getInstance().trackPageView(this, getClass().getName());
    }

    private void initViews() {

        ImageView mealShortcutImg = (ImageView) this.findViewById(R.id.meal_order_imageView_mealShortcut);
        // Loads the meal picture with corners rounded by the imageRadius dimension and shows a
        // default drawable if loading fails.
        Glide.with(this).load(mealDetail.picUrl)
                .error(R.drawable.bg_information_default0036)
                .transform(new BitmapTransformation[]{new RoundedBitmapTransformation(this, (int) getResources().getDimension(R.dimen.imageRadius))})
                .dontAnimate()
                .into(mealShortcutImg);

        loadingView = (LoadingView) findViewById(R.id.loading_view);

        findViewById(R.id.header_right_share).setVisibility(View.GONE);
        findViewById(R.id.header_left_back).setOnClickListener(this);
        title = this.getString(R.string.meal_fill_order);
        ((TextView) findViewById(R.id.header_txt_title)).setText(title);
        singlePriceTxt = (TextView) findViewById(R.id.meal_order_txt_singlePrice);
        mealTitleTxt = (TextView) findViewById(R.id.meal_order_txt_mealTitle);
        mealTitleTxt.setText(mealDetail.title);
        categoryTxt = (TextView) findViewById(R.id.meal_order_txt_mealCategory);

        verificationCodeView = (VerificationCodeView) findViewById(R.id.meal_verificationCode);

        nickNameEdt = (EditText) findViewById(R.id.meal_order_edt_nickName);
        //限制昵称输入数量
        nickNameEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // At 15 or more characters it only shows a toast; the text itself is left
                // unchanged.
                if (content.length() >= 15) {
                    showToastById(R.string.nick_name_length_limits);
                }
            }
        });
        // Needs nickNameEdt and verificationCodeView, so it must run after both have been looked
        // up.
        fillContactInfo();

        dateAndTimeTxt = (ComposeTextView) findViewById(R.id.meal_order_dateAndTime);
        numberSelector = (NumberSelectorTextView) findViewById(R.id.meal_order_selector_numberSelect);
        numberSelector.setNumberChangeListener(this);
        // The selector starts capped at the meal's own maximum; onSelect may lower this to the
        // chosen slot's stock.
        numberSelector.setMaxNumber(mealDetail.maxNum);

        otherInfoEdt = (EditText) findViewById(R.id.meal_order_other_info);
        warningTxt = (TextView) findViewById(R.id.meal_order_warning);
        warningTipsTxt = (TextView) findViewById(R.id.meal_order_warning_tips);
        remainingTxt = (ComposeTextView) findViewById(R.id.meal_order_remaining);

        // An empty notice hides both warning views; otherwise each line gets a dash prefix, so
        // "a\nb" becomes "- a\n- b\n".
        if (StringUtils.isEmpty(mealDetail.notice)) {
            ViewUtils.setGone(true, warningTipsTxt, warningTxt);
        } else {
            ViewUtils.setGone(false, warningTipsTxt, warningTxt);
            String[] split = mealDetail.notice.split("\n");
            String text = "";
            int length = split.length;
            for (int i = 0; i < length; i++) {
                String line = split[i];
                text += "- " + line + "\n";
            }
            warningTipsTxt.setText(text);
        }

        // 0为立即，1为指定时间，2为无需预约
        switch (mealDetail.needReserveTime) {
            case 0: {
                dateAndTimeTxt.setVisibility(View.VISIBLE);
                dateAndTimeTxt.setOnClickListener(this);
                dateAndTimeTxt.setContentWithColor(getString(R.string.now_no_select), getResources().getColor(R.color.color_c));
            }
            break;
            case 1: {
                dateAndTimeTxt.setVisibility(View.VISIBLE);
                dateAndTimeTxt.setOnClickListener(this);
                dateAndTimeTxt.setContentWithColor(getString(R.string.select_time), getResources().getColor(R.color.color_c));
            }
            break;
            case 2: {
                dateAndTimeTxt.setVisibility(View.GONE);
            }
            break;
            default: {

            }
            break;
        }

        categoryTxt.setText(mealDetail.priceStr);

        try {
            // If price does not parse, totalPrice stays null and the pay button shows the meal's
            // own price text instead.
            totalPrice = new BigDecimal(mealDetail.price).multiply(new BigDecimal(mealCount));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        singlePriceTxt.setText(mealDetail.priceStr);
        payBtn = (PayBtn) findViewById(R.id.meal_order_bottomBar);
        payBtn.setOnClickListener(this);
        // Example: price "12.5" with mealCount 1 gives 12.5, which formatPrice turns into the
        // button text; an unparsable price shows priceStr as it is.
        totalPriceStr = totalPrice == null ? mealDetail.priceStr : StringUtils.formatPrice(totalPrice.toString());
        payBtn.setPayMoneyPriceTxt(totalPriceStr);
        otherInfoEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The toast fires only at exactly 20 characters, so typing past 20 shows no
                // further toast.
                if (s.length() == 20) {
                    showToastById(R.string.input_max_limit);
                }
            }
        });

    }

    /**
     * Picks the contact defaults: the saved pair when both values are present, otherwise the phone
     * from getDefaultPhone and the nickname from the login cache if it holds one; either way the
     * cellPhone field and the verification view end up with the same phone.
     */
    private void fillContactInfo() {

        if (!TextUtils.isEmpty(savedCellPhone) && !TextUtils.isEmpty(savedNickName)) {
            cellPhone = savedCellPhone;
            verificationCodeView.setCellPhone(cellPhone);
            nickNameEdt.setText(savedNickName);
        } else {
            cellPhone = getDefaultPhone();
            verificationCodeView.setCellPhone(cellPhone);
            String mobileName = LoginInfoStore.getInstance(getApplicationContext()).getNewName();
            if (!TextUtils.isEmpty(mobileName)) {
                nickNameEdt.setText(mobileName);
            }
        }
    }

    /**
     * Checks the phone cached by the last successful order first, then the logged-in user's
     * mobilephone, and returns null when neither is set.
     */
    private String getDefaultPhone() {
        String cachePhone = LoginInfoStore.getInstance(getApplicationContext()).getNewPhone();
        if (!TextUtils.isEmpty(cachePhone)) {
            return cachePhone;
        }

        LoginInfoBean loginBean = LoginManager.getInstance().getLoginInfo();
        if (null != loginBean) {
            String mPhone = loginBean.mobilephone;
            if (!TextUtils.isEmpty(mPhone)) {
                return mPhone;
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.meal_order_bottomBar:
                //提交订单
                String cellPhone = verificationCodeView.getCellPhoneNumber();
                String smsCode = verificationCodeView.getSmsCode();
                // Re-reads mealCount from the selector so the order uses the count on screen.
                mealCount = numberSelector.getContentNumber();
                String nickName = nickNameEdt.getText().toString().trim();
                // The order is tracked and submitted only after every check passes.
                if (checkInput(cellPhone, nickName)) {
                    StatisticsManager.getInstance().trackEventWithPosition(MealOrderActivity.this, "PAYASSURE",
                            mealDetail.id + "," + "填写订单", 1);
                    submitOrder(nickName, smsCode, cellPhone, mealDetail.id);
                }
                break;
            case R.id.meal_order_dateAndTime://选择时间，主要包括日期和时间点
                // The checks run in order: when sold out the tap is ignored, while loading a toast
                // is shown, and without date data the tap is ignored.
                if (soldOut) {
                    return;
                }
                if (isLoading) {
                    showToast(getString(R.string.load_tile));
                    return;
                }
                if (dateChoices == null) {
                    return;
                }
                // Days with zero stock get their time list replaced by a single sold-out entry;
                // doing this again on a later tap gives the same list.
                for (int i = 0; i < dateChoices.size(); i++) {
                    if (dateChoices.get(i).currentStock == 0) {
                        dateChoices.get(i).time.clear();
                        dateChoices.get(i).time.add(getString(R.string.sold_out));
                    }
                }

                CommDialogFactory.showDateInventoryDialog(this, getResources().getString(R.string.now_no_select), dateChoices, new CommDialogFactory.DateInventoryListener() {
                    @Override
                    public void onSelect(String date, String time, String slot, int currentStock, int handlingFee) {
                        selectedDate = date;
                        selectedTime = time;
                        selectedSlot = slot;

                        // Caps the selector at the smaller of stock and mealDetail.maxNum, or at
                        // maxNum when stock is -1. With maxNum 5, a stock of 3 caps it at 3 and a
                        // stock of 8 caps it at 5.
                        if (currentStock != -1) {
                            if (mealDetail.maxNum >= currentStock) {
                                numberSelector.setMaxNumber(currentStock);
                            } else {
                                numberSelector.setMaxNumber(mealDetail.maxNum);
                            }
                        } else {
                            numberSelector.setMaxNumber(mealDetail.maxNum);
                        }

                        // The remaining count shows only for positive stock, so both 0 and -1 hide
                        // it.
                        if (currentStock > 0) {
                            remainingTxt.setVisibility(View.VISIBLE);
                            remainingTxt.setContent(String.format(getString(R.string.tips_meal_number), currentStock));
                        } else {
                            remainingTxt.setVisibility(View.GONE);
                        }
                        // The count resets to 1 on each selection, so the totalPriceStr field,
                        // computed for one portion, matches the button again.
                        numberSelector.setAmount(1);
                        numberSelector.setContent(1);
                        payBtn.setPayMoneyPriceTxt(totalPriceStr);
                        handler.sendEmptyMessage(2);
                        ViewUtils.setGone(false, otherInfoEdt);
                    }

                    @Override
                    public void onCancel() {
                        // Cancel clears the choice to empty strings, restores the meal's own cap,
                        // resets the placeholder and hides the message box and the stock line.
                        selectedDate = "";
                        selectedTime = "";
                        selectedSlot = "";
                        numberSelector.setMaxNumber(mealDetail.maxNum);
                        dateAndTimeTxt.setContentWithColor(getString(R.string.now_no_select), getResources().getColor(R.color.color_c));
                        ViewUtils.setGone(true, otherInfoEdt, remainingTxt);
                    }
                }).show();


                break;
            case R.id.header_left_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onNumberChanged(View view, int someNumber) {
        try {
            mealCount = someNumber;
            totalPrice = new BigDecimal(mealDetail.price).multiply(new BigDecimal(someNumber));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String totalPriceStr = StringUtils.formatPrice(totalPrice.toString());
                    payBtn.setPayMoneyPriceTxt(totalPriceStr);
                }
            });

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMaxReached() {
        showToastById(R.string.meal_order_maxNumber);
    }

    /**
     * Stops at the first failure and shows its toast. The time check applies only to mode 1, so
     * modes 0 and 2 can submit with no date chosen.
     */
    private boolean checkInput(String cellPhone, String nickName) {
        if (!FormatValidator.isValidPhone(cellPhone)) {
            showToastById(R.string.phoneNumberTooShort);
            return false;
        }
        //检测验证码
        if (verificationCodeView.isSmsCodeEmpty()) {
            showToastById(R.string.sms_code);
            return false;
        }
        if (verificationCodeView.isSmsCodeInvalid()) {
            showToastById(R.string.applet_seccode_fail_tip);
            return false;
        }
        //时间节点尚未选择
        if (mealDetail.needReserveTime == 1 && (StringUtils.isEmpty(selectedDate) || StringUtils.isEmpty(selectedTime))) {
            showToastById(R.string.select_eat_time);
            return false;
        }
        return true;
    }

    public void loadReserveInfo(String date, int count, String mealId) {
        // Builds meal/reserve-v3.9/<mealId>/<date>?count=<count> on the mobile base URL; the
        // values are put in as given, without URL encoding.
        String url = String.format(ServerConfig.getInstance().getMobileUrl() + "meal/reserve-v3.9/%s/%s?count=%d", mealId, date, count);
        Type type = new TypeToken<AbstractList<DateChoiceBean>>() {
        }.getType();
        loadingView.showLoadingWithBackground(R.color.transparent);
        // Posted with no form parameters; both callbacks hide the loader first.
        ApiClient.postOnMainThread(url, null, null, type, new ApiClient.ResultCallback<AbstractList<DateChoiceBean>>() {
            @Override
            public void onError(int statusCode, String description) {
                loadingView.hideLoading();
                soldOut = true;
                dateAndTimeTxt.setContent(getString(R.string.sold_out));
                payBtn.setEnabled(false);
            }

            @Override
            public void onSuccess(AbstractList<DateChoiceBean> abstractList) {
                loadingView.hideLoading();
                dateChoices = abstractList.doc;
                if (dateChoices == null || dateChoices.isEmpty()) {
                    soldOut = true;
                    dateAndTimeTxt.setContent(getString(R.string.sold_out));
                    payBtn.setEnabled(false);
                }
            }
        });
    }

    /**
     * personNum is always sent empty; orderDate carries selectedSlot while orderTime carries
     * selectedTime.
     */
    private void submitOrder(String strUserName, String strSmsCode, String strOrderPhone, String mealId) {
        String url = ServerConfig.getInstance().getMobileUrl() + "meal/order";
        FormParams params = new FormParams();
        params.put("mealId", mealId);
        params.put("appUserId", appUserId);
        params.put("mealNum", "" + mealCount);
        params.put("personNum", "");
        params.put("userName", strUserName);
        params.put("smsCode", TextUtils.isEmpty(strSmsCode) ? "" : strSmsCode);
        params.put("orderPhone", strOrderPhone);
        params.put("orderDate", selectedSlot);
        params.put("orderTime", selectedTime);
        params.put("deviceid", StringUtils.getDeviceId(this));
        LocationInfo locationInfo = LocationHelper2.getInstance().getLocation();
        // Without a location fix, pos is a single space; otherwise it is longitude then latitude,
        // separated by a comma.
        if (locationInfo == null) {
            params.put("pos", " ");
        } else {
            params.put("pos", locationInfo.longitude + "," + locationInfo.latitude);
        }
        String message = this.otherInfoEdt.getText().toString().trim();
        // The message field is left out entirely when the note is blank.
        if (!StringUtils.isEmpty(message)) {
            params.put("message", message);
        }

        loadingView.showLoadingWithBackground(R.color.transparent);

        ApiClient.postOnMainThread(url, params, null, CommonOrderBase.class, new ApiClient.ResultCallback<CommonOrderBase>() {
            @Override
            public void onError(final int statusCode, final String description) {
                // Callbacks can arrive after the screen has closed, so they return early instead
                // of touching its views.
                if (isFinishing() || isDestroyed()) return;
                loadingView.hideLoading();
                showToast(description);
            }

            @Override
            public void onSuccess(CommonOrderBase commonOrder) {
                if (isFinishing() || isDestroyed()) return;

                loadingView.hideLoading();
                // Order type 2 and the meal's reserve mode go with the order to the payment
                // screen.
                commonOrder.orderType = 2;// 标识是美食订单, mealDetail <0,立即，1,指定时间，2,无需预约
                commonOrder.needReserveTime = mealDetail.needReserveTime;

                // When the server returns a user, that user is logged in through LoginManager
                // before the payment screen opens.
                if (commonOrder.clientUser != null) {
                    LoginInfoBean userBean = commonOrder.clientUser;
                    LoginManager.getInstance().login(MealOrderActivity.this.getApplicationContext(), userBean, true, true);
                }

                // The name and phone used here come back as defaults on the next order through
                // getDefaultPhone and fillContactInfo.
                LoginInfoStore.getInstance(MealOrderActivity.this.getApplicationContext()).setNewName(strUserName);
                LoginInfoStore.getInstance(MealOrderActivity.this.getApplicationContext()).setNewPhone(strOrderPhone);

                //去支付页面
                Intent intent = new Intent(MealOrderActivity.this, OrderPayActivity.class);
                intent.putExtra("orderInfo", commonOrder);
                intent.putExtra("Type", 2);
                // Request code 1001 is matched in onActivityResult.
                startActivityForResult(intent, 1001);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            // On cancel the phone is reset from getDefaultPhone, which now returns the phone that
            // submitOrder just saved.
            if (resultCode == RESULT_CANCELED) {
                cellPhone = getDefaultPhone();
                verificationCodeView.setCellPhone(cellPhone);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(null);
    }
}
