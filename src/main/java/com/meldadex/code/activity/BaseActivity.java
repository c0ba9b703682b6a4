/*
 * Common base for the app's screens. It keeps every live instance in a static list and reports
 * page views and pauses to StatisticsManager. In onStart it enforces loginRequirement unless the
 * activity was recreated from saved state, launching login with request code 88 or phone binding
 * with 89. onActivityResult turns those results into onLoginSuccess or onLoginCancelled. Runtime
 * permission requests go through a lazily created PermissionHandler, which also receives the
 * permission results and the settings-page result (code 33). A single static Toast is reused so a
 * new message replaces the one showing.
 */
package com.meldadex.code.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.meldadex.code.R;
import com.meldadex.code.callback.TextConfirmCallback;
import com.meldadex.code.controller.PermissionHandler;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.util.image.LoginManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("Registered")
public class BaseActivity extends FragmentActivity implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener {
    /**
     * When set, this is the page name reported to statistics; subclasses assign it.
     */
    protected String title;
    /*
     * 登录要求（1：需要登录；3：需要登录并绑定手机号）
     */
    public int loginRequirement = 0;
    /**
     * 是否完成界面启动
     */
    public boolean isStarted;
    /**
     * Shared by all screens and created with the application context, so each new message reuses
     * the same toast.
     */
    public static Toast toast;
    /**
     * Entries are added in onCreate and removed in onDestroy, in opening order;
     * finishTopActivities walks it from the end.
     */
    private static List<Activity> activityStack = new LinkedList<>();

    /**
     * Created on the first permission request; while it is null, permission and settings results
     * are ignored.
     */
    @Nullable
    private PermissionHandler permissionHelper;

    /**
     * 记录是否重建过了
     */
    private boolean restoredFromState = false;

    /**
     * 设置登录要求
     */
    public void setLoginRequirement(@LoginType int loginRequirement) {
        // onStart tests the value: bit 1 requires login, and exactly 3 also requires a bound phone
        // number.
        this.loginRequirement = loginRequirement;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityStack.add(this);
        if (savedInstanceState != null) {
            // A recreated activity skips the login check in onStart, so a restore does not launch
            // login again.
            restoredFromState = true;
        }
    }

