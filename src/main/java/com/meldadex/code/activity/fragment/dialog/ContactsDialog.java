/*
 * Shows a fixed-size guide dialog that offers to open the contacts-based friend finder. Close and
 * Open both dismiss it, and each logs the same statistics event, with "0" for close and "1" for
 * open. Open also starts AddFriendsActivity, and the back key closes the dialog.
 */
package com.meldadex.code.activity.fragment.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.meldadex.code.R;
import com.meldadex.code.activity.AddFriendsActivity;
import com.meldadex.code.base.BaseDialogFragment;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;

public class ContactsDialog extends BaseDialogFragment implements View.OnClickListener {
    private ImageView closeButton;
    private Button openButton;

    /**
     * No arguments are set, so readArguments has nothing to read.
     */
    public static ContactsDialog newInstance() {
        ContactsDialog dialog = new ContactsDialog();
        return dialog;
    }

    @Override
    protected void readArguments() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_contacts_guide;
    }

    @Override
    protected void initViews(View root) {
        closeButton = root.findViewById(R.id.close_btn);
        openButton = root.findViewById(R.id.open_btn);

        closeButton.setOnClickListener(this);
        openButton.setOnClickListener(this);
    }

    @Override
    protected void bindData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                ContactsDialog.this.dismissAllowingStateLoss();
                StatisticsManager.getInstance().trackEventWithValue(getContext(), "improve_information_open_contact", "0");
                break;
            case R.id.open_btn:
                Intent intent = new Intent(getContext(), AddFriendsActivity.class);
                startActivity(intent);
                ContactsDialog.this.dismissAllowingStateLoss();
                StatisticsManager.getInstance().trackEventWithValue(getContext(), "improve_information_open_contact", "1");
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applies 305 by 477 dp, converted to pixels, in onStart, once the dialog window exists.
        getDialog().getWindow().setLayout(StringUtils.dpToPx(getContext(), 305.0F), StringUtils.dpToPx(getContext(), 477.0F));
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key so the default handling does not also run;
                // every other key is passed on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    ContactsDialog.this.dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }
}
