/*
 * Bottom-anchored action sheet for one album that either opens the album editor or files a report,
 * depending on whether the album belongs to the signed-in user. newInstance packs the HotEnshrine
 * into the arguments, and initArguments copies out its owner id, album id and title. initData then
 * sets the single action label and the isOwner flag, and onClick reads that flag. One text view
 * serves both actions, so the label and the flag are always set together.
 */
package com.meldadex.code.activity.fragment.dialog;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.meldadex.code.R;
import com.meldadex.code.activity.EditAlbumActivity;
import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.base.BaseDialogFragment;
import com.meldadex.code.callback.PairCallback;
import com.meldadex.code.entity.HotEnshrine;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.ShareRequests;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.view.CommDialogFactory;

/**
 * 主题编辑、举报弹框
 */
public class AlbumReportDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Shared action view. Both its label and the meaning of a click on it depend on isOwner.
     */
    private TextView editTitleTv;

    private String userId;
    private String albumId;
    private String albumTitle;

    private HotEnshrine enshrine;

    /**
     * Set in initData alongside the label. onClick uses it to choose between editing and
     * reporting.
     */
    private boolean isOwner = false;

    public static AlbumReportDialog newInstance(HotEnshrine hotEnshrine) {
        AlbumReportDialog dialog = new AlbumReportDialog();
        Bundle args = new Bundle();
        args.putParcelable("album", hotEnshrine);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected void initArguments() {
        // If the argument is missing, enshrine, userId, albumId and albumTitle stay null, and the
        // later steps run with those nulls.
        enshrine = getArguments().getParcelable("album");
        if (enshrine == null) {
            return;
        }
        userId = enshrine.userId;
        albumId = enshrine.id;
        albumTitle = enshrine.title;
    }

    @Override
    protected void initViews(View view) {
        editTitleTv = (TextView) view.findViewById(R.id.album_edit_title_tv);
        editTitleTv.setOnClickListener(this);
        view.findViewById(R.id.album_cancel_tv).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Compares the album's owner id with the current user. Setting the label and isOwner in
        // the same branch keeps what the user reads in line with what a click does.
        if (StringUtils.isCurrentUser(userId, getActivity())) {
            // 是自己的作品集
            editTitleTv.setText(R.string.tips_edit_album_title);
            isOwner = true;
        } else {
            editTitleTv.setText(R.string.dialog_live_user_info_report);
            isOwner = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //获取当前Activity所在的窗体
        DisplayMetrics dm = new DisplayMetrics();
        Window dialogWindow = getDialog().getWindow();
        if (null != dialogWindow) {
            Display d = dialogWindow.getWindowManager().getDefaultDisplay(); //获取屏幕宽、高
            d.getMetrics(dm);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The width is set to the full display width and the window is pinned to the bottom,
            // giving a sheet-like placement.
            lp.width = dm.widthPixels;
            dialogWindow.setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.album_edit_title_tv:
                if (isOwner) {
                    // Owner path: it opens the editor with the album, logs the edit with the album
                    // id, then closes the sheet.
                    EditAlbumActivity.start(getContext(), true, enshrine);
                    StatisticsManager.getInstance().trackEventWithValue(getActivity(), "collection_page_edit_title", albumId);
                    dismiss();
                } else {
                    // Non-owner path: a report dialog collects two strings. The report is sent, a
                    // toast shown and this sheet dismissed only inside the callback, so if the
                    // callback never runs, this sheet stays open.
                    CommDialogFactory.showReportDialog(getActivity(), new PairCallback() {
                        @Override
                        public void onPairResult(String first, String second) {
                            ShareRequests.reportObject(3, albumId, first, second);
                            // The toast uses the application context rather than this fragment's,
                            // so it does not depend on the fragment still being attached.
                            Toast.makeText(MeldaDexApplication.getInstance().getApplicationContext(), R.string.report_success, Toast.LENGTH_SHORT).show();
                            dismiss();
                        }
                    });
                }
                break;
            case R.id.album_cancel_tv:
                dismiss();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_album_report_user;
    }
}
