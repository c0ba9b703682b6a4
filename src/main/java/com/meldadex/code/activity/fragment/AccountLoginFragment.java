/*
 * Account-and-password login screen. newInstance stores a redirect URL in the arguments and
 * initData reads it back. initView wires the inputs so that every text change recomputes whether
 * both fields are non-empty, and the login button is enabled only then. A login tap records a
 * statistics event, re-checks the fields, hides the keyboard, clears share accounts and posts the
 * form. The response goes to BaseLoginFragment's onLoginError or onLoginSuccess, and onDestroy
 * cancels a request still in flight.
 */
package com.meldadex.code.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.FindPasswordActivity;
import com.meldadex.code.entity.LoginInfoBean;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.KeyboardUtil;
import com.meldadex.code.util.SignUtils;
import com.meldadex.code.util.Share.ShareExecutor;
import com.meldadex.code.util.StringUtils;

import okhttp3.Call;

public class AccountLoginFragment extends BaseLoginFragment implements View.OnClickListener {

    private EditText accountEdit;
    private EditText passwordEdit;

    private ImageView deleteAccountView;
    private ImageView deletePasswordView;
    private ImageView showPasswordView;

    private View loginButton;

    /**
     * Each flag is true while its field holds at least one character. Both start false, and the
     * button keeps its layout state until the first text change runs a watcher.
     */
    private boolean accountValid;
    private boolean passwordValid;

    /**
     * Holds the last request posted by login, so onDestroy can cancel it.
     */
    private Call loginCall;

    private String redirectUrl;

    /**
     * Empty constructor for the framework to recreate the fragment. Code that calls it directly
     * instead of newInstance leaves the arguments null, and initData then throws.
     */
    public AccountLoginFragment() {

    }

    public static AccountLoginFragment newInstance(String redirectUrl) {
        AccountLoginFragment fragment = new AccountLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString("redirect", redirectUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        redirectUrl = getArguments().getString("redirect");
    }

    @Override
    protected void initView(View root) {
        accountEdit = root.findViewById(R.id.et_account);
        passwordEdit = root.findViewById(R.id.et_password);
        deleteAccountView = root.findViewById(R.id.iv_deleteAccount);
        deletePasswordView = root.findViewById(R.id.iv_deletePassword);
        showPasswordView = root.findViewById(R.id.iv_showPassword);

        root.findViewById(R.id.tv_forgetPassword).setOnClickListener(this);

        setAgreementText((TextView) root.findViewById(R.id.tv_userAgreements));

        loginButton = root.findViewById(R.id.tv_login);
        loginButton.setOnClickListener(this);

        showPasswordView.setOnClickListener(this);
        deleteAccountView.setOnClickListener(this);
        deletePasswordView.setOnClickListener(this);

        // Both clear icons start hidden; the watchers show each one again once its field has text.
        deletePasswordView.setVisibility(View.GONE);
        deleteAccountView.setVisibility(View.GONE);

        accountEdit.addTextChangedListener(createAccountWatcher());
        passwordEdit.addTextChangedListener(createPasswordWatcher());
    }

    @NonNull
    private TextWatcher createAccountWatcher() {
        return new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: typing one character into an empty account field sets accountValid and
                // shows the clear icon. The button becomes enabled only if the password field is
                // also non-empty.
                if (editable.length() == 0) {
                    accountValid = false;
                    deleteAccountView.setVisibility(View.GONE);
                } else {
                    accountValid = true;
                    deleteAccountView.setVisibility(View.VISIBLE);
                }
                // On two booleans the non-short-circuit & gives the same result as &&.
                loginButton.setEnabled(accountValid & passwordValid);
            }

        };
    }

    @NonNull
    private TextWatcher createPasswordWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 0) {
                    passwordValid = false;
                    deletePasswordView.setVisibility(View.GONE);
                } else {
                    passwordValid = true;
                    deletePasswordView.setVisibility(View.VISIBLE);
                }
                loginButton.setEnabled(accountValid & passwordValid);
            }

        };
    }

    @Override
    public void onClick(View v) {
        // Lets BaseLoginFragment handle the agreement text tap; this switch covers only the ids
        // wired in initView.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_deleteAccount:
                // Setting empty text fires the watcher, which hides this icon and disables the
                // login button.
                accountEdit.setText("");
                KeyboardUtil.hideKeyboard(getContext(), accountEdit);
                break;
            case R.id.iv_deletePassword:
                passwordEdit.setText("");
                KeyboardUtil.hideKeyboard(getContext(), passwordEdit);
                break;
            case R.id.iv_showPassword:
                // The icon's selected state records whether the password is shown: selected means
                // plain characters, unselected means masked.
                if (showPasswordView.isSelected()) {
                    showPasswordView.setSelected(false);
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    showPasswordView.setSelected(true);
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.tv_forgetPassword:
                getContext().startActivity(new Intent(getContext(), FindPasswordActivity.class));
                break;
            case R.id.tv_login:
                // The event is recorded before validation, so taps rejected for empty fields are
                // counted too.
                StatisticsManager.getInstance().trackEvent(getContext(), "account_login");
                attemptLogin();
                break;
            default:
                break;
        }
    }

    private void attemptLogin() {
        String account = accountEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        // The account is checked first, so when both fields are empty only the account message
        // appears.
        if (TextUtils.isEmpty(account)) {
            showToast(getString(R.string.userNameShouldNotNull));
            return;
        } else if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.userPwdShouldNotNull));
            return;
        }
        KeyboardUtil.hideKeyboard(getContext(), accountEdit);
        ShareExecutor.clearShareAccounts();
        login(account, password);
    }

    private void login(String account, String password) {
        showLoading();

        // The endpoint is built from the configured mobile base URL. The password is put through
        // SignUtils.md5 rather than sent as typed.
        String url = ServerConfig.getInstance().getMobileUrl() + "user/unified/login";
        FormParams form = new FormParams();
        form.put("accountNo", account);
        form.put("deviceid", StringUtils.getDeviceId(getContext()));
        form.put("password", SignUtils.md5(password));

        // Errors go straight to onLoginError, which does its own attached check. Success checks
        // here before touching the host, because hideLoading casts getActivity without a null
        // check.
        loginCall = ApiClient.postOnMainThread(url, form, null, LoginInfoBean.class, new ApiClient.ResultCallback<LoginInfoBean>() {
            @Override
            public void onError(int errorCode, String message) {
                onLoginError(errorCode, message);
            }

            @Override
            public void onSuccess(LoginInfoBean loginInfoBean) {
                if (getActivity() == null || isDetached()) {
                    return;
                }
                hideLoading();
                // Account login has no third-party profile, so platformBean is null and the
                // response's own name, avatar and gender are kept.
                onLoginSuccess(loginInfoBean, null, redirectUrl);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps the request from outliving the fragment.
        if (loginCall != null) {
            loginCall.cancel();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_login;
    }

}
