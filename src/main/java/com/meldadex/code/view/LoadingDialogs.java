/*
 * Static helper that tracks one loading dialog at a time. showLoading inflates the progress
 * layout, starts an endless rotation on its icon, sets the optional message and stores the dialog
 * and icon in static fields. It returns the dialog without showing it, so the caller must call
 * show(). dismissLoading closes the dialog, stops the animation and clears both fields. It is also
 * the dialog's dismiss listener, so a back-press cancel cleans up the same way.
 */
package com.meldadex.code.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;

public class LoadingDialogs {

    /**
     * Overwritten by each showLoading call; an earlier dialog is not dismissed when that happens.
     */
    private static ImageView loadingIcon;
    static Dialog loadingDialog;

    /**
     * 创建Loading对话框
     */
    public static Dialog showLoading(Context context, String message) {
        View view = LayoutInflater.from(context).inflate(R.layout.progress_dialog_layout, null);
        // main layout of the dialog
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_view);
        loadingIcon = (ImageView) view.findViewById(R.id.img);
        // Spins around the icon's centre from 0 to 360 degrees every 1000 ms; the linear
        // interpolator keeps the speed constant, and a repeat count of -1 repeats without end.
        RotateAnimation   animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lir = new LinearInterpolator();
        animation.setInterpolator(lir);
        animation.setDuration(1000);//设置动画持续周期
        animation.setRepeatCount(-1);//设置重复次数
        loadingIcon.startAnimation(animation);

        // A null, empty or whitespace-only message leaves the layout's default tip text.
        if (message != null && message.trim().length() > 0) {
            TextView text = (TextView) view.findViewById(R.id.tipTextView);
            text.setText(message);
        }

        loadingDialog = new Dialog(context, R.style.loading_dialog);
        loadingDialog.setCancelable(true);
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismissLoading();
            }
        });
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        return loadingDialog;
    }

    /**
     * 隐藏loading
     */
    public static void dismissLoading() {
        // dismiss() triggers the dismiss listener, which calls this method again; by then
        // isShowing() is false, so the nested call only nulls the fields.
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingIcon.clearAnimation();
            }
            loadingIcon = null;
            loadingDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
