/*
 * Shows a usage-rules dialog from a fixed layout, with no arguments or data binding; the close
 * icon is its only control.
 */
package com.meldadex.code.activity.fragment.dialog;

import android.view.View;

import com.meldadex.code.R;
import com.meldadex.code.base.BaseDialogFragment;

/**
 * 使用规范
 */

public class HotelBookNameFillSpecificationDialog extends BaseDialogFragment implements View.OnClickListener {

    @Override
    protected void loadArguments() {

    }

    @Override
    protected void initViews(View view) {
        view.findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_oversea_contact_specification;
    }

    @Override
    protected void bindData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                // Dismissing while allowing state loss means a tap that arrives after the host has
                // saved its state does not throw.
                dismissAllowingStateLoss();
                break;
        }
    }
}
