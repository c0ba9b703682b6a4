/*
 * Shows the confirmation text passed in the "contents" extra after a withdrawal request and opens
 * HomeActivity when the finish button is tapped. The header's back and right items are hidden, so
 * the button is the only way forward.
 */
package com.meldadex.code.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;

/**
 * 申请提现成功页面
 */
public class WalletFinishActivity extends BaseActivity {
    private String contents;
    private TextView contentView;
    private TextView finishButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_finish);

        findViewById(R.id.header_right_txt).setVisibility(View.GONE);
        findViewById(R.id.header_left_back).setVisibility(View.GONE);

        title = getString(R.string.my_wallet);
        ((TextView) findViewById(R.id.header_txt_title)).setText(title);

        contentView = (TextView) findViewById(R.id.content_tv);
        // Null when the extra is absent; the text view then shows nothing.
        contents = getIntent().getStringExtra("contents");
        finishButton = (TextView) findViewById(R.id.finish_btn);

        contentView.setText(contents);
        finishButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.finish_btn:
                // Starts HomeActivity without finishing this screen.
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
                break;
        }
    }
}
