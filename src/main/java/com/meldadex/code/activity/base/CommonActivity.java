/*
 * Base activity that sets the layout from getLayoutResId, then calls initViews and then initData
 * with the saved state, so subclasses get their views in that order. It also routes toast requests
 * to short toasts.
 */
package com.meldadex.code.activity.base;

import android.os.Bundle;
import android.support.annotation.StringRes;

import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.util.ToastUtil;

public abstract class CommonActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutResId());

        initViews();
        initData(savedInstanceState);
    }

    @Override
    public void showToast(String message) {
        // A null message is dropped quietly instead of reaching ToastUtil.
        if (message == null) {
            return;
        }
        ToastUtil.showShort(this, message);
    }

    @Override
    public void showToastById(@StringRes int string) {
        ToastUtil.showShort(this, getString(string));
    }

    protected abstract int getLayoutResId();

    protected abstract void initViews();

    protected abstract void initData(Bundle savedInstanceState);
}
