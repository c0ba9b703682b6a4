/*
 * Collects the details for organizing a party around one meal (date and time slot, head count,
 * number of portions, contact phone with SMS code, and nickname) and submits them as a party
 * order. onCreate checks the network and the meal extra, builds the views, then requests thirty
 * days of reservable dates starting today; the result fills dateChoices, which the date dialog
 * later shows. Changes on the two number selectors keep the portion minimum, portion maximum and
 * displayed total in step. Tapping the pay button validates the input, may first run a WeChat
 * authorization whose result is kept in the wechat fields, then posts the order and opens the
 * party detail page.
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

import cn.sharesdk.wechat.friends.Wechat;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.cache.LoginInfoStore;
import com.meldadex.code.entity.CommonOrderBase;
import com.meldadex.code.entity.DateChoiceBean;
import com.meldadex.code.entity.LocationInfo;
import com.meldadex.code.entity.LoginInfoBean;
import com.meldadex.code.entity.MealDetail;
import com.meldadex.code.entity.OtherPlatformBean;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.DateUtil;
import com.meldadex.code.util.FormatValidator;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.util.RoundedBitmapTransformation;
import com.meldadex.code.util.SocialLoginUtil;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.GsonHelper;
import com.meldadex.code.util.image.LocationHelper2;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.CommDialogFactory;
import com.meldadex.code.view.ComposeTextView;
import com.meldadex.code.view.LoadingView;
import com.meldadex.code.view.NumberSelectorTextView;
import com.meldadex.code.view.PayBtn;
import com.meldadex.code.view.VerificationCodeView;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the WeChat login callback and as the number-change listener for both selectors, which
 * are told apart by view id in onNumberChanged.
 */
public class OrganizeAPartyOrderInputActivity extends BaseActivity implements SocialLoginUtil.LoginCallback, NumberSelectorTextView.NumberChangeListener {

    /**
     * 微信授权已生成的token
     */
    private String wechatToken;
    /**
     * Profile data from the WeChat authorization, set only by onLoginResult; submitOrder sends
     * these fields when there is no login info or the logged-in account has isBindWx equal to 0.
     */
    private String wechatAvatarUrl;
    private String wechatNickName;
    private String wechatAppId;
    private String wechatUnionId;

    /**
     * Read from the "mealDetail" intent extra; onCreate finishes when it is null, so every later
     * use assumes it is present.
     */
    MealDetail meal;
    //活动标题
    TextView mealTitleText;
    //单人价格
    TextView singlePriceView;
    /**
     * Shows meal.priceStr, set in initViews.
     */
    TextView mealCategoryView;
    //人数
    NumberSelectorTextView peopleNumberSelector;
    //份数
    NumberSelectorTextView mealCopySelector;
    //时间选择
    ComposeTextView dateAndTimeView;
    EditText nickNameEdit;
    /**
     * Reservable days from the server, null until loadReserveDates succeeds; the date dialog is
     * only built once this is non-null.
     */
    List<DateChoiceBean> dateChoices;

    /**
     * Display label of the chosen day, joined with selectedTime by the handler to fill the date
     * view.
     */
    String dateLabel;
    String selectedTime;
    /**
     * Full date of the chosen slot, sent as part of partyTime; if it is empty, validateInput
     * rejects the order.
     */
    protected String selectedDate;
    /**
     * When both this and savedPhone are non-empty, fillContactInfo uses them instead of the stored
     * login details.
     */
    String savedNickName;
    String savedPhone;
    VerificationCodeView verificationCodeView;

    //剩余库存
    int stockLimit;
    LoadingView loadingView;
    private String cellPhone;
    /**
     * Message code the handler reacts to; any other what value is ignored.
     */
    private final int refreshWhat = 2;
    /**
     * Replaced in onCreate with the logged-in user id and sent as appUserId with the order.
     */
    String appUserId = "";
    /**
     * Refreshed from the portion selector in updatePrice and again on the pay click, so it holds
     * the count at submit time.
     */
    int mealCount = 1; //份数
    private boolean isLoading = false;
    /**
     * Starts at 2 and scales meal.maxNum into the maximum portion count; updated whenever the
     * head-count selector changes.
     */
    private int peopleCount = 2;
    private PayBtn payButton;
    private ComposeTextView remainingView;
    /**
     * 菜品售罄标记
     */
    private boolean soldOut = false;
    /**
     * Product of peopleCount and meal.maxNum, e.g. 3 people with maxNum 2 allow at most 6
     * portions.
     */
    private int maxCount;
    /**
     * Last count reported by the portion selector; it stays 0 until that selector reports a
     * change, so the pay-click check maxCount < copyCount does not fire before then.
     */
    private int copyCount;
    private BigDecimal totalPrice; //总价

