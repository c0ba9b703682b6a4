/*
 * Shows a confirmation dialog for converting a user's coins, built from an ExchangeInfo and a rate
 * string passed in through the fragment arguments. loadArguments reads those arguments back,
 * initViews finds the text views and wires both buttons, and bindData fills the views, so bindData
 * depends on initViews having run first. Confirming sends an exchange request built from the coin
 * count, and a response with status 1 is broadcast on the default EventBus as a GoldEvent carrying
 * the new gold value. Cancelling simply dismisses.
 */
package com.meldadex.code.activity.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.base.BaseDialogFragment;
import com.meldadex.code.entity.ExchangeInfo;
import com.meldadex.code.entity.eventbus.GoldEvent;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeGoldDialog extends BaseDialogFragment implements View.OnClickListener {
    private ExchangeInfo exchangeInfo;
    private TextView titleView;
    private TextView rateView;
    private TextView moneyView;
    private String goldsRate;

    /**
     * Both values go into the arguments Bundle under the keys "data" and "goldsRate", which
     * loadArguments reads back, so they are restored if the system recreates the fragment.
     */
    public static ExchangeGoldDialog newInstance(ExchangeInfo exchangeInfo, String goldsRate) {
        ExchangeGoldDialog dialog = new ExchangeGoldDialog();
        Bundle args = new Bundle();
        args.putParcelable("data", exchangeInfo);
        args.putString("goldsRate", goldsRate);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected void loadArguments() {
        exchangeInfo = getArguments().getParcelable("data");
        goldsRate = getArguments().getString("goldsRate");
    }

    @Override
    protected void initViews(View view) {
        view.findViewById(R.id.dialog_confirm_tv).setOnClickListener(this);
        view.findViewById(R.id.dialog_cancel_tv).setOnClickListener(this);
        titleView = (TextView) view.findViewById(R.id.dialog_exchange_title_tv);
        rateView = (TextView) view.findViewById(R.id.dialog_exchange_rate_tv);
        moneyView = (TextView) view.findViewById(R.id.dialog_exchange_money_tv);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_exchange;
    }

    @Override
    protected void bindData() {
        // Concatenation turns the value into a String, so setText takes the text overload rather
        // than one that would read an int as a resource id.
        titleView.setText(exchangeInfo.userCoins + "");
        rateView.setText(goldsRate);
        moneyView.setText(exchangeInfo.RMB);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_confirm_tv:
                exchange();
                break;
            case R.id.dialog_cancel_tv:
                dismiss();
                break;
            default:
                break;
        }
    }

    private void exchange() {
        // The coin count from the ExchangeInfo is sent as a query parameter next to handle=1, and
        // the request has no body arguments.
        ApiClient.postOnMainThread(ServerConfig.getInstance().getApiUrl() + "purse/usergolds/exchangeRate?handle=1&userCoins=" + exchangeInfo.userCoins,
                null, null, null, new ApiClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        try {
                            JSONObject object = new JSONObject(result.toString());
                            int status = object.optInt("status");
                            String golds = object.optString("golds");
                            // Only status 1 broadcasts the returned golds value, but any response
                            // that parses as JSON dismisses the dialog; a JSONException leaves the
                            // dialog open.
                            if (status == 1) {
                                EventBus.getDefault().post(new GoldEvent(golds));
                            }
                            dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int status, String errorMsg) {

                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        DisplayMetrics dm = new DisplayMetrics();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // The size comes from StringUtils screen measurements and is written into the
                // window's layout attributes, with the window centered.
                lp.width = StringUtils.getScreenWidth(getActivity());
                lp.height = StringUtils.getScreenHeight(getActivity());
                dialogWindow.setGravity(Gravity.CENTER);
            }
        }
    }
}
