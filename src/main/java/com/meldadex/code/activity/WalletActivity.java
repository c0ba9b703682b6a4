/*
 * Shows the wallet balance, fetched once in onCreate from "/purse/account/baseinfo" into a Wallet
 * entity, and routes header and task buttons to the detail, share, task and membership screens.
 * Withdrawal depends on wallet.status. Status 0 prompts binding a WeChat account through
 * SocialLoginUtil, whose onLoginResult callback posts the binding and opens the withdraw screen
 * when the server reports status 1. Status 2 shows an InvitationDialog with the wallet's
 * popContent, and any other status opens WalletTakeMoneyActivity directly. Until the balance
 * request has stored a wallet, the withdraw button does nothing.
 */
package com.meldadex.code.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.dialog.InvitationDialog;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.cache.AppConfigStore;
import com.meldadex.code.entity.OtherPlatformBean;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.SocialLoginUtil;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.view.CommDialogFactory;
import com.meldadex.code.view.RepeatLoadingView;
import com.meldadex.router.Router;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 我的------wallet
 */
public class WalletActivity extends BaseActivity implements SocialLoginUtil.LoginCallback {

    private TextView titleView, rightTextView, moneyView, explanationTitleView, explanationContentView,
            takeMoneyButton, bugMemberView;
    private ImageView backView;
    private RepeatLoadingView loadingView;
    /**
     * Null until the balance request succeeds. The withdraw and bind paths read it, and
     * onLoginResult updates its status in place.
     */
    private com.meldadex.code.entity.Wallet wallet;
    /**
     * Created on the first status-2 click and reused afterwards, so it keeps the popContent
     * captured at that first click.
     */
    private InvitationDialog invitationDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        titleView = (TextView) findViewById(R.id.header_txt_title);
        rightTextView = (TextView) findViewById(R.id.header_right_txt);
        backView = (ImageView) findViewById(R.id.header_left_back);
        explanationTitleView = (TextView) findViewById(R.id.explanation_title_txt);
        explanationContentView = (TextView) findViewById(R.id.explanation_content_txt);
        takeMoneyButton = (TextView) findViewById(R.id.take_money_btn);
        findViewById(R.id.task_publish).setOnClickListener(this);
        findViewById(R.id.task_red).setOnClickListener(this);
        moneyView = (TextView) findViewById(R.id.money_txt);
        loadingView = (RepeatLoadingView) findViewById(R.id.loading_view);
        bugMemberView = (TextView) findViewById(R.id.bug_member_tv);
        title = getString(R.string.my_wallet);
        titleView.setText(title);
        rightTextView.setText(getString(R.string.wallet_detail));
        backView.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
        takeMoneyButton.setOnClickListener(this);
        bugMemberView.setOnClickListener(this);

        loadingView.showLoadingWithBackground(R.color.transparent);

