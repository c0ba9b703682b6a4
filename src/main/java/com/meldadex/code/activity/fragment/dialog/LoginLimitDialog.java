/*
 * Shows a title string passed in under "data_key"; parseArguments reads it back, and bindData
 * casts the stored data to CharSequence.
 */
package com.meldadex.code.activity.fragment.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.base.MyBaseDialogFragment;

/**
 * Shows a title passed in under "data_key"; the base class stores what parseArguments returns in data.
 */
public class LoginLimitDialog extends MyBaseDialogFragment {

    private TextView titleView;

    @Override
    protected Object parseArguments(Bundle bundle) {
        // Returns null when the key is absent, so bindData then sets null text, which TextView
        // shows as empty.
        return readDataKey(bundle);
    }

    public static LoginLimitDialog newInstance(String title) {
        LoginLimitDialog dialog = new LoginLimitDialog();
        Bundle bundle = new Bundle();
        bundle.putString("data_key", title);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_login_limit;
    }

    /**
     * Despite the parameter name, this reads the arguments bundle passed to parseArguments.
     */
    protected String readDataKey(Bundle savedInstanceState) {
        return savedInstanceState.getString("data_key");
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        titleView = (TextView) findView(R.id.tv_title);
    }

    @Override
    protected void bindData() {
        super.bindData();
        // The cast fits because parseArguments only ever returns a String or null.
        titleView.setText((CharSequence) data);

    }
}
