/*
 * Runs a phone-number login screen: the user types a phone number and a code, asks for the code by
 * SMS or voice, and submits both to the server, with optional QQ, Weibo, WeChat and Huawei
 * buttons. newInstance stores the arguments, initData reads them and registers with EventBus, and
 * initView binds the views and listeners. Two TextWatchers keep the login button enabled only
 * while both fields hold text. Both login paths post a form through ApiClient, keep the returned
 * Call, and pass the LoginInfoBean plus the redirect url to onLoginSuccess. Code-send results
 * arrive as bus events, and onDestroy stops the countdown, unregisters and cancels pending calls.
 */
package com.meldadex.code.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.meldadex.code.R;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.entity.AbstractReturnObject;
import com.meldadex.code.entity.LoginInfoBean;
import com.meldadex.code.entity.OtherPlatformBean;
import com.meldadex.code.task.SmsCodeSendThread;
import com.meldadex.code.task.VoiceCodeSendThread;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.SocialLoginUtil;
import com.meldadex.code.util.KeyboardUtil;
import com.meldadex.code.util.FormatValidator;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.view.CountDownTextView;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 手机登录
 */
public class PhoneLoginFragment extends BaseLoginFragment implements View.OnClickListener, SocialLoginUtil.LoginCallback {

    private EditText phoneEditText; //输入框-手机号码
    private EditText verifyCodeEditText; //输入框-验证码
    private ImageView deletePhoneButton; //按钮-删除手机号码
    private ImageView deleteVerifyCodeButton; //按钮-删除验证码
    private CountDownTextView getVerifyCodeView; //按钮-获取短信验证码
    private TextView loginButton; //按钮-登录

    /**
     * Set once in initData from StringUtils.getHuaweiToken(); when true, initView hides the Huawei
     * button, but only inside the third-party block.
     */
    private boolean isTokenMissing; //华为sdk为token为空，无登录

    /**
     * Written only by the two watchers; the login button is enabled exactly when this and
     * isVerifyCodeFilled are both true.
     */
    private boolean isPhoneFilled; //手机号码是否填写
    private boolean isVerifyCodeFilled; //验证码是否输入
    private String redirectUrl; //重定向地址
    /**
     * Each request replaces the stored Call, so onDestroy can cancel only the latest SMS and
     * third-party requests.
     */
    private Call smsLoginCall; //短信登录请求
    private Call externalLoginCall; //三方登录请求
    /**
     * The initializer is overwritten in initData by the argument, which reads false when the key
     * is absent.
     */
    private boolean showThirdPartyLogin = false;//显示第三方登录

