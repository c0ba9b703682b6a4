/*
 * Shows the user's gold balance and exchange details on a screen that requires login. loadGoldInfo
 * posts to "purse/usergolds/init" and fills the views from the JSON reply. It also keeps the
 * balance, rate and service phone to pass to the exchange screen. It runs on creation and again
 * after login succeeds. A GoldEvent from EventBus replaces only the displayed balance;
 * registration in onCreate pairs with unregistration in onDestroy.
 */
package com.meldadex.code.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.eventbus.GoldEvent;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class GoldActivity extends BaseActivity {
    private TextView titleView;
    private TextView detailButton;
    private TextView moneyView;
    private TextView explanationTitleView;
    private TextView explanationContentView;
    private TextView exchangeButton;
    private TextView exchangeGoldsView;
    private TextView exchangeRateView;
    /**
     * Strings from the last successful load, forwarded as extras to ExchangeGoldActivity; they are
     * still null if exchange is tapped before any load succeeds.
     */
    private String golds;
    private String rate;
    private String serviceTel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold);
        setLoginRequirement(1);

        EventBus.getDefault().register(this);

        bindViews();
        loadGoldInfo();
    }

    private void bindViews() {
        detailButton = (TextView) findViewById(R.id.header_right_txt);
        detailButton.setText(getString(R.string.wallet_detail));
        detailButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.header_txt_title);
        title = getString(R.string.my_gold);
        titleView.setText(title);
        findViewById(R.id.header_left_back).setOnClickListener(this);

        moneyView = (TextView) findViewById(R.id.money_txt);
        explanationTitleView = (TextView) findViewById(R.id.explanation_title_txt);
        explanationContentView = (TextView) findViewById(R.id.explanation_content_txt);
        exchangeButton = (TextView) findViewById(R.id.exchange_tv);
        exchangeButton.setOnClickListener(this);
        exchangeGoldsView = (TextView) findViewById(R.id.exchange_golds_txt);
        exchangeRateView = (TextView) findViewById(R.id.exchange_rate_txt);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.header_right_txt:
                StatisticsManager.getInstance().trackEvent(this, "gold_detial_click");
                startActivity(new Intent(this, GoldDetailActivity.class));
                break;
            case R.id.exchange_tv:
                StatisticsManager.getInstance().trackEvent(this, "gold_cash_click");
                Intent intent = new Intent(this, ExchangeGoldActivity.class);
                intent.putExtra("golds", golds);
                intent.putExtra("rate", rate);
                intent.putExtra("serviceTel", serviceTel);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void loadGoldInfo() {
        ApiClient.postOnMainThread(ServerConfig.getInstance().getApiUrl() + "purse/usergolds/init", null, null, null, new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    // The result is parsed from its string form. optString returns "" for a
                    // missing key, so absent fields show as empty text. A reply that is not a JSON
                    // object throws here, before any field or view is set, and is only printed.
                    JSONObject object = new JSONObject(result.toString());
                    golds = object.optString("golds");
                    String buttonValue = object.optString("buttonValue");
                    String explanationTitle = object.optString("p");
                    String explanationContent = object.optString("p1");
                    // The "erate" value is both shown and kept as rate for the exchange screen.
                    rate = object.optString("erate");
                    serviceTel = object.optString("serviceTel");
                    String convertRmb = object.optString("convertRMB");
                    moneyView.setText(golds);
                    exchangeButton.setText(buttonValue);
                    explanationTitleView.setText(explanationTitle);
                    explanationContentView.setText(explanationContent);
                    exchangeRateView.setText(rate);
                    exchangeGoldsView.setText(convertRmb);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String message) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GoldEvent event) {
        // Only the shown balance changes; the golds field sent to the exchange screen keeps the
        // last loaded value.
        moneyView.setText(event.golds);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoginSuccess() {
        super.onLoginSuccess();
        // Reloads so the screen shows the data of the user who just logged in.
        loadGoldInfo();
    }
}
