/*
 * Shows a hint dialog on the personal center whose only action, tapping the publish text,
 * dismisses it. In onResume it reads the display metrics and writes the screen's pixel width and
 * height into the window's layout attributes, centering the window.
 */
package com.meldadex.code.activity.fragment.dialog;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.base.BaseDialogFragment;

/**
 * 个人中心发布提示
 */
public class GuideDialogMine extends BaseDialogFragment implements View.OnClickListener {
    private TextView publishView;

    @Override
    protected void loadArguments() {

    }

    @Override
    protected void initViews(View view) {
        publishView = (TextView) view.findViewById(R.id.publish_tv);
        publishView.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_guide_mine;
    }

    @Override
    protected void bindData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        DisplayMetrics dm = new DisplayMetrics();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // For example, on a 1080 by 1920 pixel display, these become a width of 1080 and a
                // height of 1920.
                lp.width = dm.widthPixels;
                lp.height = dm.heightPixels;
                dialogWindow.setGravity(Gravity.CENTER);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.publish_tv:
                dismiss();
                break;
            default:
                break;
        }
    }
}
