/*
 * Lets the user bind a phone number by entering the number and an SMS or voice code, plus the
 * current password when the screen was opened with the rebind extra. Three text watchers keep
 * hasPhone, hasVerifyCode and hasPassword in step with their fields and enable the submit button
 * only when all three are true; outside rebind, hasPassword is forced true and the password row is
 * hidden. Code requests run on SmsCodeSendThread or VoiceCodeSendThread with type 2, or 3 for
 * rebind, and failures come back over EventBus to reset the countdown. Submitting validates again,
 * posts to the bindMobile endpoint, stores the returned login info and finishes.
 */
package com.meldadex.code.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.AbstractReturnObject;
import com.meldadex.code.entity.LoginInfoBean;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.task.SmsCodeSendThread;
import com.meldadex.code.task.VoiceCodeSendThread;
import com.meldadex.code.util.FormatValidator;
import com.meldadex.code.util.KeyboardUtil;
import com.meldadex.code.util.SignUtils;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.CountDownTextView;
import com.meldadex.code.view.LoadingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindPhoneNumActivity extends BaseActivity {

    private ImageView showPasswordBtn;
    private ImageView deletePasswordBtn;
    private ImageView deletePhoneBtn;
    private ImageView deleteVerifyBtn;
    private EditText verifyCodeEdit;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private CountDownTextView countDownButton;
    private LoadingView loadingView;
    private TextView loginBtn;
    /**
     * Set from the key_rebind extra. It decides whether a password is required, which code type is
     * sent (3 instead of 2) and whether the password is posted.
     */
    private boolean isRebind = false;

    /**
     * Non-empty flags for the three fields, written only by the text watchers and by initViews;
     * the submit button is enabled only when all three are true.
     */
    private boolean hasVerifyCode;
    private boolean hasPhone;
    private boolean hasPassword;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, BindPhoneNumActivity.class);
        return intent;
    }

    /**
     * Adds key_rebind = true, which readIntentExtras reads back; createIntent leaves it out, so it
     * defaults to false.
     */
    public static Intent createRebindIntent(Context context) {
        Intent intent = new Intent(context, BindPhoneNumActivity.class);
        intent.putExtra("key_rebind", true);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone_num_layout_v2);
        // Must run before initViews, which reads isRebind to decide whether the password row is
        // shown.
        readIntentExtras();
        initViews();
    }

    private void readIntentExtras() {
        // Matched by the unregister in onDestroy; it lets onEventMainThread receive code-send
        // results while the screen exists.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        if (intent != null) {
            isRebind = intent.getBooleanExtra("key_rebind", false);
        }
    }

    public void initViews() {

        countDownButton = (CountDownTextView) findViewById(R.id.tv_getVerifyCode);
        phoneEdit = (EditText) findViewById(R.id.et_phoneNum);
        verifyCodeEdit = (EditText) findViewById(R.id.et_verifyCode);
        findViewById(R.id.iv_login_close).setOnClickListener(this);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        TextView tvVoiceCode = (TextView) findViewById(R.id.tv_voiceCode);
        tvVoiceCode.setOnClickListener(this);

        tvVoiceCode.setText(Html.fromHtml("<font color=\"#999999\">收不到短信验证码？试试</font>" +
                "<font color=\"" + StringUtils.getColorHex(R.color.common_text, this) + "\">获取语音验证码</font>"));

        loginBtn = (TextView) findViewById(R.id.tv_login);
        loginBtn.setOnClickListener(this);

        countDownButton.setOnClickListener(this);

        showPasswordBtn = (ImageView) findViewById(R.id.iv_showPassword);
        showPasswordBtn.setOnClickListener(this);
        passwordEdit = (EditText) findViewById(R.id.et_password);

        deletePasswordBtn = (ImageView) findViewById(R.id.iv_deletePassword);
        deletePasswordBtn.setOnClickListener(this);
        deletePhoneBtn = (ImageView) findViewById(R.id.iv_deletePhoneNum);
        deletePhoneBtn.setOnClickListener(this);
        deleteVerifyBtn = (ImageView) findViewById(R.id.iv_deleteVerifyCode);
        deleteVerifyBtn.setOnClickListener(this);

        phoneEdit.addTextChangedListener(createPhoneWatcher());
        verifyCodeEdit.addTextChangedListener(createVerifyWatcher());
        passwordEdit.addTextChangedListener(createPasswordWatcher());
        // Clear buttons start hidden; each watcher shows its button once the field has text.
        deletePasswordBtn.setVisibility(View.GONE);
        deletePhoneBtn.setVisibility(View.GONE);
        deleteVerifyBtn.setVisibility(View.GONE);
        // The password row is INVISIBLE rather than GONE, so it still takes its space. With
        // hasPassword already true, the phone and the code alone enable the button.
        if (!isRebind) {
            //非换绑情况不需要输入密码
            hasPassword = true;
            findViewById(R.id.ll_password).setVisibility(View.INVISIBLE);
        }
    }

    @NonNull
    private TextWatcher createPhoneWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only emptiness matters here: length 0 clears the flag and hides the clear
                // button, and any other length sets it. The number format is checked later, on
                // send or submit.
                int length = editable.length();
                if (length == 0) {
                    hasPhone = false;
                    deletePhoneBtn.setVisibility(View.GONE);
                } else {
                    hasPhone = true;
                    deletePhoneBtn.setVisibility(View.VISIBLE);
                }
                //更新登录按钮状态
                loginBtn.setEnabled(hasPhone && hasVerifyCode && hasPassword);
            }
        };
    }

    @NonNull
    private TextWatcher createVerifyWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int length = editable.length();
                if (length == 0) {
                    hasVerifyCode = false;
                    deleteVerifyBtn.setVisibility(View.GONE);
                } else {
                    hasVerifyCode = true;
                    deleteVerifyBtn.setVisibility(View.VISIBLE);
                }
                //更新登录按钮状态
                loginBtn.setEnabled(hasPhone && hasVerifyCode && hasPassword);
            }
        };
    }

    @NonNull
    private TextWatcher createPasswordWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same pattern as the phone watcher; in rebind mode this is the only place
                // hasPassword changes after initViews.
                int length = editable.length();
                if (length == 0) {
                    hasPassword = false;
                    deletePasswordBtn.setVisibility(View.GONE);
                } else {
                    hasPassword = true;
                    deletePasswordBtn.setVisibility(View.VISIBLE);
                }
                //更新登录按钮状态
                loginBtn.setEnabled(hasPhone && hasVerifyCode && hasPassword);
            }
        };
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_login_close:
                StatisticsManager.getInstance().trackEvent(this, "load_third_party_verification_refuse_click");
                finishWithCancel();
                break;

            case R.id.iv_deletePassword:
                // Setting empty text fires the field's watcher, which hides this clear button and
                // disables submit.
                passwordEdit.setText("");
                KeyboardUtil.hideKeyboard(this, passwordEdit);
                break;
            case R.id.iv_deletePhoneNum:
                phoneEdit.setText("");
                KeyboardUtil.hideKeyboard(this, phoneEdit);
                break;
            case R.id.iv_deleteVerifyCode:
                verifyCodeEdit.setText("");
                KeyboardUtil.hideKeyboard(this, verifyCodeEdit);
                break;

            case R.id.iv_showPassword:
                // The selected state records whether the password is shown:
                // HideReturnsTransformationMethod shows it as plain text,
                // PasswordTransformationMethod masks it again.
                if (showPasswordBtn.isSelected()) {
                    showPasswordBtn.setSelected(false);
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    showPasswordBtn.setSelected(true);
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.tv_getVerifyCode:
                // When offline, the return skips both tracking and sending, so the countdown does
                // not start.
                if (!isNetworkConnected(this)) {
                    showToastById(R.string.commonTipNoNetWork);
                    return;
                }
                StatisticsManager.getInstance().trackEvent(this, "load_third_party_send_verification");
                sendVerifyCode();
                break;

            case R.id.tv_login:
                //登录
                if (!isNetworkConnected(this)) {
                    showToastById(R.string.commonTipNoNetWork);
                    return;
                }
                StatisticsManager.getInstance().trackEvent(this, "load_third_party_verification_sure_click");
                bindPhone();
                break;

            case R.id.tv_voiceCode:
                //获取语音短信验证码
                String phoneNum = phoneEdit.getText().toString().trim();
                // Unlike the SMS path, this has no network check and starts no countdown; the code
                // type follows the same rebind mapping, 3 or 2.
                if (!FormatValidator.isValidPhone(phoneNum)) {
                    //手机号位数
                    showToastById(R.string.phoneNumberTooShort);
                    return;
                }

                StatisticsManager.getInstance().trackEvent(this, "mobilephone_login_voice_code");
                new VoiceCodeSendThread(phoneNum, isRebind ? 3 : 2).start();
                break;
        }
    }

    private void finishWithCancel() {
        // RESULT_CANCELED reports that no number was bound; the close button and back both end
        // here.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private void bindPhone() {
        if (!validateInputs()) {
            return;
        }
        // A transparent overlay covers the screen while the request runs; both callbacks hide it.
        loadingView.showLoadingWithBackground(R.color.transparent);


        FormParams params = new FormParams();

        String url = ServerConfig.getInstance().getApiUrl() + "m/user/bindMobile/v3.7";

        params.put("mobilePhone", phoneEdit.getText().toString());
        // The password is sent only in rebind mode and only as its MD5 digest, never as typed.
        if (isRebind) {
            params.put("passWord", SignUtils.md5(passwordEdit.getText().toString()));
        }

        params.put("smsCode", verifyCodeEdit.getText().toString());

        ApiClient.postOnMainThread(url, params, null, LoginInfoBean.class, new ApiClient.ResultCallback<LoginInfoBean>() {
            @Override
            public void onError(int errorCode, String error) {
                loadingView.hideLoading();
                showToast(error);
            }

            @Override
            public void onSuccess(LoginInfoBean info) {
                loadingView.hideLoading();
                // Login info is stored before handleLoginSuccess and the broadcast run.
                LoginManager.getInstance().setLoginInfo(getApplicationContext(), info);
                StringUtils.handleLoginSuccess(BindPhoneNumActivity.this);
                // Exactly one local broadcast goes out. With READ_CONTACTS granted it keeps the
                // info-upgrade action and AddFriendsActivity is opened; otherwise its action is
                // replaced with the contacts action.
                Intent infoUpgrade = new Intent("com.meldadex.user.info.upgrade");
                if (StringUtils.hasPermission(BindPhoneNumActivity.this, "android.permission.READ_CONTACTS")) {
                    BindPhoneNumActivity.this.startActivity(new Intent(BindPhoneNumActivity.this, AddFriendsActivity.class));
                } else {
                    infoUpgrade.setAction("com.meldadex.code.contacts");
                }
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(infoUpgrade);

                BindPhoneNumActivity.this.finish();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AbstractReturnObject messageEventData) {
        // Codes 2 and 3, the same values this screen passes to the send threads, reset the
        // countdown so another request can be made and show the server message; other codes are
        // ignored.
        if (messageEventData.code == 2 || messageEventData.code == 3) {
            countDownButton.reset();
            showToast(messageEventData.message);
        }
    }

    private void sendVerifyCode() {
        boolean valid = checkPhoneNumber();
        if (!valid) {
            return;
        }
        // The countdown starts before the thread runs; a later failure event resets it through
        // onEventMainThread.
        countDownButton.startCountDown();
        int messageCode = 2;

        if (isRebind) {
            messageCode = 3;
        }

        SmsCodeSendThread sendThread = new SmsCodeSendThread(phoneEdit.getText().toString(), messageCode);
        sendThread.start();
    }

    public boolean validateInputs() {
        if (isRebind) {
            String password = passwordEdit.getText().toString();
            // Rebind only: the password needs at least 6 characters, so "abc12" is rejected and
            // "abc123" passes.
            if (TextUtils.isEmpty(password) || password.length() < 6) {
                showToastById(R.string.tip_password_length_min);
                return false;
            }
        }
        boolean valid = checkPhoneFormat();
        if (!valid) return false;

        // The code must be 1 to 6 characters long: "" and "1234567" fail, "123456" passes. Its
        // characters are not checked here.
        if (verifyCodeEdit.getText().toString().length() < 1) {
            showToastById(R.string.phonecod);
            return false;
        }

        if (verifyCodeEdit.getText().toString().length() > 6) {
            showToastById(R.string.tip_verify_code_length_overlength);
            return false;
        }
        return true;
    }

    /**
     * Used before an SMS code is requested; shows tip_phone_length when FormatValidator rejects
     * the trimmed number.
     */
    public boolean checkPhoneNumber() {
        String phone = phoneEdit.getText().toString().trim();

        if (!FormatValidator.isValidPhone(phone)) {
            showToastById(R.string.tip_phone_length);
            return false;
        }

        return true;
    }

    /**
     * Used by validateInputs before submitting; checks the trimmed number with FormatValidator and
     * shows a tip toast when it is rejected.
     */
    private boolean checkPhoneFormat() {
        boolean valid = FormatValidator.isValidPhone(phoneEdit.getText().toString().trim());
        if (!valid) {
            showToastById(R.string.tip_phone_length);
            return false;
        }

        valid = FormatValidator.isValidPhone(phoneEdit.getText().toString().trim());
        if (!valid) {
            showToastById(R.string.tip_input_correct_phone);
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initViews has assigned the button.
        if (countDownButton != null) {
            countDownButton.stopCountDown();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Back is reported as RESULT_CANCELED through finishWithCancel, the same as the close
        // button.
        super.onBackPressed();
        finishWithCancel();
    }

}