        // 账户余额接口
        ApiClient.postOnMainThread(ServerConfig.getInstance().getApiUrl() + "/purse/account/baseinfo",
                null, null, com.meldadex.code.entity.Wallet.class, new ApiClient.ResultCallback() {

                    @Override
                    public void onError(int code, String errorMessage) {
                        // The loading view hides on both outcomes; on error the balance keeps the
                        // layout's default text.
                        loadingView.hideLoadingDelayed();
                        showToast(errorMessage);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        loadingView.hideLoadingDelayed();
                        wallet = (com.meldadex.code.entity.Wallet) result;
                        explanationTitleView.setText(wallet.title);
                        explanationContentView.setText(wallet.contents);
                        // If either amount is empty, the screen shows "0" rather than a partial
                        // sum. For example, balance "12.5" and inactiveAmount "3" add to 15.5,
                        // which goes through formatMoney, while a sum of exactly 0 prints "0".
                        if (StringUtils.isEmpty(wallet.balance) || StringUtils.isEmpty(wallet.inactiveAmount)) {
                            moneyView.setText("0");
                        } else {
                            double money = Double.valueOf(wallet.balance) + Double.valueOf(wallet.inactiveAmount);
                            if (money == 0) {
                                moneyView.setText("0");
                            } else {
                                moneyView.setText(StringUtils.formatMoney(money));
                            }
                        }
                    }

                });
    }

    @Override
    public void onClick(View v) {
        // The back button id has no case below, so only super.onClick receives its click.
        super.onClick(v);
        Router router;
        switch (v.getId()) {
            case R.id.header_right_txt:
                StatisticsManager.getInstance().trackEvent(this, "account_detail_click");
                Intent intent = new Intent(this, WalletDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.task_publish:
                router = Router.getInstance();
                router.open(this, "meldadex://share-tab-list", null);
                break;
            case R.id.task_red:
                // Reads the tasks URL from app config. A non-empty value without the marker gets
                // "&isNavBarHidden=1" appended, for example "x?a=1" becomes
                // "x?a=1&isNavBarHidden=1"; an empty value goes to the Router unchanged.
                AppConfigStore appConfig = AppConfigStore.getInstance(MeldaDexApplication.getInstance()
                        .getApplicationContext());
                String myPurseTasks = appConfig.getString("myPurseTasks");
                if (!StringUtils.isEmpty(myPurseTasks) && !myPurseTasks.contains("isNavBarHidden")) {
                    myPurseTasks += "&isNavBarHidden=1";
                }

                router = Router.getInstance();
                router.open(this, myPurseTasks, null);
                break;
            case R.id.bug_member_tv:
                //购买会员
                router = Router.getInstance();
                router.open(this, "meldadex://my-member?tab=0", null);
                break;
            case R.id.take_money_btn:
                StatisticsManager.getInstance().trackEvent(this, "with_draw_click");
                // Before the balance request succeeds, only the statistics event fires.
                if (wallet != null) {
                    switch (wallet.status){
                        case 0:
                            // On confirm, the user gets a toast when the WeChat client is not
                            // valid on the device; otherwise the platform login starts.
                            CommDialogFactory.showCancelableDialog(WalletActivity.this, getString(R.string.bind_wechat_message), getString(R.string.bind_wechat), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Platform platform = ShareSDK.getPlatform(Wechat.NAME);
                                    if (!platform.isClientValid()) {
                                        showToastById(R.string.common_weixinIsNotInstalled);
                                    } else {
                                        // This activity is the login callback, so the result
                                        // arrives in onLoginResult.
                                        SocialLoginUtil.loginWithPlatform(WalletActivity.this, Wechat.NAME, WalletActivity.this);
                                    }
                                }
                            }).show();
                            break;
                        case 2:
                            if (invitationDialog == null) {
                                invitationDialog = InvitationDialog.newInstance();
                                Bundle bundle = new Bundle();
                                bundle.putString("content",wallet.popContent);
                                bundle.putBoolean("hideIcon",true);
                                invitationDialog.setArguments(bundle);
                            }
                            // commitAllowingStateLoss lets the dialog be added even after the
                            // activity's state was saved, at the cost of that addition not being
                            // restored.
                            getSupportFragmentManager().beginTransaction().add(invitationDialog, "walletDialog").commitAllowingStateLoss();
                            break;
                        // Covers status 1 and every value other than 0 and 2.
                        default:
                            openTakeMoney();
                    }
                }
                break;
        }
    }

    @Override
    public void onLoginResult(OtherPlatformBean plat) {
        // Results from other platforms are ignored.
        if (Wechat.NAME.equals(plat.platform)) {
            String url = ServerConfig.getInstance().getApiUrl() + "purse/wx/bind";
            FormParams params = new FormParams();
            // The server's openId field is filled from the bean's appId.
            params.put("openId",  plat.appId);
            params.put("unionId", plat.unionId);
            params.put("nickName", plat.nickName);
            params.put("accessToken", plat.token);
            ApiClient apiClient = ApiClient.getInstance(this);
            apiClient.postOnMainThread(url, params, null, null, new ApiClient.ResultCallback() {
                @Override
                public void onError(int code, String errorMessage) {
                    showToast("" + errorMessage);
                }

                @Override
                public void onSuccess(Object result) {
                    if (result != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(result.toString());
                            // A missing status reads as 0. Writing it into wallet makes the next
                            // withdraw click take the matching branch, and status 1 opens the
                            // withdraw screen at once.
                            wallet.status = jsonObject.optInt("status");
                            // 0 未绑定，1 已绑定
                            if (wallet.status == 1) {
                                openTakeMoney();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    private void openTakeMoney(){
        Intent intent = new Intent(this, WalletTakeMoneyActivity.class);
        // The whole Wallet entity travels as an intent extra under the key "wallet".
        intent.putExtra("wallet", wallet);
        startActivity(intent);
    }
}
