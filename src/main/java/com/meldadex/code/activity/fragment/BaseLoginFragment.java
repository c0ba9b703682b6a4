/*
 * Shared login behavior for fragments hosted by LoginActivity; the loading, hide and finish calls
 * cast the host to it, so any other host throws ClassCastException. Subclasses report results
 * through onLoginError, which shows the limit dialog or a toast, and through onLoginSuccess.
 * onLoginSuccess clears sessions, posts a success event, saves or fetches a promo code and, when
 * the response carries an id, stores the user through LoginManager and closes the screen.
 * setAgreementText turns the agreement notice into a link that onClick opens through the Router.
 */
package com.meldadex.code.activity.fragment;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.LoginActivity;
import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.activity.fragment.dialog.LoginLimitDialog;
import com.meldadex.code.base.MyBaseDialogFragment;
import com.meldadex.code.base.fragment.BaseFragment;
import com.meldadex.code.cache.AppConfigStore;
import com.meldadex.code.entity.LoginInfoBean;
import com.meldadex.code.entity.OtherPlatformBean;
import com.meldadex.code.entity.eventbus.LoginSuccessEvent;
import com.meldadex.code.task.PromoCodeManager;
import com.meldadex.code.util.StatLog;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.router.Router;

import org.greenrobot.eventbus.EventBus;

/**
 * for: 可复用的登录界面
 */
public abstract class BaseLoginFragment extends BaseFragment implements View.OnClickListener {

    protected void showLoading() {

        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((LoginActivity) activity).showLoading();
        }
    }

    /**
     * Unlike showLoading, there is no null check here. Callers must be attached, which the success
     * and error paths verify before calling.
     */
    protected void hideLoading() {
        ((LoginActivity) getActivity()).hideLoading();
    }

    protected void finishLogin() {
        ((LoginActivity)getActivity()).finishLogin();
    }

    protected void onLoginError(int errorCode, String message) {
        if (getActivity() == null || isDetached()) {
            return;
        }
        hideLoading();
        // this error code means the login is limited and shows the limit dialog
        if (1009 == errorCode) {
            showLimitDialog(message);
        } else {
            showToast(message);
        }
    }

    protected void setAgreementText(TextView textView) {
        // The lead-in is fixed grey, and the agreement title takes the common_text color converted
        // to a hex string for the font tag. The fragment becomes the click listener, so taps reach
        // onClick.
        CharSequence source = Html.fromHtml("<font color=\"#999999\" size=1>确认登录，即表示您已阅读并同意 </font><font color=\"" + StringUtils.getColorHex(R.color.common_text, getContext()) + "\">《SAMPLEAPP用户协议》</font>");
        textView.setText(source);
        textView.setOnClickListener(BaseLoginFragment.this);
    }

    protected void onLoginSuccess(LoginInfoBean loginInfoBean, OtherPlatformBean platformBean, String redirectUrl) {
        LoginManager.getInstance().clearSessions();
        StatLog.logPierce("TraditionalLoginActivity -->发送EventBus: LoginSuccessEvent");
        EventBus.getDefault().post(new LoginSuccessEvent());

        PromoCodeManager promoCodeManager = new PromoCodeManager(MeldaDexApplication.getInstance());
        // A promo code in the response is saved directly; without one, the manager fetches one
        // instead.
        if (TextUtils.isEmpty(loginInfoBean.promocode)) {
            promoCodeManager.fetchExclusive();
        } else {
            promoCodeManager.save(loginInfoBean.promocode);
        }

        if (!StringUtils.isEmpty(loginInfoBean.id)) {

            // Only third-party logins pass a platformBean. Its nickname, avatar and sex replace
            // the response's fields before they are stored.
            if (platformBean != null) {
                loginInfoBean.name = platformBean.nickName;
                loginInfoBean.showPicUrl = platformBean.showPicUrl;
                loginInfoBean.gender = platformBean.sex;
            }

            LoginManager.getInstance().login(MeldaDexApplication.getInstance(), loginInfoBean, true, true);

            finishLogin();

        } else {
            showToast(getString(R.string.userLoginFailed));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_userAgreements:
                // The agreement address comes from the app config store under the agreement key,
                // not from the layout.
                String url = AppConfigStore.getInstance(MeldaDexApplication.getInstance()).getString("agreement");
                Router.getInstance().open(getContext(),url,null);
                break;
            default:
                break;
        }
    }

    private void showLimitDialog(String message) {
        LoginLimitDialog loginLimitDialog = LoginLimitDialog.newInstance(message);
        loginLimitDialog.setCallback(new MyBaseDialogFragment.Callback<String>() {

            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm(String str) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                // NEW_TASK lets the dialer start as its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

        });
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state, where a plain commit would throw. getActivity must be non-null here, which
        // onLoginError checks first.
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .add(loginLimitDialog, "")
                .commitAllowingStateLoss();
    }
}
