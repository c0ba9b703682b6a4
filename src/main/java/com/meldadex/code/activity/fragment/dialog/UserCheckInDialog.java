package com.meldadex.code.activity.fragment.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.CheckIn;
import com.meldadex.code.entity.DataShow;
import com.meldadex.code.entity.eventbus.CheckInDismissEvent;
import com.meldadex.code.view.CheckInView;
import com.meldadex.router.Router;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 签到弹窗：标题、话语、每日签到格子和按钮；CheckInDismissEvent 到来时关闭
 */
public class UserCheckInDialog extends DialogFragment implements View.OnClickListener {
    private CheckIn checkIn;

    /**
     * Arguments go in a Bundle so the CheckIn survives the system recreating the fragment.
     */
    public static UserCheckInDialog newInstance(CheckIn checkIn) {
        UserCheckInDialog dialog = new UserCheckInDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", checkIn);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BaseFragmentDialog);
        // This is null when the dialog was created without newInstance, and the view then shows
        // only the layout's static content.
        checkIn = getArguments() == null ? null : (CheckIn) getArguments().getParcelable("data");
        // Registered here and unregistered in onDestroy, so the subscription lasts for the
        // fragment's whole life.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_user_check_in, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.dialog_check_in_close).setOnClickListener(this);
        TextView button = (TextView) view.findViewById(R.id.dialog_check_in_btn);
        button.setOnClickListener(this);
        // Listeners are set before this check so the dialog can still be closed without data.
        if (checkIn == null) {
            return;
        }
        ((TextView) view.findViewById(R.id.dialog_check_in_title1)).setText(checkIn.titleH1);
        ((TextView) view.findViewById(R.id.dialog_check_in_title2)).setText(checkIn.titleH2);
        ((TextView) view.findViewById(R.id.dialog_check_in_words)).setText(checkIn.p);
        button.setText(checkIn.buttonValue);
        // A butttonStatus of 3 hides the button; any other value shows it.
        button.setVisibility(checkIn.butttonStatus == 3 ? View.GONE : View.VISIBLE);
        LinearLayout days = (LinearLayout) view.findViewById(R.id.dialog_check_in_days);
        if (checkIn.dataShow != null) {
            // Adds one CheckInView per entry, in list order. A null list leaves the row empty.
            for (DataShow data : checkIn.dataShow) {
                CheckInView day = new CheckInView(getContext(), null);
                day.setViewsData(data);
                days.addView(day);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both the close icon and the button dismiss. Only the button, and only with a non-empty
        // url, also opens the url.
        if (v.getId() == R.id.dialog_check_in_btn && checkIn != null && !TextUtils.isEmpty(checkIn.url)) {
            Router.getInstance().open(getContext(), checkIn.url, null);
        }
        dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CheckInDismissEvent event) {
        // Allows state loss because the event can arrive after the host has saved its state.
        dismissAllowingStateLoss();
    }
}
