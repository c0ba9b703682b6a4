/*
 * Shows a full-width dialog at the bottom of the screen asking whether to delete a comment.
 * newInstance stores the comment index and a type in the arguments, and initData reads them back.
 * Tapping delete posts a DelCommentEvent carrying both on EventBus, and tapping either view closes
 * the dialog.
 */
package com.meldadex.code.activity.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.base.BaseDialogFragment;
import com.meldadex.code.entity.eventbus.DelCommentEvent;

import org.greenrobot.eventbus.EventBus;

public class DeleteCommentDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView deleteCommentView;
    private TextView cancelView;
    /**
     * Stays 0 when the dialog is created without arguments.
     */
    private int index = 0;
    private int type;

    /**
     * Created on the first delete tap and reused afterwards, with index and type rewritten each
     * time.
     */
    private DelCommentEvent event;

    public static DeleteCommentDialog newInstance(int index, int type) {
        DeleteCommentDialog dialog = new DeleteCommentDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putInt("type",type);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            index = getArguments().getInt("index");
            type = getArguments().getInt("type");
        }
    }

    /**
     * 设置dialog的宽度为屏幕宽度、背景色、靠下
     */
    @Override
    public void onResume() {
        super.onResume();

        DisplayMetrics dm = new DisplayMetrics();
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.color_95_lelc)));
        // Display metrics are read from the window's own display, so the width matches the screen
        // the dialog is shown on.
        dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);

        dialogWindow.getAttributes().width = dm.widthPixels;
        dialogWindow.setGravity(Gravity.BOTTOM);
    }

    @Override
    protected void initView(View view) {
        deleteCommentView = (TextView) view.findViewById(R.id.dialog_delete_comment_tv);
        cancelView = (TextView) view.findViewById(R.id.dialog_delete_cancel_tv);
    }

    @Override
    protected void initListener() {
        cancelView.setOnClickListener(this);
        deleteCommentView.setOnClickListener(this);
        // Tapping outside or pressing back also closes the dialog, without posting anything.
        setCancelable(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_delete_comment_tv) {
            if (event == null) {
                event = new DelCommentEvent();
            }
            event.index = index;
            event.type = type;
            EventBus.getDefault().post(event);
        }
        // Cancel and delete both end here; only delete posts the event first.
        dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_detele_comment_dialog;
    }
}
