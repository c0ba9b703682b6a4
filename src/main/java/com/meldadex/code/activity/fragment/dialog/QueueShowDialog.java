/*
 * Dialog base that tells an optional VisibilityCallback it became hidden after each dismiss call.
 */
package com.meldadex.code.activity.fragment.dialog;

import android.support.v4.app.DialogFragment;

import com.meldadex.code.callback.VisibilityCallback;

public class QueueShowDialog extends DialogFragment {
    private VisibilityCallback queueController;

    public void setQueueController(VisibilityCallback queueController) {
        this.queueController = queueController;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Notified only after super.dismiss; if no controller is set, nothing is notified.
        if (queueController != null) {
            queueController.onVisibilityChanged(false);
        }
    }
}