    //redirectUrl：登录后跳转的url
    public static PhoneLoginFragment newInstance(boolean showThirdPartyLogin, String redirectUrl) {
        // The bundle keys here must match the ones read back in initData, or the flag falls back
        // to false and the url to null.
        PhoneLoginFragment fragment = new PhoneLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_show_third_party_login", showThirdPartyLogin);
        bundle.putString("redirect", redirectUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_phone_login;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // getArguments() is used without a null check, so the fragment must be built with
        // arguments, as newInstance does.
        redirectUrl = getArguments().getString("redirect");
        showThirdPartyLogin = getArguments().getBoolean("key_show_third_party_login");
        // Computed before initView runs, which reads it to decide the Huawei button's visibility.
        isTokenMissing = TextUtils.isEmpty(StringUtils.getHuaweiToken());
        // Paired with the unregister in onDestroy; without it onEventMainThread never receives the
        // code-send results.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView(View rootView) {

        this.phoneEditText = (EditText) rootView.findViewById(R.id.et_phoneNum);
        this.verifyCodeEditText = (EditText) rootView.findViewById(R.id.et_verifyCode);
        this.deletePhoneButton = (ImageView) rootView.findViewById(R.id.iv_deletePhoneNum);
        this.deleteVerifyCodeButton = (ImageView) rootView.findViewById(R.id.iv_deleteVerifyCode);
        this.getVerifyCodeView = (CountDownTextView) rootView.findViewById(R.id.tv_getVerifyCode);

        TextView voiceCodeButton = (TextView) rootView.findViewById(R.id.tv_voiceCode);
        TextView userAgreementsButton = (TextView) rootView.findViewById(R.id.tv_userAgreements);
        this.loginButton = (TextView) rootView.findViewById(R.id.tv_login);
        TextView thirdPartyLoginTipView = (TextView) rootView.findViewById(R.id.tv_third_party_login_tips);
        View thirdPartyLoginLinearLayout = rootView.findViewById(R.id.ll_thirdParties);
        deletePhoneButton.setOnClickListener(this);
        // Both delete buttons start hidden; the watchers show them once their field has text.
        deletePhoneButton.setVisibility(View.GONE);
        deleteVerifyCodeButton.setOnClickListener(this);
        deleteVerifyCodeButton.setVisibility(View.GONE);
        getVerifyCodeView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        voiceCodeButton.setOnClickListener(this);
        // Builds a two-colour link: a grey prefix, then the voice-code prompt in the hex value of
        // R.color.common_text.
        voiceCodeButton.setText(Html.fromHtml("<font color=\"#999999\">收不到短信验证码？试试</font><font color=\"" + StringUtils.getColorHex(R.color
                .common_text, getContext()) + "\">获取语音验证码</font>"));

        setAgreementText(userAgreementsButton);

        // Click listeners for the platform buttons are attached only when third-party login is
        // shown; otherwise the row and its tip are hidden.
        if (showThirdPartyLogin) {
            View huaweiLoginButton = rootView.findViewById(R.id.iv_huaweiLogin);
            huaweiLoginButton.setOnClickListener(this);
            View wechatLoginButton = rootView.findViewById(R.id.iv_wechatLogin);
            wechatLoginButton.setOnClickListener(this);
            View sinaLoginButton = rootView.findViewById(R.id.iv_sinaLogin);
            sinaLoginButton.setOnClickListener(this);
            View qqLoginButton = rootView.findViewById(R.id.iv_qqLogin);
            qqLoginButton.setOnClickListener(this);
            thirdPartyLoginLinearLayout.setVisibility(View.VISIBLE);
            thirdPartyLoginTipView.setVisibility(View.VISIBLE);
            // Only the Huawei button is hidden; the other three stay visible and clickable.
            if (isTokenMissing) {
                huaweiLoginButton.setVisibility(View.GONE);
            }
        } else {
            thirdPartyLoginLinearLayout.setVisibility(View.GONE);
            thirdPartyLoginTipView.setVisibility(View.GONE);
        }

        phoneEditText.addTextChangedListener(createPhoneTextWatcher());

        verifyCodeEditText.addTextChangedListener(createVerifyCodeTextWatcher());

    }

    /**
     * 输入框文本变化回调：手机号码
     */
    @NonNull
    private TextWatcher createPhoneTextWatcher() {
        return new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing "1" into an empty phone field sets isPhoneFilled true and shows
                // the delete button, but login stays disabled until the code field is non-empty
                // too. The delete button's setText("") also reaches this branch and disables login
                // again.
                if (s.length() == 0) {
                    isPhoneFilled = false;
                    deletePhoneButton.setVisibility(View.GONE);
                } else {
                    isPhoneFilled = true;
                    deletePhoneButton.setVisibility(View.VISIBLE);
                }
                // Recomputed after every edit from both flags, so the order in which the fields
                // are filled does not matter.
                loginButton.setEnabled(isPhoneFilled && isVerifyCodeFilled);
            }
        };
    }

    /**
     * 输入框文本变化回调：验证码
     */
    @NonNull
    private TextWatcher createVerifyCodeTextWatcher() {
        return new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    isVerifyCodeFilled = false;
                    deleteVerifyCodeButton.setVisibility(View.GONE);
                } else {
                    isVerifyCodeFilled = true;
                    deleteVerifyCodeButton.setVisibility(View.VISIBLE);
                }
                loginButton.setEnabled(isPhoneFilled && isVerifyCodeFilled);
            }
        };
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first, including the Huawei button, which has no case of
        // its own below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_deletePhoneNum:
                phoneEditText.setText("");
                KeyboardUtil.hideKeyboard(getContext(), phoneEditText);
                break;
            case R.id.iv_deleteVerifyCode:
                verifyCodeEditText.setText("");
                KeyboardUtil.hideKeyboard(getContext(), verifyCodeEditText);
                break;
            case R.id.tv_getVerifyCode:
                // The trimmed number is validated first; on failure a toast is shown and the
                // countdown is not started.
                String phoneNumber = phoneEditText.getText().toString().trim();
                if (!FormatValidator.isValidPhone(phoneNumber)) {
                    showToast(getString(R.string.phoneNumberTooShort));
                    return;
                }
                KeyboardUtil.hideKeyboard(getContext(), phoneEditText);
                // The countdown starts before the sending thread runs; if a code-1 event arrives,
                // onEventMainThread resets it so the user can ask again.
                getVerifyCodeView.startCountDown();
                new SmsCodeSendThread(phoneNumber, 1).start();
                StatisticsManager.getInstance().trackEvent(getContext(), "mobilephone_login_send_code");
                break;
            // Same validation as the SMS path, but no countdown is started and the keyboard stays
            // open.
            case R.id.tv_voiceCode:
                String phone = phoneEditText.getText().toString().trim();
                if (!FormatValidator.isValidPhone(phone)) {
                    showToast(getString(R.string.phoneNumberTooShort));
                    return;
                }
                StatisticsManager.getInstance().trackEvent(getContext(), "mobilephone_login_voice_code");
                new VoiceCodeSendThread(phone, 1).start();
                break;
            case R.id.tv_login:
                KeyboardUtil.hideKeyboard(getContext(), loginButton);
                submitLogin();
                break;
            case R.id.iv_qqLogin:
                StatisticsManager.getInstance().trackEvent(getContext(), "mobilephone_login_qq");
                SocialLoginUtil.loginWithPlatform(getActivity(), QQ.NAME, this);
                break;
            case R.id.iv_sinaLogin:
                StatisticsManager.getInstance().trackEvent(getContext(), "mobilephone_login_weibo");
                SocialLoginUtil.loginWithPlatform(getActivity(), SinaWeibo.NAME, this);
                break;
            case R.id.iv_wechatLogin:
                // Only WeChat checks that its client is installed before logging in; when it is
                // missing a toast is shown and no event is tracked.
                Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
                if (!weChat.isClientValid()) {
                    showToast(getString(R.string.common_weixinIsNotInstalled));
                    return;
                }
                StatisticsManager.getInstance().trackEvent(getContext(), "mobilephone_login_wechat");
                SocialLoginUtil.loginWithPlatform(getActivity(), Wechat.NAME, this);
                break;
            default:
                break;
        }

    }

    /**
     * 点击登录按钮回调
     */
    private void submitLogin() {
        // Checked again even though the button is enabled only when both fields have text, because
        // the watchers count whitespace: "  " enables the button but trims to "" here and shows
        // the toast.
        String phoneNumber = phoneEditText.getText().toString().trim();
        String verifyCode = verifyCodeEditText.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            showToast(getString(R.string.tip_input_cell_phone));
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            showToast(getString(R.string.tip_input_verify_code));
            return;
        }
        KeyboardUtil.hideKeyboard(getContext(), phoneEditText);
        loginWithSms(phoneNumber, verifyCode);
    }


    /**
     * 发请求，手机号+短信验证码
     *
     * @param phoneNumber 手机号
     * @param verifyCode  短信验证码
     */
    public void loginWithSms(final String phoneNumber, String verifyCode) {
        // Loading is shown before the request; this callback hides it only on success, and errors
        // are handed to onLoginError.
        showLoading();
        String url = ServerConfig.getInstance().getHost() + "user/unified/smsCodeLogin";
        FormParams params = new FormParams();
        params.put("mobilePhone", phoneNumber);
        params.put("deviceid", StringUtils.getDeviceId(getContext()));
        params.put("smsCode", verifyCode);
        // The Call is stored so onDestroy can cancel it if the screen goes away mid-request.
        smsLoginCall = ApiClient.postOnMainThread(url, params, null, LoginInfoBean.class, new ApiClient.ResultCallback<LoginInfoBean>() {
            @Override
            public void onError(int statusCode, String errorMessage) {
                onLoginError(statusCode, errorMessage);
            }

            @Override
            public void onSuccess(LoginInfoBean loginInfoBean) {
                // When the fragment has lost its activity or is detached, the result is dropped
                // without hiding loading or calling onLoginSuccess.
                if (getActivity() == null || isDetached()) {
                    return;
                }

                hideLoading();
                // A null platform marks this as an SMS login; the third-party path passes its
                // platform bean in this slot.
                onLoginSuccess(loginInfoBean, null, redirectUrl);
            }
        });
    }

    @Override
    public void onLoginResult(final OtherPlatformBean otherPlatform) {
        // If the fragment is already detached or has no activity, the platform result is dropped
        // and no server login is attempted.
        Activity activity = getActivity();
        if (activity == null || isDetached()) {
            return;
        }
        // Posting to the UI thread makes showLoading and the request start there, whatever thread
        // delivered the platform result.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginWithThirdParty(otherPlatform);
            }
        });
    }

    /**
     * 用三方传回的信息请求登录
     *
     * @param otherPlatform 三方登录后返回的用户信息
     */
    public void loginWithThirdParty(final OtherPlatformBean otherPlatform) {
        showLoading();
        // Each form field is copied from the platform bean as is; its sex field is sent under the
        // name gender.
        String url = ServerConfig.getInstance().getHost() + "user/externalLogin/v3.7";
        FormParams formBody = new FormParams();
        formBody.put("nickName", otherPlatform.nickName);
        formBody.put("appId", otherPlatform.appId);
        formBody.put("showPicUrl", otherPlatform.showPicUrl);
        formBody.put("type", otherPlatform.type);
        formBody.put("token", otherPlatform.token);
        formBody.put("deviceid", StringUtils.getDeviceId(getContext()));
        formBody.put("unionId", otherPlatform.unionId);
        formBody.put("gender", otherPlatform.sex);

        // The third-party Call is kept separately from the SMS one so onDestroy can cancel either.
        externalLoginCall = ApiClient.postOnMainThread(url, formBody, null, LoginInfoBean.class, new ApiClient.ResultCallback<LoginInfoBean>() {
            @Override
            public void onError(int statusCode, String errorMessage) {
                onLoginError(statusCode, errorMessage);
            }

            @Override
            public void onSuccess(LoginInfoBean loginInfoBean) {
                // Same guard as the SMS path: a late result after detach is ignored.
                if (getActivity() == null || isDetached()) {
                    return;
                }

                hideLoading();
                // Passing otherPlatform lets onLoginSuccess tell a third-party login from an SMS
                // one, which passes null.
                onLoginSuccess(loginInfoBean, otherPlatform, redirectUrl);
            }
        });
    }

    /**
     * MAIN thread mode lets the handler touch the countdown view and show a toast directly; it
     * receives every AbstractReturnObject posted on the default bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AbstractReturnObject abstractReturnObject) {
        // Only code 1 is handled: the countdown is reset and the message shown; all other codes
        // are ignored.
        if (abstractReturnObject.code == 1) {
            getVerifyCodeView.reset();
            showToast(abstractReturnObject.message);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against destruction before initView bound the view; the countdown is stopped so
        // it cannot tick on a dead view.
        if (getVerifyCodeView != null) {
            getVerifyCodeView.stopCountDown();
        }
        EventBus.getDefault().unregister(this);
        // Cancelling pending requests keeps their callbacks from running after destroy; the
        // success callbacks also check isDetached.
        if (smsLoginCall != null) {
            smsLoginCall.cancel();
        }
        if (externalLoginCall != null) {
            externalLoginCall.cancel();
        }
    }
}
