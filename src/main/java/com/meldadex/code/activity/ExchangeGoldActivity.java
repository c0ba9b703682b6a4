/*
 * Lets the user exchange gold coins. It shows the balance, rate text and service tip passed in the
 * intent, sends the entered coin count to the server for a quote, and opens ExchangeGoldDialog
 * with the result. The network callback hands its result to a main-thread Handler: message 0
 * carries the parsed ExchangeInfo and message 1 the server's error text. While the activity is
 * registered on the EventBus, a GoldEvent refreshes the balance, clears the input and shows a
 * toast.
 */
package com.meldadex.code.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.dialog.ExchangeGoldDialog;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.entity.ExchangeInfo;
import com.meldadex.code.entity.eventbus.GoldEvent;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.GsonHelper;
import com.meldadex.code.view.HtmlTextView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金币兑换页
 *
 */
public class ExchangeGoldActivity extends BaseActivity {
    private TextView balanceTv, inactiveAmountTv;
    private HtmlTextView takeMoneyTipTv;
    private EditText amountEdit;

    /**
     * Read once from the intent; rate is reused when the dialog is built, and a missing extra
     * leaves its field null.
     */
    private String golds, rate, serviceTel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_exchange_gold);

        initViews();
        bindIntentData();
    }

    private void initViews() {
        findViewById(R.id.take_money_btn).setOnClickListener(ExchangeGoldActivity.this);
        amountEdit = (EditText) findViewById(R.id.money_number_edit);
        findViewById(R.id.header_left_back).setOnClickListener(ExchangeGoldActivity.this);
        ViewUtils.setGone(true, findViewById(R.id.header_right_txt));
        // The inherited title field is set before the header text, which shows the same string.
        title = getString(R.string.gold_exchange);
        ((TextView) findViewById(R.id.header_txt_title)).setText(title);

        balanceTv = (TextView) findViewById(R.id.balance_tv);
        inactiveAmountTv = (TextView) findViewById(R.id.inactiveAmount_tv);
        takeMoneyTipTv = (HtmlTextView) findViewById(R.id.take_money_tip_tv);
    }

    private void bindIntentData() {
        golds = getIntent().getStringExtra("golds");
        rate = getIntent().getStringExtra("rate");
        serviceTel = getIntent().getStringExtra("serviceTel");
        balanceTv.setText(String.format(getString(R.string.gold_limit), golds));
        inactiveAmountTv.setText(rate);
        takeMoneyTipTv.setHtmlText(serviceTel);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.take_money_btn:
                StatisticsManager.getInstance().trackEvent(this, "gold_cash_immediatly");
                submitExchange();
                break;
        }
    }

    private void submitExchange() {
        // Input is trimmed, so whitespace-only input counts as empty and shows a toast without a
        // request; no other check is made here before sending.
        String inputCoins = amountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(inputCoins)) {
            showToastById(R.string.input_coin);
            return;
        }
        requestExchangeRate(inputCoins);
    }

    private void requestExchangeRate(String userCoins) {
        // Uri.encode escapes the typed text for the query string; all parameters travel in the URL
        // and the body parameters are null.
        String url = ServerConfig.getInstance().getApiUrl() + "purse/usergolds/exchangeRate?handle=0"
                + "&userCoins=" + Uri.encode(userCoins);
        ApiClient.postAsync(url, null, null, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Network failures and non-success HTTP codes end without any message to the user.
                if (!response.isSuccessful()) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    String code = json.getString("code");
                    // Only the code string "0" counts as success; any other code sends the
                    // server's message text to be shown as a toast. A missing code raises
                    // JSONException, which is only logged.
                    if (TextUtils.equals("0", code)) {
                        Message message = handler.obtainMessage(0);
                        message.obj = GsonHelper.getInstance().gson.fromJson(json.optString("data"), ExchangeInfo.class);
                        handler.sendMessage(message);
                    } else {
                        Message message = handler.obtainMessage(1);
                        message.obj = json.optString("message");
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Created on the main thread, so the dialog and the toast run there. commitAllowingStateLoss
     * lets the dialog be added even after the activity's state has been saved, at the cost of the
     * transaction possibly being lost on restore.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    ExchangeInfo exchangeInfo = (ExchangeInfo) msg.obj;
                    getSupportFragmentManager().beginTransaction()
                            .add(ExchangeGoldDialog.newInstance(exchangeInfo, rate), "exchangeDialog")
                            .commitAllowingStateLoss();
                    break;
                }
                case 1:
                    showToast(msg.obj.toString());
                    break;
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GoldEvent event) {
        // The balance is reformatted with the golds value from the event, and the cleared field is
        // ready for another exchange.
        balanceTv.setText(String.format(getString(R.string.gold_limit), event.golds));
        amountEdit.setText("");
        showToastById(R.string.exchange_coupon);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
