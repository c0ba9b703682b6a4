/*
 * Base class for the home screen's bottom-navigation fragments: it implements LoginCallback with
 * empty defaults and passes lifecycle and page-visibility changes to the BengBengPopView that
 * subclasses assign to bengBengController. Every hook checks that field for null, so a subclass
 * that never sets it is unaffected.
 */
package com.meldadex.code.activity.fragment;

import com.meldadex.code.callback.LoginCallback;
import com.meldadex.code.activity.HomeActivity;
import com.meldadex.code.base.TopFragment;
import com.meldadex.code.controller.BengBengPopView;
import com.meldadex.code.entity.LoginInfoBean;

/**
 * 首页底部导航栏的Fragment
 */
public class HomeFragment extends TopFragment implements LoginCallback {

    protected BengBengPopView bengBengController;

    public HomeFragment() {


    }

    /**
     * The cast fails with ClassCastException when the host is not a HomeActivity.
     */
    public HomeActivity getHomeActivity() {
        return (HomeActivity) getActivity();
    }

    @Override
    public void onLoginSuccess(LoginInfoBean responseInfo) {
        // The popup is flagged to show after login only when login info came back.
        if (responseInfo != null && bengBengController != null) {
            bengBengController.setNeedPopAfterLogin(true);
        }
    }

    @Override
    public void onLoginFailed(String errorInfo) {

    }

    @Override
    public void onLogout() {

    }

    /**
     * Any popup is closed on resume. Showing and hiding the fragment goes to onPageShow and
     * onPageHide instead.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (bengBengController != null) {
            bengBengController.dismiss();
        }
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        if (bengBengController != null) {
            bengBengController.onResume();
        }
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
        if (bengBengController != null) {
            bengBengController.onPause();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (bengBengController != null) {
            bengBengController.pauseWebView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bengBengController != null) {
            bengBengController.release();
        }
    }

    @Override
    public void onDismiss() {

    }
}
