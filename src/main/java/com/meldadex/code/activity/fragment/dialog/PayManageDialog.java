/*
 * A two-button dialog built from the pay-manage layout that only relays the positive and negative
 * taps to an OnPayManageListener. The buttons are looked up and wired in onCreate and read the
 * listener field on each tap, so the listener can be set before or after showing. A null listener
 * makes the taps do nothing, and the dialog never dismisses itself on a tap.
 */
package com.meldadex.code.activity.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meldadex.code.R;

public class PayManageDialog extends Dialog {

    private Button negativeButton;
    private Button positiveButton;
    private TextView titleView;
    public OnPayManageListener listener;

    public PayManageDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_manage);
        bindViews();
        setClickListeners();
    }

    private void setClickListeners() {
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositiveClick();
                }
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNegativeClick();
                }
            }
        });

    }

    private void bindViews() {
        negativeButton = (Button) findViewById(R.id.negtive);
        positiveButton = (Button) findViewById(R.id.positive);
        titleView = (TextView) findViewById(R.id.title);
    }


    /**
     * Returns this so that creating the dialog and setting its listener can be chained.
     */
    public PayManageDialog setListener(OnPayManageListener listener) {
        this.listener = listener;
        return PayManageDialog.this;
    }

    public interface OnPayManageListener {
        void onPositiveClick();

        void onNegativeClick();
    }

}
