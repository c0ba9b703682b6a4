/*
 * Resets an account password from a phone number, a verification code and a new password. Three
 * text watchers show a clear button per field and enable the submit button only while all three
 * fields have text. A code can be requested by SMS, which also starts the countdown view, or by
 * voice; each request runs on its own thread, and the send result comes back over EventBus.
 * Submitting validates the input, builds the map through the overridable buildParams and sends it
 * through the presenter from createRequest. The screen finishes when the server answers code "0".
 */
package com.meldadex.code.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.AbstractReturnObject;
import com.meldadex.code.retrofitok.ApiException;
import com.meldadex.code.retrofitok.api.ApiService;
import com.meldadex.code.retrofitok.presenter.BasePresenter;
import com.meldadex.code.retrofitok.presenter.MainDirectPresenter;
import com.meldadex.code.retrofitok.responseEntity.base.ApiResponseEntity;
import com.meldadex.code.task.SmsCodeSendThread;
import com.meldadex.code.task.VoiceCodeSendThread;
import com.meldadex.code.util.FormatValidator;
import com.meldadex.code.util.KeyboardUtil;
import com.meldadex.code.util.SignUtils;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.view.CountDownTextView;
import com.meldadex.code.view.LoadingView;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FindPasswordActivity extends BaseActivity {

    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;

    private View clearPhoneButton;
    private View clearCodeButton;
    private View clearPasswordButton;
    private CountDownTextView voiceCountDown;
    private LoadingView loadingView;

    private View showPasswordButton;
    private TextView loginButton;

    /**
     * Non-empty state of each field, kept by the watchers; submit is enabled only when all three
     * are true.
     */
    private boolean hasPhone;
    private boolean hasCode;
    private boolean hasPassword;

    /**
     * Presenter made by createRequest; initRequest sets its callback once, right after creating
     * it.
     */
    protected MainDirectPresenter<ApiResponseEntity, ArrayMap<String, String>> request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password_v2);

        initViews();
        initRequest();
    }

    private void initRequest() {
        // Paired with the unregister in onDestroy; while registered, onEventMainThread receives
        // the code-send results.
        EventBus.getDefault().register(this);

        request = createRequest();
        request.setCallback(new BasePresenter.Callback2<ApiResponseEntity, ArrayMap<String, String>>() {
            @Override
            public void onSuccess(ApiResponseEntity responseEntity, ArrayMap<String, String> params) {
                loadingView.hideLoading();

                {
                    String message = responseEntity.message;
                    if (null != message) {
                        showToast(message);
                    }
                }

                if ("0".equals(responseEntity.code)) {
                    finish();
                }
            }

            @Override
            public void onError(@NonNull ApiException e, ArrayMap<String, String> params) {
                loadingView.hideLoading();
                showToast(e.getMessage());
            }

        });
    }


    /**
     * 创建请求，子类可重写
     */
    protected MainDirectPresenter<ApiResponseEntity, ArrayMap<String, String>> createRequest() {
        return new MainDirectPresenter<ApiResponseEntity, ArrayMap<String, String>>() {
            @Override
            protected Observable<ApiResponseEntity> fetch(ApiService api, ArrayMap<String, String> params) {
                return api.resetPassword(params);
            }
        };
    }

    private void initViews() {
        findViewById(R.id.iv_login_close).setOnClickListener(this);

        phoneEdit = (EditText) findViewById(R.id.et_phoneNum);
        codeEdit = (EditText) findViewById(R.id.et_verifyCode);
        passwordEdit = (EditText) findViewById(R.id.et_password);

        clearPhoneButton = findViewById(R.id.iv_deletePhoneNum);
        clearCodeButton = findViewById(R.id.iv_deleteVerifyCode);
        clearPasswordButton = findViewById(R.id.iv_deletePassword);
        voiceCountDown = (CountDownTextView) findViewById(R.id.tv_getVerifyCode);
        loadingView = (LoadingView) findViewById(R.id.loading_view);

        showPasswordButton = findViewById(R.id.iv_showPassword);
        TextView voiceCode = (TextView) findViewById(R.id.tv_voiceCode);
        // The hint joins a grey prefix with a tail whose colour is read from the common_text
        // resource at runtime.
        voiceCode.setText(Html.fromHtml("<font color=\"#999999\">收不到短信验证码？试试</font><font color=\"" + StringUtils.getColorHex(R.color.common_text, this) + "\">获取语音验证码</font>"));

        voiceCode.setOnClickListener(this);

        clearPhoneButton.setOnClickListener(this);
        clearCodeButton.setOnClickListener(this);
        clearPasswordButton.setOnClickListener(this);

        // Clear buttons start hidden; the watchers show them once their field has text.
        clearPhoneButton.setVisibility(View.GONE);
        clearCodeButton.setVisibility(View.GONE);
        clearPasswordButton.setVisibility(View.GONE);

        phoneEdit.addTextChangedListener(phoneWatcher());

        codeEdit.addTextChangedListener(codeWatcher());

        passwordEdit.addTextChangedListener(passwordWatcher());

        loginButton = (TextView) findViewById(R.id.tv_login);
        loginButton.setOnClickListener(this);
        voiceCountDown.setOnClickListener(this);
        showPasswordButton.setOnClickListener(this);
    }

    @NonNull
    private TextWatcher phoneWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only emptiness matters here. For example, phone "138", an empty code and
                // password "abc" leave submit disabled until the code field gets a character.
                int length = s.length();
                if (0 == length) {
                    hasPhone = false;
                    clearPhoneButton.setVisibility(View.GONE);
                } else {
                    hasPhone = true;
                    clearPhoneButton.setVisibility(View.VISIBLE);
                }
                loginButton.setEnabled(hasPhone && hasCode && hasPassword);
            }
        };
    }

    @NonNull
    private TextWatcher codeWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                if (0 == length) {
                    hasCode = false;
                    clearCodeButton.setVisibility(View.GONE);
                } else {
                    hasCode = true;
                    clearCodeButton.setVisibility(View.VISIBLE);
                }
                loginButton.setEnabled(hasPhone && hasCode && hasPassword);
            }
        };
    }

    @NonNull
    private TextWatcher passwordWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                if (0 == length) {
                    hasPassword = false;
                    clearPasswordButton.setVisibility(View.GONE);
                } else {
                    hasPassword = true;
                    clearPasswordButton.setVisibility(View.VISIBLE);
                }
                loginButton.setEnabled(hasPhone && hasCode && hasPassword);
            }
        };
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_login_close:
                finish();
                break;
            case R.id.iv_deletePhoneNum:
                // Setting empty text fires the field's watcher, which hides this clear button and
                // disables submit.
                phoneEdit.setText("");
                KeyboardUtil.hideKeyboard(this, phoneEdit);
                break;
            case R.id.iv_deleteVerifyCode:
                codeEdit.setText("");
                KeyboardUtil.hideKeyboard(this, codeEdit);
                break;
            case R.id.iv_deletePassword:
                passwordEdit.setText("");
                KeyboardUtil.hideKeyboard(this, passwordEdit);
                break;
            case R.id.tv_getVerifyCode:
                // The trimmed phone must pass FormatValidator before anything is sent; a failing
                // number only shows a toast.
                String phone = phoneEdit.getText().toString().trim();
                if (!FormatValidator.isValidPhone(phone)) {
                    showToast(getString(R.string.phoneNumberTooShort));
                    return;
                }

                KeyboardUtil.hideKeyboard(this, phoneEdit);
                // The countdown starts before the send thread runs; onEventMainThread can reset it
                // early when a send result arrives.
                voiceCountDown.startCountDown();

                // The 4 passed here and to the voice thread is the same code onEventMainThread
                // checks for.
                SmsCodeSendThread sendThread = new SmsCodeSendThread(phone, 4);
                sendThread.start();
                break;
            case R.id.iv_showPassword:
                // The selected state mirrors whether the password is visible:
                // HideReturnsTransformationMethod shows plain text and
                // PasswordTransformationMethod masks it.
                if (showPasswordButton.isSelected()) {
                    showPasswordButton.setSelected(false);
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    showPasswordButton.setSelected(true);
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.tv_voiceCode:
                // Voice codes go through the same phone check but do not start the countdown.
                String voicePhone = phoneEdit.getText().toString().trim();
                if (!FormatValidator.isValidPhone(voicePhone)) {
                    showToast(getString(R.string.phoneNumberTooShort));
                    return;
                }

                //语音验证码
                VoiceCodeSendThread task = new VoiceCodeSendThread(voicePhone, 4);
                task.start();
                break;

            case R.id.tv_login:
                submitLogin();
                break;
        }
    }

    private void submitLogin() {
        // Checks run in the order phone, code, password, and the first failure shows its toast and
        // stops. Here the phone is checked only for emptiness, not format.
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.tip_input_cell_phone));
            return;
        }

        // The code is not trimmed, so isSmsCode sees it exactly as typed.
        String code = codeEdit.getText().toString();
        if (TextUtils.isEmpty(code)) {
            showToastById(R.string.phonecod);
            return;
        } else if (!FormatValidator.isSmsCode(code)) {
            showToastById(R.string.applet_seccode_fail_tip);
            return;
        }

        // The password is trimmed, so an entry of only spaces counts as empty in validatePassword.
        String password = passwordEdit.getText().toString().trim();
        if (!validatePassword(password))
            return;

        // The overlay stays until one of the presenter callbacks hides it.
        loadingView.showLoadingWithBackground(R.color.transparent);

        ArrayMap<String, String> params = buildParams(phone, code, password);
        request.requestWith(params);
    }

    /**
     * "pass" holds the SignUtils.md5 hash of the password rather than the text itself, "code"
     * holds the code as typed, and "params" holds the phone. Subclasses can override this to
     * change the map.
     */
    protected ArrayMap<String, String> buildParams(String phone, String code, String password) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("pass", SignUtils.md5(password));
        params.put("code", code);
        params.put("params", phone);
        return params;
    }

    /**
     * Accepts 6 to 16 characters inclusive. An empty string fails with the must-fill toast,
     * "abc12" (5 characters) fails with the length toast, and "abc123" passes.
     */
    private boolean validatePassword(String pass_words) {
        boolean result = true;
        try {
            if (pass_words.length() < 1) {
                //请填写密码
                showToastById(R.string.pass_words_must);
                result = false;
            } else if (pass_words.length() < 6 || pass_words.length() > 16) {
                //密码长度有误
                showToastById(R.string.pass_words_tip);
                result = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AbstractReturnObject result) {
        // 验证码发送结果
        if (result.code == 4) {
            // Only results with code 4 reset the countdown, so a new code can be requested, and
            // show their message. That 4 matches the value given to both send threads.
            voiceCountDown.reset();
            showToast(result.message);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After super.onDestroy, the activity leaves EventBus, stops the countdown and detaches
        // the presenter; the last two are null-checked.
        EventBus.getDefault().unregister(this);
        if (voiceCountDown != null) {
            voiceCountDown.stopCountDown();
        }
        if (null != request) {
            request.detach();
        }
    }
}
