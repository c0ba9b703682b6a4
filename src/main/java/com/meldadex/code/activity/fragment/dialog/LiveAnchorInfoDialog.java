/*
 * Shows a live anchor's broadcast statistics in a fixed-size centered dialog, taking the anchor id
 * and a live time string from the fragment arguments. bindData first fills every view with
 * defaults, then requests the statistics for the anchor id and passes either the parsed
 * LiveBroadcastStatistics or null to showStatistics. The time shown always comes from the
 * arguments, whatever the response contains. Both callbacks return early once the fragment has no
 * activity, so views are not touched after it detaches.
 */
package com.meldadex.code.activity.fragment.dialog;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.base.BaseDialogFragment;
import com.meldadex.code.entity.live.LiveBroadcastStatistics;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.view.CircleImageView;

/**
 * 主播信息 弹窗
 */
public class LiveAnchorInfoDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView fansCountView;
    private TextView attentionCountView;
    private TextView nameView;
    private TextView liveTimeView;
    private TextView praiseCountView;
    private TextView userCountView;
    private TextView avgUserCountView;
    private CircleImageView avatarView;

    private String anchorId;
    /**
     * This starts as an empty string and is replaced only when arguments exist, in which case a
     * missing "time" key yields null.
     */
    private String time = "";

    public static LiveAnchorInfoDialog newInstance(String id, String time) {
        LiveAnchorInfoDialog liveAnchorInfoDialog = new LiveAnchorInfoDialog();
        Bundle data = new Bundle();
        data.putString("id", id);
        data.putString("time", time);
        liveAnchorInfoDialog.setArguments(data);
        return liveAnchorInfoDialog;
    }

    @Override
    protected void loadArguments() {
        // Without arguments, anchorId stays null and the request below is sent with the literal
        // text null as the id.
        if (getArguments() != null) {
            anchorId = getArguments().getString("id");
            time = getArguments().getString("time");
        }
    }

    @Override
    protected void initViews(View view) {
        fansCountView = (TextView) view.findViewById(R.id.anchor_live_info_fans_count_tv);
        attentionCountView = (TextView) view.findViewById(R.id.anchor_live_info_attention_count_tv);
        nameView = (TextView) view.findViewById(R.id.anchor_live_info_name_tv);
        liveTimeView = (TextView) view.findViewById(R.id.anchor_live_info_live_time_tv);
        praiseCountView = (TextView) view.findViewById(R.id.anchor_live_info_praise_count_tv);
        userCountView = (TextView) view.findViewById(R.id.anchor_live_info_user_count_tv);
        avgUserCountView = (TextView) view.findViewById(R.id.anchor_live_info_avg_user_count_tv);
        avatarView = (CircleImageView) view.findViewById(R.id.live_user_info_avatar_civ);

        view.findViewById(R.id.anchor_live_info_close_iv).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_anchor_live_info;
    }

    @Override
    protected void bindData() {
        // Defaults are shown before the request, so the views already show zeros and the default
        // avatar while the response is pending.
        showDefaults();
        ApiClient.postOnMainThread(ServerConfig.getInstance().getSnsUrl() +
                "share/getShareWebcastStatById?id=" + anchorId, null, null, LiveBroadcastStatistics.class, new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // A response that arrives after the dialog has left its activity is ignored,
                // because showStatistics needs getActivity for Glide.
                if (getActivity() == null) return;
                LiveBroadcastStatistics liveBroadcastStatistics = (LiveBroadcastStatistics) result;
                showStatistics(liveBroadcastStatistics);
            }

            @Override
            public void onError(int status, String errorMsg) {
                // On an error the host is cast to BaseActivity to show the message, so this dialog
                // has to be hosted by a BaseActivity subclass.
                if (getActivity() == null) return;
                ((BaseActivity) getActivity()).showToast(errorMsg);
                showStatistics(null);
            }
        });
    }

    /**
     * A null argument resets to defaults; otherwise the text fields are copied as they stand, and
     * the avatar falls back to the default drawable when its URL is empty.
     */
    private void showStatistics(LiveBroadcastStatistics liveBroadcastStatistics) {
        if (liveBroadcastStatistics == null) {
            showDefaults();
        } else {
            fansCountView.setText(liveBroadcastStatistics.fansNum);
            attentionCountView.setText(liveBroadcastStatistics.attentionNum);
            nameView.setText(liveBroadcastStatistics.userName);
            liveTimeView.setText(time);
            praiseCountView.setText(liveBroadcastStatistics.likeNum);
            userCountView.setText(liveBroadcastStatistics.viewerNum);
            avgUserCountView.setText(liveBroadcastStatistics.averageViewerNum);
            if (StringUtils.isEmpty(liveBroadcastStatistics.userShowPicSmallUrl)) {
                avatarView.setImageResource(R.drawable.avatar_x);
            } else {
                Glide.with(getActivity()).load(liveBroadcastStatistics.userShowPicSmallUrl).into(avatarView);
            }
        }
    }

    /**
     * This is shared by the pre-request state and the error path, so both show identical
     * placeholder values.
     */
    private void showDefaults() {
        fansCountView.setText("0");
        attentionCountView.setText("0");
        nameView.setText("");
        liveTimeView.setText(time);
        praiseCountView.setText("0");
        userCountView.setText("0");
        avgUserCountView.setText("0");
        avatarView.setImageResource(R.drawable.avatar_x);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.anchor_live_info_close_iv:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DisplayMetrics dm = new DisplayMetrics();
        Window dialogWindow = getDialog().getWindow();
        // The background drawable replaces the window's default background before the size is
        // computed.
        dialogWindow.setBackgroundDrawableResource(R.drawable.shape_anchor_live_info_bg);
        dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // For example, a 1080 pixel wide screen at density 3 gives a width of 1080 - 90 * 2 = 900
        // pixels and a fixed height of 324 * 3 = 972 pixels.
        lp.width = dm.widthPixels - StringUtils.dpToPx(getActivity(), 30) * 2;
        lp.height = StringUtils.dpToPx(getActivity(), 324);
        dialogWindow.setGravity(Gravity.CENTER);
    }
}
