package com.meldadex.code.activity.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.meldadex.code.R;
import com.meldadex.code.manager.StatisticsManager;

import java.util.LinkedHashMap;

/**
 * 拨打电话: shows the number (meldadex://tel/<number>?hostId=) and opens the dialer on it.
 */
public class TelDialog extends DialogFragment {

    public static TelDialog newInstance(String tel, String hostId) {
        TelDialog dialog = new TelDialog();
        Bundle args = new Bundle();
        args.putString("tel", tel);
        args.putString("hostId", hostId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The number is read once and reused by the dial button.
        final String tel = getArguments().getString("tel");
        return new AlertDialog.Builder(getActivity())
                .setMessage(tel)
                .setNegativeButton(R.string.app_cancel, null)
                .setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        LinkedHashMap<String, String> params = new LinkedHashMap<>();
                        params.put("hostId", getArguments().getString("hostId"));
                        // The click is tracked with the hostId argument before the dialer opens.
                        StatisticsManager.getInstance().trackEventWithParams(getActivity(), "tel_call", params);
                        // ACTION_DIAL only opens the dialer with the number filled in. The user
                        // still places the call, so no call permission is needed.
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
                    }
                })
                .create();
    }
}
