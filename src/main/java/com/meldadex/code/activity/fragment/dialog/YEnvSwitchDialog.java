/*
 * A developer dialog that switches between the test, dev1 and dev2 environments through EnvManager
 * and shows its log. initViews wires the four entries, puts the log text on the log entry and
 * highlights whichever environment is current. A switch tap changes the environment, calls
 * UserAgent.applyTestEnv, dismisses and toasts the choice. A log tap only clears the log.
 */
package com.meldadex.code.activity.fragment.dialog;

import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.base.BaseDialogFragment;
import com.meldadex.code.util.EnvManager;
import com.meldadex.code.util.ToastUtil;
import com.meldadex.code.util.image.UserAgent;

public class YEnvSwitchDialog extends BaseDialogFragment implements View.OnClickListener {

    @Override
    protected void initViews(View view) {
        TextView mTestTv = (TextView) view.findViewById(R.id.tv_test);
        mTestTv.setOnClickListener(this);
        TextView dev1Tv = (TextView) view.findViewById(R.id.tv_dev1);
        dev1Tv.setOnClickListener(this);
        TextView dev2Tv = (TextView) view.findViewById(R.id.tv_dev2);
        dev2Tv.setOnClickListener(this);

        TextView mDevLogTv = (TextView) view.findViewById(R.id.tv_devlog);
        mDevLogTv.setOnClickListener(this);
        mDevLogTv.setText(EnvManager.getLog());

        // The current environment is drawn in common_main_light and the other two in color_3. A
        // value other than the three names leaves every colour as the layout set it.
        String currentEnv = EnvManager.getInstance(getContext()).getCurrentEnv();
        switch (currentEnv) {
            case "test":
                mTestTv.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.common_main_light));
                dev1Tv.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.color_3));
                dev2Tv.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.color_3));
                break;
            case "dev1":
                mTestTv.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.color_3));
                dev1Tv.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.common_main_light));
                dev2Tv.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.color_3));
                break;
            case "dev2":
                mTestTv.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.color_3));
                dev1Tv.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.color_3));
                dev2Tv.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.common_main_light));
                break;

            default:
                break;
        }
    }

    /**
     * Nothing is needed after the views are built or for data, so the base hooks are left empty.
     */
    @Override
    protected void afterViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_switch_y_env;
    }

    @Override
    public void onClick(View view) {
        // Stays empty only for an unmatched id, which still falls through to the user-agent call,
        // the dismiss and the toast.
        String toastContent = "";
        switch (view.getId()) {
            case R.id.tv_test:
                EnvManager.getInstance(getContext()).useTestEnv();
                toastContent = "test";
                break;
            case R.id.tv_dev1:
                EnvManager.getInstance(getContext()).useDev1Env();
                toastContent = "dev1";
                break;
            case R.id.tv_dev2:
                EnvManager.getInstance(getContext()).useDev2Env();
                toastContent = "dev2";
                break;
            // Clears the log and returns early, so the environment, the user agent and the dialog
            // stay as they are.
            case R.id.tv_devlog:
                ToastUtil.showLong(getContext(), "clear logs");
                EnvManager.clearLog();
                return;
            default:
                break;
        }
        // Reached by every switch case and by the default. dismissAllowingStateLoss closes the
        // dialog without throwing even if the host's state is already saved.
        UserAgent.getInstance().applyTestEnv();
        dismissAllowingStateLoss();
        ToastUtil.showLong(getContext(), String.format("您选择了%s环境", toastContent));
    }

}
