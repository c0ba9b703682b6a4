/*
 * A dialog fragment that reports the saving from a used membership benefit and offers two routed
 * actions. newInstance packs the values into arguments. The base class hooks then read them in
 * initData, find views and wire clicks in initViews, and build the coloured headline in
 * afterViews. Every button path ends in dismiss(), which notifies the OnDismissListener before
 * closing.
 */
package com.meldadex.code.activity.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.base.BaseDialogFragment;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.manager.StyledText;
import com.meldadex.router.Router;

public class VipUseEquitiesDialog extends BaseDialogFragment implements View.OnClickListener {

    private String saveAmount;
    private String totalSaveAmount;
    private String remainEquitiesTimes;
    private String totalEquitiesTimes;
    private String publishUrl;
    private String welfareSchemeUrl;
    private TextView vipTitleView;

    private OnDismissListener dismissListener;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_left:
                StatisticsManager.getInstance().trackEvent(getContext(), "coffee_mdetail_comment_clk");
                Router.getInstance().open(getContext(), publishUrl, null);
                dismiss();
                break;
            case R.id.tv_right:
                Router.getInstance().open(getContext(), welfareSchemeUrl, null);
                dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    protected void initData() {
        // Assumes getArguments() is non-null, so the fragment must be made through newInstance.
        saveAmount = getArguments().getString("saveAmount");
        totalSaveAmount = getArguments().getString("totalSaveAmount");
        remainEquitiesTimes = getArguments().getString("remainEquitiesTimes");
        totalEquitiesTimes = getArguments().getString("totalEquitiesTimes");
        publishUrl = getArguments().getString("publishUrl");
        welfareSchemeUrl = getArguments().getString("welfareSchemeUrl");
    }

    @Override
    public void dismiss() {
        // The listener runs before super.dismiss(), while the fragment is still attached; a null
        // listener is skipped.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        super.dismiss();
    }

    @Override
    protected void initViews(View view) {
        vipTitleView = (TextView) view.findViewById(R.id.vip_title_tv);

        view.findViewById(R.id.tv_right).setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.tv_left).setOnClickListener(this);

    }

    @Override
    protected void afterViews() {
        Context context = getContext();
        SpannableStringBuilder ssb = new SpannableStringBuilder().append(new StyledText(context, context.getString(R.string.vip_use_success_one), R.color.color_1))
                .append(new StyledText(context, saveAmount + getString(R.string.yuan), R.color.red))
                .append(new StyledText(context, context.getString(R.string.vip_use_success_two), R.color.color_1))
                .append(new StyledText(context, totalSaveAmount + getString(R.string.yuan), R.color.red));
        vipTitleView.setText(ssb);
    }

    /**
     * Each parameter travels as an argument string under a key that initData reads back, so the
     * keys in the two places must stay in step.
     */
    public static VipUseEquitiesDialog newInstance(String saveAmount, String totalSaveAmount, String remainEquitiesTimes ,String totalEquitiesTimes,String publishUrl,String welfareSchemeUrl) {
        VipUseEquitiesDialog dialog = new VipUseEquitiesDialog();
        Bundle bundle = new Bundle();
        bundle.putString("saveAmount", saveAmount);
        bundle.putString("totalSaveAmount", totalSaveAmount);
        bundle.putString("remainEquitiesTimes", remainEquitiesTimes);
        bundle.putString("totalEquitiesTimes", totalEquitiesTimes);
        bundle.putString("publishUrl", publishUrl);
        bundle.putString("welfareSchemeUrl", welfareSchemeUrl);

        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_vip_use_equities_success;
    }

    /**
     * The listener is not kept in the arguments, so it is lost if the fragment is recreated and
     * must be set again.
     */
    public void setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface OnDismissListener {
        void onDismiss();
    }

}
