/*
 * Dialog with confirm and cancel text buttons from view_custom_dialog. Confirm notifies the
 * registered ConfirmListener, and a click on either button closes the dialog.
 */
package com.meldadex.code.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;

import com.meldadex.code.R;

/**
 * 公用的对话框
 */

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private ConfirmListener listener;

    public ConfirmDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.view_custom_dialog);
        findViewById(R.id.dialog_corfirm_tv).setOnClickListener(this);
        findViewById(R.id.dialog_cancel_tv).setOnClickListener(this);
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Only the confirm id reaches the listener; cancel falls through to default, and both
        // paths end at dismiss().
        switch (view.getId()) {
            case R.id.dialog_corfirm_tv:
                if(listener != null) {
                    listener.onConfirm();
                }
                break;
            default:
                break;
        }
        dismiss();
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface ConfirmListener {
        void onConfirm();
    }
}
