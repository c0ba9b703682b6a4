/*
 * Shows a non-cancelable loading dialog of fixed size with a tip text and a row of one to three
 * dots that changes every 500 ms. showLoading adds it with commitAllowingStateLoss and returns the
 * instance so the caller can dismiss it later. onViewCreated starts the handler loop, each message
 * schedules the next one, and onDetach removes the pending message and resets the count.
 */
package com.meldadex.code.activity.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.util.StringUtils;

public class SandClockLoadingDialog extends DialogFragment {
    private TextView tipTv;
    private TextView dotTv;
    /**
     * The what code of the self-repeating dot message; only messages with this code advance the
     * dots.
     */
    private final int MESSAGE_WHAT = 102;
    private int dotCount = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        // setStyle has to run before the dialog is created, which is why it is called in onCreate.
        setStyle(SandClockLoadingDialog.STYLE_NO_TITLE, R.style.BaseFragmentDialog);
    }

    /**
     * Created without an explicit Looper, so it uses the Looper of the thread that creates the
     * fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_WHAT) {
                // Counts 1, 2, 3 and then wraps back to 1, showing ".", "..", "..." and then "."
                // again.
                dotCount++;
                if (dotCount > 3) {
                    dotCount = 1;
                }
                StringBuilder dotStr = new StringBuilder(5);
                for (int i = 0; i < dotCount; i++) {
                    dotStr.append(".");
                }

                dotTv.setText(dotStr);
                // Reschedules itself every 500 ms until stopAnimation removes the pending message.
                handler.sendEmptyMessageDelayed(MESSAGE_WHAT, 500);
            }
        }
    };


    public static SandClockLoadingDialog showLoading(FragmentManager manager, String content) {
        SandClockLoadingDialog clockLoadingDialog = new SandClockLoadingDialog();
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        clockLoadingDialog.setArguments(bundle);
        manager.beginTransaction().add(clockLoadingDialog, "SandClockLoadingDialog").commitAllowingStateLoss();
        return clockLoadingDialog;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_sand_clock, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dotTv = (TextView) view.findViewById(R.id.dialog_sand_clock_txt_dot);
        tipTv = (TextView) view.findViewById(R.id.dialog_sand_clock_txt_tip);
        // Falls back to an empty tip when no content was passed.
        tipTv.setText(getArguments().getString("content", ""));
        handler.sendEmptyMessage(MESSAGE_WHAT);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Once the dialog exists, fixes its window size to 144 by 115 dp.
            dialog.getWindow().setLayout(
                    StringUtils.dpToPx(getContext(), 144.0F),
                    StringUtils.dpToPx(getContext(), 115.0F));
        }

    }

    @Override
    public void onDetach() {
        stopAnimation();
        super.onDetach();
    }

    private void stopAnimation() {
        handler.removeMessages(MESSAGE_WHAT);
        dotCount = 0;
    }
}
