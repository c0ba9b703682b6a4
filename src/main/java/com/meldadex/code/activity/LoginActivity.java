/*
 * Runs the login screen: a pager with a phone-login tab and an account-login tab, plus buttons
 * that log in through WeChat, Weibo and QQ via ShareSDK. A social button calls SocialLoginUtil,
 * which reports back through onLoginResult; that moves onto the UI thread and calls
 * loginWithPlatform, which posts the platform profile to the server. The reply goes to
 * onLoginSuccess or handleLoginError. On success the session is stored through LoginManager, a
 * LoginSuccessEvent is posted on EventBus, and finishLogin either opens the redirect route or
 * returns RESULT_OK. onCreate must read the extras and bind the views before building the tabs and
 * click listeners, because both use those fields.
 */
package com.meldadex.code.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.AccountLoginFragment;
import com.meldadex.code.activity.fragment.PhoneLoginFragment;
import com.meldadex.code.activity.fragment.dialog.CustomNormalDialog;
import com.meldadex.code.adapter.pager.CommonViewPagerStateAdapter;
import com.meldadex.code.entity.LoginInfoBean;
import com.meldadex.code.entity.OtherPlatformBean;
import com.meldadex.code.entity.eventbus.LoginSuccessEvent;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.task.PromoCodeManager;
import com.meldadex.code.util.SocialLoginUtil;
import com.meldadex.code.util.StatLog;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.LoadingView;
import com.meldadex.code.widget.CustomTabLayout.CustomIndicatorTabLayout;
import com.meldadex.code.widget.NoScrollViewPager.NoScrollViewPager;
import com.meldadex.router.Router;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

public class LoginActivity extends BaseActivity implements SocialLoginUtil.LoginCallback {

    /**
     * Tab order must match the fragment order in setupFragments: index 0 is the phone fragment and
     * index 1 the account fragment. The same array also supplies the pager's page titles.
     */
    private String[] tabTitles = {"手机登录", "账号登录"};

    private CommonViewPagerStateAdapter pagerAdapter;
    private CustomIndicatorTabLayout loginWayTabLayout;
    private LoadingView loadingView;

    private ImageView huaweiLoginButton;
    private ImageView wechatLoginButton;
    private ImageView sinaLoginButton;
    private ImageView qqLoginButton;

    private LinearLayout moreLoginWayLayout;
    private LinearLayout thirdWayLayout;

    /**
     * When non-empty, finishLogin opens this route instead of setting a result. It is also handed
     * to both login fragments.
     */
    private String redirectUrl;
    private boolean forceBindPhone;
    private boolean showImproveInfo;
    /**
     * Passed inverted as the first argument of PhoneLoginFragment.newInstance, so false here
     * becomes true there.
     */
    private boolean phoneLoginDisabled;

    /**
     * Lets the anonymous click listeners pass the activity as both the Context and the
     * LoginCallback. It is set to null in onDestroy.
     */
    private LoginActivity activityInstance;

