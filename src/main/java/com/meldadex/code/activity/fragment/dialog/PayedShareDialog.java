/*
 * Shows a popup with an icon, title and subtitle from a PayedShare passed in arguments. Only the
 * close icon and the Back key dismiss it.
 */
package com.meldadex.code.activity.fragment.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.base.BaseDialogFragment;
import com.meldadex.code.entity.PayedShare;
import com.meldadex.code.util.StringUtils;

/**
 * 分享弹窗
 */

public class PayedShareDialog extends BaseDialogFragment implements View.OnClickListener {

    private PayedShare payedShare;
    private ImageView iconView;
    private TextView titleView;
    private TextView subTitleView;
    private ImageView closeView;

    @Override
    protected void readArguments() {
        // Read under the same "payedShare" key that newInstance writes.
        payedShare = getArguments().getParcelable("payedShare");
    }

    @Override
    protected void initViews(View rootView) {
        iconView = (ImageView) rootView.findViewById(R.id.icon_img);
        titleView = (TextView) rootView.findViewById(R.id.title_tv);
        subTitleView = (TextView) rootView.findViewById(R.id.subTitle_tv);
        closeView = (ImageView) rootView.findViewById(R.id.close_img);
        closeView.setOnClickListener(this);
    }

    public static PayedShareDialog newInstance(PayedShare payedShare) {
        PayedShareDialog payedShareDialog = new PayedShareDialog();
        // A null PayedShare sets no arguments at all.
        if (payedShare != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("payedShare", payedShare);
            payedShareDialog.setArguments(bundle);
        }
        return payedShareDialog;
    }

    @Override
    protected void bindData() {
        // With no data the layout keeps its default content.
        if (payedShare == null) {
            return;
        }
        // The placeholder drawable shows while the icon loads. dontAnimate turns off Glide's
        // fade-in.
        Glide.with(getContext()).load(payedShare.popIcon).dontAnimate().placeholder(R.drawable.bg_information_default0036).into(iconView);
        // Empty title or subtitle strings leave the layout's default text in place.
        if (!StringUtils.isEmpty(payedShare.popTitle)) {
            titleView.setText(payedShare.popTitle);
        }
        if (!StringUtils.isEmpty(payedShare.popSubTitle)) {
            subTitleView.setText(payedShare.popSubTitle);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is set in onStart because getDialog() is only ready once the dialog exists.
        // It is set again on each start.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    // Returning true consumes the Back key, so only this dismiss() handles it.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * closeView is the only view that registers this listener, so any click here means close.
     */
    @Override
    public void onClick(View view) {
        //支付成功弹窗X点击事件
        dismissAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pay_share;
    }
}
