/*
 * Shows a one-button message dialog. newInstance stores the text under "content", readArguments
 * reads it back, initViews wires the OK view and bindData puts the text in the message view.
 */
package com.meldadex.code.activity.fragment.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.base.BaseDialogFragment;

public class CommonDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView contentView,okView;
    private String content;

    @Override
    protected void readArguments() {
        Bundle bundle = getArguments();
        // Content is null when the key is absent. A dialog built without newInstance has no
        // arguments and would throw here.
        content = bundle.getString("content");
    }

    public final static CommonDialog newInstance(String content) {
        CommonDialog dialog = new CommonDialog();
        Bundle bundle = new Bundle();
        bundle.putString("content",content);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected void initViews(View root) {
        contentView = root.findViewById(R.id.number_tv);
        okView = root.findViewById(R.id.ok_tv);
        okView.setOnClickListener(this);
    }

    @Override
    protected void bindData() {
        contentView.setText(content);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both ids simply close the dialog; initViews attaches this listener only to ok_tv.
        switch (id){
            case R.id.ok_tv:
                dismiss();
                break;
            case R.id.tv_right:
                dismiss();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_common;
    }
}