    /**
     * Keeps only the most recent external-login request, so that onDestroy can cancel it.
     */
    private Call loginCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_v2);

        // Set before setupThirdPartyClicks, whose listeners read it when clicked.
        activityInstance = this;
        readIntentExtras();
        initViews();
        setupFragments();
        setupThirdPartyClicks();
    }

    /**
     * With a null intent no field is touched, so showImproveInfo stays at Java's false. With an
     * intent but no extra it becomes true.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            forceBindPhone = intent.getBooleanExtra("shouldForceBindPhone", false);
            showImproveInfo = intent.getBooleanExtra("show_improve_info", true);
            redirectUrl = intent.getStringExtra("redirect");
        }
    }

    private void setupFragments() {
        for (String tabTitle : tabTitles) {
            loginWayTabLayout.addTextTab(tabTitle);
        }

        List<Fragment> list = new ArrayList<>();
        // Both fragments are built after readIntentExtras, so they receive the redirect read from
        // the intent.
        list.add(PhoneLoginFragment.newInstance(!phoneLoginDisabled, redirectUrl));
        list.add(AccountLoginFragment.newInstance(redirectUrl));

        pagerAdapter.setPages(list, Arrays.asList(tabTitles));
    }

    private void initViews() {
        //返回按钮
        findViewById(R.id.iv_login_close).setOnClickListener(this);
        loginWayTabLayout = (CustomIndicatorTabLayout) findViewById(R.id.tl_loginWays);
        NoScrollViewPager noScrollViewPager = (NoScrollViewPager) findViewById(R.id.noScrollVP);
        loginWayTabLayout.setupWithViewPager(noScrollViewPager);
        pagerAdapter = new CommonViewPagerStateAdapter(getSupportFragmentManager());
        noScrollViewPager.setAdapter(pagerAdapter);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        huaweiLoginButton = (ImageView) findViewById(R.id.iv_huaweiLogin);
        wechatLoginButton = (ImageView) findViewById(R.id.iv_wechatLogin);
        sinaLoginButton = (ImageView) findViewById(R.id.iv_sinaLogin);
        qqLoginButton = (ImageView) findViewById(R.id.iv_qqLogin);
        moreLoginWayLayout = (LinearLayout) findViewById(R.id.llMoreLoginWay);
        thirdWayLayout = (LinearLayout) findViewById(R.id.llThirdWay);

        // TextUtils.isEmpty treats null and "" alike, so either result hides huaweiLoginButton.
        String reqCode = StringUtils.getHuaweiAppId();
        if (TextUtils.isEmpty(reqCode)) {
            huaweiLoginButton.setVisibility(View.GONE);
        }
    }

    /**
     * The null check covers calls made before initViews has found the view.
     */
    public void showLoading() {
        if (loadingView != null) {
            loadingView.showLoadingWithBackground(R.color.transparent);
        }
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.hideLoading();
        }
    }

    public void finishLogin() {
        // If a redirect is opened, setResult is never called, so the caller gets Android's default
        // RESULT_CANCELED even though login succeeded.
        if (!StringUtils.isEmpty(redirectUrl)) {
            Router.getInstance().open(this, redirectUrl);
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Only the close button is handled here; the social buttons have their own listeners.
        if (id == R.id.iv_login_close) {
            StatisticsManager.getInstance().trackEvent(this, "mobilephone_login_back");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void setupThirdPartyClicks() {
        huaweiLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        wechatLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                // isClientValid checks that the client app is installed before starting
                // authorisation. The Weibo and QQ buttons below skip this check.
                if (wechat.isClientValid()) {
                    StatisticsManager.getInstance().trackEvent(activityInstance, "mobilephone_login_wechat");
                    SocialLoginUtil.loginWithPlatform(activityInstance, Wechat.NAME, activityInstance);
                } else {
                    showToast(getString(R.string.common_weixinIsNotInstalled));
                }
            }
        });

        sinaLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().trackEvent(activityInstance, "mobilephone_login_weibo");
                SocialLoginUtil.loginWithPlatform(activityInstance, SinaWeibo.NAME, activityInstance);
            }
        });

        qqLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().trackEvent(activityInstance, "mobilephone_login_qq");
                SocialLoginUtil.loginWithPlatform(activityInstance, QQ.NAME, activityInstance);
            }
        });

        moreLoginWayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles only between VISIBLE and INVISIBLE. If the layout starts GONE, clicks
                // change nothing.
                if (thirdWayLayout.getVisibility() == View.VISIBLE)
                    thirdWayLayout.setVisibility(View.INVISIBLE);
                else if (thirdWayLayout.getVisibility() == View.INVISIBLE)
                    thirdWayLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    public void loginWithPlatform(final OtherPlatformBean platformBean) {
        showLoading();
        // The form fields come straight from the platform profile. Its sex field is sent as
        // gender, and the device id is added.
        String url = ServerConfig.getInstance().getMobileUrl() + "user/externalLogin/v3.7";
        FormParams params = new FormParams();
        params.put("nickName", platformBean.nickName);
        params.put("appId", platformBean.appId);
        params.put("showPicUrl", platformBean.showPicUrl);
        params.put("type", platformBean.type);
        params.put("token", platformBean.token);
        params.put("deviceid", StringUtils.getDeviceId(getApplicationContext()));
        params.put("unionId", platformBean.unionId);
        params.put("gender", platformBean.sex);
        // The response is parsed into LoginInfoBean. The callbacks only forward to
        // handleLoginError or onLoginSuccess, passing platformBean along for the profile
        // overwrite.
        loginCall = ApiClient.postOnMainThread(url, params, null, LoginInfoBean
                .class, new ApiClient.ResultCallback<LoginInfoBean>() {
            @Override
            public void onError(int code, String httpErrorMsg) {
                handleLoginError(code, httpErrorMsg);
            }

            @Override
            public void onSuccess(LoginInfoBean response) {
                onLoginSuccess(response, platformBean);
            }
        });
    }

    private void handleLoginError(int code, String httpErrorMsg) {
        // The loading overlay is hidden first, so it goes away on both branches.
        hideLoading();
        // Error code 1009 opens a dialog showing the server message; any other code shows that
        // message as a toast.
        if (1009 == code) {
            showBindPhoneDialog(httpErrorMsg);
        } else {
            showToast(httpErrorMsg);
        }
    }

    private void showBindPhoneDialog(String msg) {
        final CustomNormalDialog dialog = new CustomNormalDialog(this);
        // setHideButtons(false) keeps both buttons visible, and each one dismisses the dialog
        // itself.
        dialog.setMessage(msg).setHideButtons(false).setListener(new CustomNormalDialog.OnButtonClickListener() {

            @Override
            public void onPositiveClick() {
                dialog.dismiss();
                showToast("1");
            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }
        }).show();
    }

    protected void onLoginSuccess(LoginInfoBean result, OtherPlatformBean platformBean) {
        hideLoading();
        // Old sessions are cleared before LoginManager.login stores the new one further down.
        LoginManager.getInstance().clearSessions();
        StatLog.logPierce("TraditionalLoginActivity -->发送EventBus: LoginSuccessEvent");
        // The event and the promo-code step run before the id check, so both happen even when the
        // result carries no id.
        EventBus.getDefault().post(new LoginSuccessEvent());

        PromoCodeManager manager = new PromoCodeManager(MeldaDexApplication.getInstance());
        // An empty promo code in the reply triggers fetchExclusive; otherwise the returned code is
        // saved.
        if (TextUtils.isEmpty(result.promocode)) {
            manager.fetchExclusive();
        } else {
            manager.save(result.promocode);
        }

        if (!StringUtils.isEmpty(result.id)) {
            // The nickname, picture and sex from the social profile replace the server's values. A
            // null platformBean keeps the server's values.
            if (platformBean != null) {
                result.name = platformBean.nickName;
                result.showPicUrl = platformBean.showPicUrl;
                result.gender = platformBean.sex;
            }

            LoginManager.getInstance().login(MeldaDexApplication.getInstance(), result, true, true);
            finishLogin();
        } else {
            showToast(getString(R.string.userLoginFailed));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending request so its reply is not handled for a destroyed screen.
        if (loginCall != null) {
            loginCall.cancel();
        }
        activityInstance = null;
    }

    @Override
    public void onLoginResult(final OtherPlatformBean platformBean) {
        // Whatever thread SocialLoginUtil reports from, loginWithPlatform runs on the UI thread,
        // because it shows the loading view.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginWithPlatform(platformBean);
            }
        });
    }
}