    /**
     * 判断当前网络是否正常
     */
    public boolean isNetworkConnected(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    @Override
    public void onClick(View v) {
        // Default handling for the shared header back button; subclasses that override onClick
        // replace it.
        if (v.getId() == R.id.header_left_back) {
            finish();
        }
    }


    /**
     * 页面名称标题
     */
    protected String getPageTitle() {
        return title;
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsManager.getInstance().onPause(this, getPageName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        reportPageResume();
    }

    /**
     * 统计页面路径
     */
    public void reportPageResume() {
        StatisticsManager.getInstance().trackPageView(this, getPageName());
    }

    /**
     * 优先使用指定的 Title
     * <p>
     * 没有的话使用 class simpleName
     */
    private String getPageName() {
        // Falls back to the class simple name, for example AvatarActivity, when no title was set.
        return getPageTitle() == null ? getClass().getSimpleName() : getPageTitle();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Bit 1 is set in both 1 and 3, so a logged-out user goes to login first. Only a logged-in
        // user with an empty mobile number goes to phone binding, and only when the value is
        // exactly 3.
        if (!restoredFromState) {
            if ((loginRequirement & 1) == 1
                    && !LoginManager.getInstance().isLoggedIn(getApplicationContext())) {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("show_improve_info", false);
                intent.putExtra("shouldForceBindPhone", true);

                startActivityForResult(intent, 88);
            } else if (loginRequirement == 3 && LoginManager.getInstance().isLoggedIn(getApplicationContext())
                    && TextUtils.isEmpty(LoginManager.getInstance().getLoginInfo().mobilephone)) {
                startActivityForResult(BindPhoneNumActivity.createIntent(this), 89);
            }
        }
        // Toasts are shown only while this flag is true; onStop clears it.
        isStarted = true;
    }

    protected void requestPermissionsCompat(final String[] types, final TextConfirmCallback callback) {
        if (this.permissionHelper == null) {
            this.permissionHelper = new PermissionHandler();
        }

        // Before API 23 each non-null type is passed straight to the callback without any request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionHelper.requestPermissions(types, callback, this);
        } else if (callback != null) {
            for (String type : types) {
                if (type != null) {
                    callback.onTextConfirmed(type);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (this.permissionHelper != null) {
            this.permissionHelper.onPermissionResult(requestCode, permissions, grantResults, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // 88：登录，89：绑定手机号，33：权限设置页
        if (((requestCode == 88 || requestCode == 89) && resultCode == RESULT_OK)) {
            onLoginSuccess();
        } else if (((requestCode == 88 || requestCode == 89) && resultCode == RESULT_CANCELED)) {
            // By default, cancelling login or phone binding closes the screen; subclasses may
            // override onLoginCancelled.
            onLoginCancelled();
        } else if (requestCode == 33) {
            if (this.permissionHelper != null) {
                this.permissionHelper.onSettingsResult(requestCode, this);
            }
        }
    }

    protected void onLoginCancelled() {
        finish();
    }

    @Override
    protected void onStop() {
        this.isStarted = false;
        super.onStop();
    }

    /**
     * 显示Toast提示
     * <p>
     * 避免重复弹起
     */
    public void showToast(String info) {
        // Messages are dropped while the screen is stopped or when the text is empty.
        if (!isStarted || TextUtils.isEmpty(info)) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT);
        } else {
            toast.setText(info);
        }
        toast.show();
    }

    /**
     * 显示Toast提示
     * <p>
     * 避免重复弹起
     */
    public void showToastById(@StringRes int strId) {
        showToast(getResources().getString(strId));
    }

    /**
     * 页面事件统计
     *
     */
    public void reportPageEvent(String event) {
        // Reports under the class simple name, not the page title.
        onPageEvent(this.getClass().getSimpleName(), event);
    }

    /**
     * 可重写该方法，作为事件搜集
     */
    public void onPageEvent(String pageName, String event) {
    }

    @SuppressWarnings({"SameParameterValue"})
    protected void onCustomEvent(@NonNull String action, @NonNull String label) {
    }

    @Override
    protected void onDestroy() {
        activityStack.remove(this);
        super.onDestroy();
        if (this.permissionHelper != null) {
            this.permissionHelper.clear();
        }

        // Hands the destroyed activity to the application's ref watcher so it can check that the
        // activity is collected.
        MeldaDexApplication.getRefWatcher(this).watch(this);
    }

    public static void finishActivity(Activity activity) {
        // Skips null and already finishing activities, so none is finished twice.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public static void finishTopActivities(int number) {
        int size = activityStack.size();
        if (size == 0) {
            return;
        }
        // When asked for at least as many as are open, the whole stack is finished, newest first.
        if (number >= size) {
            // Works on a copy because onDestroy removes entries from activityStack.
            List<Activity> allList = new ArrayList<>(activityStack);
            for (int i = allList.size() - 1; i >= 0; i--) {
                finishActivity(allList.get(i));
            }
            return;
        }

        // Otherwise collects the newest entries; for example, 5 open and number 2 finishes the
        // last two opened, newest first. Because count is checked after adding, a number of 0 or
        // less still finishes the newest one.
        List<Activity> tempList = new ArrayList<>();
        int count = 0;
        for (int i = size - 1; i >= 0; i--) {
            tempList.add(activityStack.get(i));
            count++;
            if (count >= number) {
                break;
            }
        }

        for (Activity a : tempList) {
            finishActivity(a);
        }
    }

    /**
     * Called when login or phone binding returns RESULT_OK; empty here so subclasses can override
     * it.
     */
    public void onLoginSuccess() {
    }

    /**
     * Source-only marker for the parameter of setLoginRequirement.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoginType{
    }
}
