/*
 * Confirmation dialog whose payload is a single string. newInstance stores it in the arguments
 * under "data_key", and parseArguments reads it back, so the confirm callback receives the same
 * string.
 */
package com.meldadex.code.base;

import android.os.Bundle;

import com.meldadex.code.R;

public class ConfirmDeleteTrackDialog extends MyBaseDialogFragment {


    @Override
    protected Object parseArguments(Bundle arguments) {
        // The returned string becomes data, which onConfirm hands to the callback.
        return getDataKey(arguments);
    }

    public static ConfirmDeleteTrackDialog newInstance(String data) {
        ConfirmDeleteTrackDialog dialog = new ConfirmDeleteTrackDialog();
        Bundle bundle = new Bundle();
        bundle.putString("data_key",data);
        dialog.setArguments(bundle);
        return dialog;
    }

    protected String getDataKey(Bundle bundle) {
        return bundle.getString("data_key");
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_confirm_delet_track;
    }
}
