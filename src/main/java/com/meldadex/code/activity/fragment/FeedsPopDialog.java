/*
 * Bottom-sheet dialog for a feed item that offers report, dislike and cancel. newInstance packs
 * the user id, target id, object type and dislike flag into arguments, and initArguments reads
 * them back under the same keys. Dislike posts an SnsEvent on the default EventBus and then either
 * stores the id as a disliked ad or calls rejectShare. Report opens a second dialog whose two
 * returned strings are sent with the target id.
 */
package com.meldadex.code.activity.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.base.databases.DBOperation;
import com.meldadex.code.R;
import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.base.BaseDialogFragment;
import com.meldadex.code.callback.PairCallback;
import com.meldadex.code.entity.eventbus.SnsEvent;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.util.ShareRequests;
import com.meldadex.code.view.CommDialogFactory;

public class FeedsPopDialog extends BaseDialogFragment implements View.OnClickListener {

    private String userId;

    /**
     * Controls which options show and what dislike does. For 98 the report item is hidden, and
     * dislike writes to the database instead of calling rejectShare.
     */
    private int objectType;
    private String targetId;
    private boolean showDislike;


    private TextView reportTextView, cancelTextView, dislikeTextView;

    /**
     * The argument keys here must stay in step with initArguments. Note that the target id is
     * stored under "id", not "targetId".
     */
    public static FeedsPopDialog newInstance(String id, String targetId, int objectType, boolean showDislike){
        FeedsPopDialog instance = new FeedsPopDialog();
        Bundle b = new Bundle();
        b.putString("userId", id);
        b.putBoolean("showDislike", showDislike);
        b.putString("id", targetId);
        b.putInt("objectType", objectType);
        instance.setArguments(b);
        return  instance;
    }

    @Override
    protected void initArguments() {
        Bundle bundle = getArguments();
        objectType = bundle.getInt("objectType");
        userId = bundle.getString("userId");
        targetId = bundle.getString("id");
        showDislike = bundle.getBoolean("showDislike");
    }

    @Override
    public void onResume() {
        super.onResume();
        DisplayMetrics dm = new DisplayMetrics();
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Takes the display's pixel width from fresh metrics on every resume and writes it into
        // the window attributes, then anchors the dialog to the bottom.
        lp.width = dm.widthPixels;
        dialogWindow.setGravity(Gravity.BOTTOM);
    }

    @Override
    protected void initViews(View v) {
        reportTextView = (TextView) v.findViewById(R.id.dialog_pop_txt_report);
        // Objects of type 98 get no report option. Its listener is still set in setListeners, but
        // the view is GONE.
        if (objectType == 98) {
            reportTextView.setVisibility(View.GONE);
        }
        cancelTextView = (TextView) v.findViewById(R.id.dialog_cancel_tv);
        dislikeTextView = (TextView) v.findViewById(R.id.dialog_pop_txt_dislike);
        dislikeTextView.setVisibility(showDislike ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setListeners() {
        cancelTextView.setOnClickListener(this);
        reportTextView.setOnClickListener(this);
        dislikeTextView.setOnClickListener(this);
        setCancelable(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_feeds_pop;
    }

    @Override
    public void onClick(View v) {
        // When offline, a toast is shown but the method does not return, so the chosen action
        // below still runs.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ((BaseActivity)getActivity()).showToastById(R.string.netWorkError);
        }
        switch (v.getId()) {
            case R.id.dialog_pop_txt_report:
                // Both report and dislike log the same event name, told apart only by the value
                // string.
                StatisticsManager.getInstance().trackEventWithValue(v.getContext(), "sns_new_view_hide", "举报");
                showReportDialog();
                break;

            case R.id.dialog_pop_txt_dislike:
                StatisticsManager.getInstance().trackEventWithValue(v.getContext(), "sns_new_view_hide", "不喜欢");
                // The event carries the object type, action 3 and the target id, so subscribers
                // can hide the item. It is posted before any request is made.
                SnsEvent hideEvent = new SnsEvent();
                hideEvent.type = objectType;
                hideEvent.action = 3;
                hideEvent.id = targetId;
                org.greenrobot.eventbus.EventBus.getDefault().post(hideEvent);

                // For type 98 the id is stored in the local database and the dialog closes without
                // calling rejectShare.
                if (objectType == 98){
                    DBOperation.getInstance().addDislikedAd(targetId);
                    dismiss();
                    break;
                }
                // Other types send the type as a decimal string along with the target id.
                ShareRequests.rejectShare(objectType +"",targetId);
                dismiss();
                break;

            case R.id.dialog_cancel_tv:
                dismiss();
                break;
        }
    }

    private void showReportDialog(){
        // The dialog is only dismissed after the report dialog returns a result. If that dialog is
        // closed without a result, this dialog stays open.
        CommDialogFactory.showReportDialog(getActivity(), new PairCallback() {
            @Override
            public void onPairResult(String first, String second) {
                // The first argument is always 2, whatever objectType is.
                ShareRequests.reportObject(2, targetId, first, second);
                // The toast uses the application context, so it does not depend on this dialog's
                // activity.
                Toast.makeText(MeldaDexApplication.getInstance().getApplicationContext(), R.string.report_success,
                        Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
    }
}
