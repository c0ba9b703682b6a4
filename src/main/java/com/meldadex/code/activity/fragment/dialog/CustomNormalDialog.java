/*
 * A general confirm dialog with an optional title, message and icon and a positive/negative button
 * pair, forwarding button taps to an OnButtonClickListener. Setters only store values. bindData
 * copies them into the views, and it runs both in onCreate and after each show(), so values set
 * before a later show() are applied. Touches outside do not close it.
 */
package com.meldadex.code.activity.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;

public class CustomNormalDialog extends Dialog {

    private Button negativeButton;
    private Button positiveButton;
    private TextView titleView;
    private TextView messageView;
    private ImageView imageView;
    public OnButtonClickListener listener;

    private String title;
    private String message;
    private String positiveText;
    private String negativeText;

    /**
     * -1 means no icon: bindData hides the image view unless this holds another value.
     */
    private int iconResId = -1;

    private boolean hideButtons = false;
    private View columnLine;

    public CustomNormalDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialg_custom_normal);
        setCanceledOnTouchOutside(false);
        bindViews();
        bindData();
        setClickListeners();
    }

    /**
     * Taps only reach the listener; the dialog stays open unless the listener dismisses it.
     */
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

    /**
     * Requires bindViews to have run. An empty or null title hides the title view, while an empty
     * message leaves whatever text the layout already holds.
     */
    private void bindData() {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);

        }
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);

        }
        // Empty button texts fall back to built-in labels, so neither button is ever blank.
        if (!TextUtils.isEmpty(positiveText)) {
            positiveButton.setText(positiveText);
        } else {
            positiveButton.setText("确定");
        }
        if (!TextUtils.isEmpty(negativeText)) {
            negativeButton.setText(negativeText);
        } else {
            negativeButton.setText("取消");
        }

        if (iconResId != -1) {
            imageView.setImageResource(iconResId);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

        // hideButtons removes the negative button and the divider, leaving the positive button on
        // its own.
        if (hideButtons) {
            columnLine.setVisibility(View.GONE);
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            columnLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        // Show comes before rebinding because the first show() runs onCreate, which binds the
        // views that bindData needs.
        super.show();
        bindData();
    }

    private void bindViews() {
        negativeButton = (Button) findViewById(R.id.negtive);
        positiveButton = (Button) findViewById(R.id.positive);
        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.message);
        imageView = (ImageView) findViewById(R.id.image);

        columnLine = findViewById(R.id.column_line);
    }


    public CustomNormalDialog setListener(OnButtonClickListener listener) {
        this.listener = listener;
        return CustomNormalDialog.this;
    }

    /**
     * Takes effect at the next bindData, that is, on create or on the next show().
     */
    public CustomNormalDialog setMessage(String message) {
        this.message = message;
        return CustomNormalDialog.this;
    }
    public CustomNormalDialog setHideButtons(boolean hideButtons) {
        this.hideButtons = hideButtons;
        return this;
    }

    public interface OnButtonClickListener {
        public void onPositiveClick();

        public void onNegativeClick();
    }

}
