package com.meldadex.code.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.util.ToastUtil;
import com.meldadex.code.util.ViewHolder;

/**
 * Base dialog with cancel and confirm buttons and a typed payload. readArguments turns the
 * fragment arguments into data through the subclass's parseArguments, and initViews finds both
 * buttons by id and routes their clicks here. Either button notifies the optional callback and
 * then dismisses the dialog.
 */
public abstract class MyBaseDialogFragment<M> extends BaseDialogFragment implements View.OnClickListener {

    protected ViewHolder viewFinder;
    protected TextView cancelView;
    protected TextView confirmView;
    /**
     * Stays null when the fragment has no arguments.
     */
    protected M data;
    protected Callback<M> callback;

    public interface Callback<T> {
        void onConfirm(T data);

        void onCancel();
    }

    @Override
    protected void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            data = parseArguments(arguments);
        }
    }

    @Override
    protected void onDialogReady() {

    }

    @Override
    protected void initViews(View view) {
        viewFinder = new ViewHolder(view);
        cancelView = findView(R.id.tv_cancel);
        confirmView = findView(R.id.tv_confirm);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    public void setCallback(Callback<M> callback) {
        this.callback = callback;
    }

    protected abstract M parseArguments(Bundle arguments);

    protected <T extends View> T findView(int id) {
        // Returns null until initViews has created viewFinder.
        return viewFinder != null ? viewFinder.findView(id) : null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                onCancel(data);
                break;
            case R.id.tv_confirm:
                onConfirm(data);
                break;
        }
    }

    protected void onConfirm(M data) {
        if (callback != null) {
            callback.onConfirm(data);
        }
        // Dismisses even if the activity state is already saved, instead of throwing.
        dismissAllowingStateLoss();
    }

    protected void onCancel(M data) {
        if (callback != null) {
            // The cancel path gets no payload; the callback's onCancel has no argument.
            callback.onCancel();
        }
        dismissAllowingStateLoss();
    }

    protected void showToast(String msg) {
        ToastUtil.showShort(getContext(), msg);
    }
}
