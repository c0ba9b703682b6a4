/*
 * Shows a centered membership-privilege popup whose image, texts and optional button all come from
 * a PrivilegeDialogParam in the arguments. newInstance stores the param under "data" and
 * initArguments reads it back. loadData fills the views. onClick either closes the dialog, or
 * follows the param's scheme URL through the router and then closes.
 */
package com.meldadex.code.activity.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.base.BaseDialogFragment;
import com.meldadex.code.entity.PrivilegeDialogParam;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.router.Router;

/**
 * 会员权益弹框
 */
public class PrivilegeDialog extends BaseDialogFragment implements View.OnClickListener {
    private ImageView topBgImage;
    private TextView titleText;
    private TextView subTitleText;
    private TextView introduceText;
    private TextView explainTitleText;
    private TextView explainText;
    private ImageView closeImage;
    private TextView upgradeText;

    /**
     * Null when the arguments carry no "data"; loadData and onClick both check for this.
     */
    private PrivilegeDialogParam param;
    @Override
    protected void initArguments() {
        param = getArguments().getParcelable("data");
    }

    public static PrivilegeDialog newInstance(PrivilegeDialogParam data) {
        PrivilegeDialog dialogFragment = new PrivilegeDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", data);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    protected void initViews(View rootView) {
        topBgImage = (ImageView) rootView.findViewById(R.id.top_bg_img);
        titleText = (TextView) rootView.findViewById(R.id.title_tv);
        subTitleText = (TextView) rootView.findViewById(R.id.sub_title_tv);
        introduceText = (TextView) rootView.findViewById(R.id.introduce_tv);
        explainTitleText = (TextView) rootView.findViewById(R.id.explain_title_tv);
        explainText = (TextView) rootView.findViewById(R.id.explain_tv);
        closeImage = (ImageView) rootView.findViewById(R.id.close_img);
        upgradeText = (TextView) rootView.findViewById(R.id.upgrade_tv);
        closeImage.setOnClickListener(this);
        upgradeText.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // A null param leaves every view at its layout defaults.
        if (param != null) {
            ImageLoader.getInstance().displayImage(getContext(), param.picUrl, topBgImage);
            titleText.setText(param.title);
            subTitleText.setText(param.viceTitle);
            introduceText.setText(param.introduce);
            explainTitleText.setText(param.explainTitle);
            explainText.setText(param.explain);
            // The button appears only when there is a title for it. An empty title hides it, so it
            // cannot be tapped.
            if (StringUtils.isEmpty(param.btnTitle)) {
                upgradeText.setVisibility(View.GONE);
            } else {
                upgradeText.setText(param.btnTitle);
                upgradeText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DisplayMetrics dm = new DisplayMetrics();
        Dialog d = getDialog();
        if (d != null) {
            Window window = d.getWindow();
            if (window != null) {
                window.getWindowManager().getDefaultDisplay().getMetrics(dm);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = dm.widthPixels;
                window.setGravity(Gravity.CENTER);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_img:
                // Uses the state-loss variant so closing still works after the host's state has
                // been saved.
                dismissAllowingStateLoss();
                break;
            case R.id.upgrade_tv:
                // Without a scheme URL the tap does nothing and the dialog stays open. Otherwise
                // the router opens the URL before the dialog is dismissed.
                if (param != null && !StringUtils.isEmpty(param.schemeUrl)) {
                    Router.getInstance().open(getContext(), param.schemeUrl, null);
                    dismissAllowingStateLoss();
                }
                break;
        }
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.fragent_privilege;
    }
}