    /**
     * Created as a field during construction on the main thread, so messages are handled on that
     * thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        public void handleMessage(final Message msg) {
            if (msg.what == refreshWhat) {
                // Label and time are joined with a single space before being shown in the date
                // view.
                String dateTime = dateLabel + " " + selectedTime;
                dateAndTimeView.setContent(dateTime);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organize_party_order_input);

        // Without a network the activity closes before any view is built or any request is made.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToastById(R.string.commonTipNoNetWork);
            finish();
            return;
        }

        appUserId = LoginManager.getInstance().getUserId();
        meal = getIntent().getParcelableExtra("mealDetail");

        if (meal == null) {
            finish();
            return;
        }
        initViews();
        // Today is formatted as yyyy-MM-dd and passed as the start of a 30-day window; this runs
        // after initViews because loadReserveDates uses loadingView.
        loadReserveDates(DateUtil.format2(new Date(System.currentTimeMillis()), "yyyy-MM-dd"), 30, meal.id);

    }

    private void initViews() {
        ImageView mealImageView = (ImageView) findViewById(R.id.meal_order_imageView_mealShortcut);
        // Loads the meal picture with corners rounded to the imageRadius dimension, showing the
        // default drawable if loading fails.
        Glide.with(this).load(meal.picUrl).error(R.drawable.bg_information_default0036)
                .transform(new BitmapTransformation[]{new RoundedBitmapTransformation(this, (int) getResources().getDimension(R.dimen.imageRadius))})
                .dontAnimate().into(mealImageView);
        //返回
        findViewById(R.id.header_left_back).setOnClickListener(this);
        //标题
        String titleText = title = getString(R.string.organize_title);
        ((TextView) findViewById(R.id.header_txt_title)).setText(titleText);
        singlePriceView = ((TextView) findViewById(R.id.meal_order_txt_singlePrice));
        mealTitleText = (TextView) findViewById(R.id.meal_order_txt_mealTitle);
        mealTitleText.setText(meal.title);
        mealCategoryView = (TextView) findViewById(R.id.meal_order_txt_mealCategory);
        verificationCodeView = (VerificationCodeView) findViewById(R.id.meal_verificationCode);
        nickNameEdit = (EditText) findViewById(R.id.meal_order_edt_nickName);
        nickNameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the warning on every edit once the text reaches 15 characters; the text
                // itself is not cut.
                if (s.toString().length() >= 15) {
                    showToastById(R.string.nick_name_length_limits);
                }
            }
        });


        // Must run after verificationCodeView and nickNameEdit are looked up, because it writes
        // into both.
        fillContactInfo();

        dateAndTimeView = (ComposeTextView) findViewById(R.id.meal_order_dateAndTime);
        peopleNumberSelector = (NumberSelectorTextView) findViewById(R.id.organize_order_selector_peopleNumberSelect);
        peopleNumberSelector.setNumberChangeListener(this);

        mealCopySelector = (NumberSelectorTextView) findViewById(R.id.organize_order_selector_mealCopy);
        mealCopySelector.setNumberChangeListener(this);
        dateAndTimeView.setVisibility(View.VISIBLE);

        // A maximum is only set when maxNum is at least 1; with the initial 2 people and maxNum 3
        // it is 6.
        if (meal.maxNum >= 1) {
            mealCopySelector.setMaxNumber(meal.maxNum * peopleCount);
        }


        dateAndTimeView.setOnClickListener(this);
        dateAndTimeView.setHint(getString(R.string.commonTipPleaseInputDateAndTime));

        mealCategoryView.setText(meal.priceStr);

        //底部付款按钮
        payButton = (PayBtn) findViewById(R.id.order_bottom_btn);
        remainingView = (ComposeTextView) findViewById(R.id.organize_order_remaining);
        payButton.setPayTitle(R.string.confirmOrganizeParty);
        payButton.setOnClickListener(this);

        try {
            // The price string is parsed by BigDecimal; a non-numeric string throws
            // NumberFormatException, which the catch below absorbs and which skips the portion
            // setup.
            totalPrice = new BigDecimal(meal.price).multiply(new BigDecimal(mealCount));
            // A personsMax of 0 or less is treated as 1, so each person then needs one portion.
            int personsMax = meal.personsMax > 0 ? meal.personsMax : 1; //至少一人一份
            int minRequires = peopleNumberSelector.getContentNumber();
            double exactPortions = minRequires / (double) personsMax; //至少需要份数
            // Minimum portions is people divided by persons per portion, rounded up, e.g. 6 people
            // with personsMax 4 gives 1.5 and thus 2.
            int minNum = (int) Math.ceil(exactPortions);
            //设置份数
            mealCopySelector.setMaxNum(meal.maxNum * 2); //初始份最大份数
            mealCopySelector.setMiniNumber(minNum); //初始份至少份数
            //计算价格
            updatePrice(minNum);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        singlePriceView.setText(meal.priceStr);


        loadingView = (LoadingView) findViewById(R.id.loading_view);
    }

    /**
     * 获取该页面获取到的手机号、昵称
     */
    private void fillContactInfo() {
        // Both saved values must be present; otherwise the phone and the nickname are looked up
        // separately.
        if (!TextUtils.isEmpty(savedPhone) && !TextUtils.isEmpty(savedNickName)) {
            cellPhone = savedPhone;
            verificationCodeView.setCellPhone(cellPhone);
            nickNameEdit.setText(savedNickName);
        } else {
            // May yield null when neither the stored phone nor the login info has a number.
            cellPhone = resolvePhone();
            verificationCodeView.setCellPhone(cellPhone);
            String nickName = LoginInfoStore.getInstance(getApplicationContext()).getNewName();
            if (!TextUtils.isEmpty(nickName)) {
                nickNameEdit.setText(nickName);
            }

        }
    }

