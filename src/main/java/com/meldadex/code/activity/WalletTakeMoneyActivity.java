/*
 * Lets the user request a withdrawal from the wallet passed in the "wallet" extra. onCreate shows
 * the available and frozen balances and the server's prompt. A text watcher keeps the typed amount
 * in money format by dropping the last character when it fails StringUtils.isMoneyFormat. On
 * confirm, the amount must be at least 1 and no more than the balance; it is then scaled by 100
 * and posted to the apply endpoint. On success the response's contents text is handed to
 * WalletFinishActivity, while the submitting flag blocks repeated taps until the request returns.
 */
package com.meldadex.code.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.meldadex.code.R;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.entity.Wallet;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.view.HtmlTextView;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包提现页面
 */
public class WalletTakeMoneyActivity extends BaseActivity {
    private TextView balanceView;
    private TextView inactiveAmountView;
    private HtmlTextView takeMoneyTipView;
    private EditText moneyEdit;
    private TextView takeMoneyButton;

    private String applyUrl;
    Wallet wallet;
    /**
     * Set just before the apply request and cleared in both callbacks; while it is true the
     * confirm button does nothing.
     */
    private boolean submitting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_take_money);

        title = getString(R.string.mine_wallet);
        ((TextView) findViewById(R.id.header_txt_title)).setText(title);
        findViewById(R.id.header_right_txt).setVisibility(View.GONE);

        moneyEdit = (EditText) findViewById(R.id.money_number_edit);
        takeMoneyButton = (TextView) findViewById(R.id.take_money_btn);

        balanceView = (TextView) findViewById(R.id.balance_tv);
        inactiveAmountView = (TextView) findViewById(R.id.inactiveAmount_tv);
        takeMoneyTipView = (HtmlTextView) findViewById(R.id.take_money_tip_tv);
        takeMoneyButton.setOnClickListener(this);
        findViewById(R.id.header_left_back).setOnClickListener(this);

        wallet = getIntent().getParcelableExtra("wallet");
        if (wallet != null) {
            String useBalance = String.format(getString(R.string.use_balance), wallet.balance);
            // The frozen-amount line is shown only when inactiveAmount is non-empty.
            if (!StringUtils.isEmpty(wallet.inactiveAmount)) {
                inactiveAmountView.setVisibility(View.VISIBLE);
                String output = String.format(getString(R.string.freeze_money), wallet.inactiveAmount);
                inactiveAmountView.setText(output);
            } else {
                inactiveAmountView.setVisibility(View.GONE);
            }
            balanceView.setText(useBalance);
            takeMoneyTipView.setHtmlText(wallet.presentPrompt);
        }

        applyUrl = ServerConfig.getInstance().getApiUrl() + "purse/withdraws-cash/apply";

        moneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();
                if (TextUtils.isEmpty(value)) {
                    // The empty field uses the smaller size 28; any text switches it to 40.
                    moneyEdit.setTextSize(28);
                    return;
                }
                moneyEdit.setTextSize(40);
                int position = s.length() - 1;
                // drop the last typed character if the amount is no longer valid
                if (!StringUtils.isMoneyFormat(value)) {
                    // Changing the Editable here calls this watcher again with the shorter text,
                    // which is then checked the same way.
                    s.delete(position, position + 1);
                    return;
                }

            }
        });


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.take_money_btn:
                // The tap is tracked before the duplicate and input checks, so rejected taps are
                // counted too.
                StatisticsManager.getInstance().trackEvent(this, "with_draw_click_confirm");
                if (submitting)//防重复点击使用本地submitting
                    return;
                // Without the wallet extra there is no balance to check against, so the tap is
                // ignored.
                if (wallet == null)
                    return;
                String money = moneyEdit.getText().toString();
                if (TextUtils.isEmpty(money)) {
                    Toast.makeText(this, R.string.input_money, Toast.LENGTH_SHORT).show();
                    return;
                }
                BigDecimal moneyNumber = new BigDecimal(money);
                // Any amount below 1 is rejected.
                BigDecimal minAmount = BigDecimal.valueOf(1L);
                // BigDecimal.compareTo returns -1 when smaller and ignores scale, so "0.5" is
                // rejected while "1" and "1.00" both pass.
                if (moneyNumber.compareTo(minAmount) == -1) {
                    Toast.makeText(this, R.string.input_money, Toast.LENGTH_SHORT).show();
                    return;
                }
                BigDecimal balance = new BigDecimal(wallet.balance);
                // Rejects amounts above the balance, e.g. balance "10.00" with input "10.5"; an
                // amount equal to the balance is allowed.
                if (balance.compareTo(moneyNumber) == -1) {
                    Toast.makeText(this, R.string.input_money_no_use, Toast.LENGTH_SHORT).show();
                    return;
                }
                submitting = true;//设置防止重复标志
                FormParams params = new FormParams();
                // The server receives the amount times 100 as a string; "12.5" becomes "1250.0"
                // because BigDecimal keeps the input's scale.
                params.put("amount", moneyNumber.multiply(BigDecimal.valueOf(100L)).toString());
                ApiClient.postOnMainThread(applyUrl, params, null, null, new ApiClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        submitting = false;//修改防重复标记
                        if (result == null)
                            return;
                        Intent intent = new Intent(WalletTakeMoneyActivity.this, WalletFinishActivity.class);
                        // If the response is not valid JSON, the finish page still opens, only
                        // without the contents extra.
                        try {
                            JSONObject jsonObject = new JSONObject(result.toString());
                            intent.putExtra("contents", jsonObject.optString("contents"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        startActivity(intent);
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        submitting = false;//修改防重复标记
                        // Appending an empty string makes a null errMsg display as the text
                        // "null".
                        Toast.makeText(WalletTakeMoneyActivity.this, errMsg + "", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }
}