    /**
     * Looks first at the phone saved after a previous order, then at the login info's mobilephone,
     * and returns null if both are empty.
     */
    private String resolvePhone() {
        String phoneNumber = LoginInfoStore.getInstance(this).getNewPhone();
        if (!TextUtils.isEmpty(phoneNumber)) {
            return phoneNumber;
        }

        LoginInfoBean infoBean = LoginManager.getInstance().getLoginInfo();
        if (infoBean != null) {
            if (!TextUtils.isEmpty(infoBean.mobilephone)) {
                return infoBean.mobilephone;
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_back:
                finish();
                break;

            case R.id.meal_order_dateAndTime:
                // After an empty date response, taps on the date view are ignored.
                if (soldOut) {
                    return;
                }
                if (isLoading) {
                    showToast(getString(R.string.load_tile));
                } else if (dateChoices != null) {
                    // Days with currentStock 0 have their time list replaced by a single sold-out
                    // entry; this changes dateChoices itself, so the change stays for later
                    // dialogs.
                    for (int i = 0; i < dateChoices.size(); i++) {
                        if (dateChoices.get(i).currentStock == 0){
                            dateChoices.get(i).time.clear();
                            dateChoices.get(i).time.add(getString(R.string.sold_out));
                        }
                    }
                    CommDialogFactory.createDateDialog(this, getString(R.string.app_cancel), dateChoices, new CommDialogFactory.DateInventoryListener() {
                        @Override
                        public void onSelect(String date, String time,String fullDate,int stock, int postion) {
                            // Stores the chosen slot; a stock of -1 means no limit, which hides
                            // the remaining count and skips both stock checks at submit time.
                            dateLabel = date;
                            selectedDate = fullDate;
                            selectedTime = time;
                            stockLimit = stock;
                            if (stock == -1) {
                                remainingView.setVisibility(View.GONE);
                            } else {
                                remainingView.setVisibility(View.VISIBLE);
                                remainingView.setContent(String.format(getString(R.string.tips_meal_number), stock));
                            }
                            // The date view is refreshed through the handler message, which joins
                            // dateLabel and selectedTime.
                            handler.sendEmptyMessage(refreshWhat);
                        }

                        @Override
                        public void onCancel() {

                        }

                    }).show();

                }
                break;
            case R.id.order_bottom_btn:
                StatisticsManager.getInstance().trackEvent(this, "E_Party_Start");

                // Recomputed at submit time; with a limited stock, 2 people, maxNum 2 and 5
                // portions chosen, 4 < 5 stops the order with a tip.
                maxCount = peopleCount * meal.maxNum;
                if (stockLimit != -1 && (maxCount < copyCount)) {
                    showToastById(R.string.organize_tips);

                    return;
                }
                String codePhone = verificationCodeView.getCellPhoneNumber();
                String verifyCode = verificationCodeView.getSmsCode();
                // Reread here because validateInput compares mealCount against stockLimit.
                mealCount = mealCopySelector.getContentNumber();
                String nickName = nickNameEdit.getText().toString().trim();

                if (!validateInput(codePhone,nickName)) {
                    return;
                }

                // Starts WeChat authorization and returns; onLoginResult only stores the token, so
                // the user must tap again to submit.
                if (needsWechatBind()) {
                    SocialLoginUtil.loginWithPlatform(this, Wechat.NAME, this);
                    return;
                }

                submitOrder(nickName,verifyCode,codePhone,meal.id);

                break;
        }
    }

    /**
     * A logged-in user needs authorization only when the account is not bound to WeChat and no
     * token has been obtained yet; a logged-out user needs it whenever there is no token.
     */
    private boolean needsWechatBind() {
        if (LoginManager.getInstance().isLoggedIn(this)) {
            if (LoginManager.getInstance().getLoginInfo().isBindWx == 0 && TextUtils.isEmpty(wechatToken)) {
                return true;
            }
        } else {
            if (TextUtils.isEmpty(wechatToken)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onNumberChanged(View view, int currentNumber) {
        switch (view.getId()) {
            case R.id.organize_order_selector_peopleNumberSelect:
                // For a new head count, the minimum portions and price are updated first, then
                // peopleCount and the maximum; e.g. 5 people, personsMax 2 and maxNum 2 give a
                // minimum of 3 and a maximum of 10.
                int minRequires = currentNumber;
                int personsMax = meal.personsMax > 0 ? meal.personsMax : 1; //至少一人一份
                double exactPortions = minRequires / (double) personsMax; //至少需要份数
                int minNum = (int) Math.ceil(exactPortions);
                mealCopySelector.setMiniNumber(minNum);
                updatePrice(minNum);
                peopleCount = currentNumber;
                maxCount = peopleCount * meal.maxNum;
                mealCopySelector.setMaxNum(maxCount);
                // If the current portions are at or above the new maximum, the selector is set to
                // that maximum.
                if (mealCopySelector.getAmount() >= maxCount) {
                    mealCopySelector.setContent(maxCount);
                }
                break;
            case R.id.organize_order_selector_mealCopy:
                // Portion changes only record the count and recompute the price.
                copyCount = currentNumber;
                updatePrice(currentNumber);
                break;
            default:
                break;
        }
    }

    /**
     * 计算价格
     *
     * @param currentNumber 份数
     */
    private void updatePrice(int currentNumber) {
        try {
            // The total comes from the selector's current number times the unit price, e.g. price
            // "38.5" with 3 portions gives 115.5.
            mealCount = mealCopySelector.getContentNumber();
            totalPrice = new BigDecimal(meal.price).multiply(new BigDecimal(mealCount));
            // The button text is set inside runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // BigDecimal keeps the scale of the price string, so "38.50" times 2 shows as
                    // 77.00.
                    payButton.setPayMoneyPriceTxt("" + String.valueOf(totalPrice));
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
     * Checks run in order: phone, empty SMS code, invalid SMS code, nickname, date and time, then
     * stock; the first failure shows its tip and returns false.
     */
    private boolean validateInput(String phoneNumber , String nickName) {
        if (TextUtils.isEmpty(phoneNumber) || !FormatValidator.isValidPhone(phoneNumber)) {
            showToastById(R.string.phoneNumberTooShort);
            return false;
        } else if (verificationCodeView.isSmsCodeEmpty()) {
            showToastById(R.string.sms_code);
            return false;
        } else if (verificationCodeView.isSmsCodeInvalid()) {
            showToastById(R.string.applet_seccode_fail_tip);
            return false;
        } else if (TextUtils.isEmpty(nickName)) {
            showToastById(R.string.fillNickName);
            return false;
        }

        if (TextUtils.isEmpty(selectedDate) || TextUtils.isEmpty(selectedTime)) {
            showToastById(R.string.tip_choose_time);
            return false;
        } else if (!(stockLimit == -1) && mealCount > stockLimit) {
            showToastById(R.string.stockNotEnoughTip);
            return false;
        }

        return true;
    }

    /**
     * 请求可预定日期
     */
    public void loadReserveDates(String start, int days, String mealId) {

        loadingView.showLoadingWithBackground(R.color.transparent);

        // mealId and start go into the path and days into the count query parameter, e.g.
        // count=30; no form parameters are sent.
        ApiClient.postOnMainThread(String.format(ServerConfig.getInstance().getMobileUrl() + "meal/reserve-v3.9/%s/%s?count=%d", mealId, start, days), null, null, null,
                new ApiClient.ResultCallback() {

                    @Override
                    public void onError(int errorCode, String message) {
                        loadingView.hideLoading();
                        showToast(message);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        loadingView.hideLoading();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(data.toString());
                            // The "doc" field holds a JSON array that Gson turns into the list of
                            // reservable days.
                            dateChoices = GsonHelper.getInstance().gson.fromJson(jsonObject.getString("doc"), new TypeToken<List<DateChoiceBean>>() {
                            }.getType());
                            // A null or empty list marks the meal sold out: the date view shows
                            // the sold-out text, the pay button gets its disabled color, and later
                            // date taps are ignored.
                            if (dateChoices == null || dateChoices.isEmpty()) {
                                //show sold out
                                soldOut = true;
                                dateAndTimeView.setContent(getString(R.string.sold_out));
                                payButton.setEnabledColor(false);
                            }
                        } catch (Exception e) {
                            // Any parse failure is only printed; dateChoices keeps whatever was
                            // assigned before the failure.
                            e.printStackTrace();
                        }

                    }
                });

    }

    /**
     * Sends the order as form fields built from the inputs, the selected slot, device id and
     * location.
     */
    private void submitOrder(String nickName,String verifyCode,String cellPhone,String mealId) {
        loadingView.showLoadingWithBackground(R.color.transparent);

        String url = ServerConfig.getInstance().getMobileUrl() + "party/addParty";
        FormParams params = new FormParams();
        params.put("mealId", mealId);
        params.put("appUserId", appUserId);
        params.put("mealNum", mealCount + "");
        params.put("userName", nickName);
        params.put("smsCode", TextUtils.isEmpty(verifyCode) ? "" : verifyCode);
        LocationInfo locationInfo = LocationHelper2.getInstance().getLocation();
        // Position is sent as "longitude,latitude", or as a single space when no location is
        // known.
        params.put("pos", locationInfo == null ? " " : locationInfo.longitude + "," + locationInfo.latitude);
        params.put("orderPhone", cellPhone);
        params.put("deviceid", StringUtils.getDeviceId(this));
        // Full date and time joined with a space, matching the slot chosen in the date dialog.
        params.put("partyTime", selectedDate + " " + selectedTime);
        params.put("partyPersonNum", peopleNumberSelector.getContentNumber() + "");
        // 若未绑定微信
        LoginInfoBean infoBean = LoginManager.getInstance().getLoginInfo();
        // WeChat details are only added when there is no login info or the account is not bound to
        // WeChat.
        if (infoBean == null || infoBean.isBindWx == 0) {
            params.put("token", wechatToken);
            params.put("appId", wechatAppId);
            params.put("nickName", wechatNickName);
            params.put("showPicUrl", wechatAvatarUrl);
            params.put("type", "5");
            params.put("unionId", wechatUnionId);
        }

        ApiClient.postOnMainThread(url, params, null, CommonOrderBase.class,
                new ApiClient.ResultCallback<CommonOrderBase>() {


                    @Override
                    public void onError(int errorCode, String message) {
                        loadingView.hideLoading();
                        showToast(message);
                    }

                    @Override
                    public void onSuccess(CommonOrderBase commonOrderBase) {
                        loadingView.hideLoading();

                        Intent intent = new Intent(OrganizeAPartyOrderInputActivity.this, OrganizePartyDetailActivity.class);

                        intent.putExtra("url", commonOrderBase.targetUrl);
                        // Request code 1001 is the one onActivityResult checks.
                        startActivityForResult(intent, 1001);


                        LoginInfoBean clientUser = commonOrderBase.clientUser;

                        if (clientUser != null) {
                            // When the server returns a user, that user is logged in here. The
                            // nickname and phone are then saved, and fillContactInfo pre-fills them
                            // next time.
                            LoginManager.getInstance().login(getApplicationContext(), clientUser, true, true);
                        }
                        LoginInfoStore.getInstance(getApplicationContext()).setNewName(nickName);
                        LoginInfoStore.getInstance(getApplicationContext()).setNewPhone(cellPhone);
                    }

                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the detail page returns RESULT_CANCELED, this input page closes as well.
        if (requestCode == 1001 && resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(null);
    }

    @Override
    public void onLoginResult(OtherPlatformBean data) {
        // Only stores the authorization result; the order is sent on the next pay tap, when
        // needsWechatBind finds a token.
        wechatToken = data.token;
        wechatAvatarUrl = data.showPicUrl;
        wechatNickName = data.nickName;
        wechatAppId = data.appId;
        wechatUnionId = data.unionId;
    }
}
