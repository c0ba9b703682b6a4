/*
 * Shows a membership-equity detail page in a web view and acts on the messages that page sends
 * back through handleShareData. onCreate resolves the equity id from saved state, a deep-link path
 * or an "id" extra, then builds hostUrl from the cached hostMember base and loads it. A
 * "get-equity" message sends equityCheckRequest, whose success either chains into
 * receiveCardRequest or opens an EquityDialog. A successful claim posts event 112, which
 * onEventMainThread answers by reloading hostUrl. memberGood, filled by the page's "data" message,
 * backs the header share button, the free-claim request and the refresh run on login-status
 * broadcasts.
 */
package com.meldadex.code.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.dialog.EquityDialog;
import com.meldadex.code.activity.fragment.dialog.PayedShareDialog;
import com.meldadex.code.entity.AbstractObject;
import com.meldadex.code.entity.CityBean;
import com.meldadex.code.entity.MemberGood;
import com.meldadex.code.entity.PayedShare;
import com.meldadex.code.entity.ShareFromServer;
import com.meldadex.code.entity.viewModel.EquityDialogViewModel;
import com.meldadex.code.retrofitok.ApiException;
import com.meldadex.code.retrofitok.presenter.BasePresenter;
import com.meldadex.code.retrofitok.presenter.MainPresenter;
import com.meldadex.code.retrofitok.presenter.PresenterFactory;
import com.meldadex.code.retrofitok.responseEntity.EquityReceiveCheckEntity;
import com.meldadex.code.retrofitok.responseEntity.ReceiveEquityCardEntity;
import com.meldadex.code.retrofitok.search.ApiParams;
import com.meldadex.code.util.JsInvoker;
import com.meldadex.code.util.ToastUtil;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.GsonHelper;
import com.meldadex.code.util.image.LinksCache;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.CustomizationWebView;
import com.meldadex.code.view.RepeatLoadingView;
import com.meldadex.code.widget.dialog.ServerShareDialog;
import com.meldadex.code.widget.dialog.ShareMemberDialog;
import com.meldadex.router.Router;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:会员权益详情
 */
public class MemberGoodDetailActivity extends CommonWebViewActivity {
    private TextView titleView;
    private ImageView shareButton;
    private RelativeLayout headerLayout;
    private ImageView backButton;
    private ServerShareDialog shareDialog;
    private String memberId;
    private String query;
    private View headerLine;
    private RepeatLoadingView loadingView;
    private MemberGood memberGood;
    private StatusChangeReceiver statusReceiver;
    /**
     * 会员权益使用分享Dialog
     */
    private PayedShareDialog payedShareDialog;
    /**
     * 免费领取分享
     */
    private ShareMemberDialog shareMemberDialog;
    private String hostUrl;
    private MainPresenter<EquityReceiveCheckEntity, String> equityCheckRequest;
    private MainPresenter<ReceiveEquityCardEntity, ApiParams> receiveCardRequest;

    @Override
    protected String getPageTitle() {
        // Returns the default heading until updateHeaderStyle assigns title ("" or the detail
        // string).
        if (title == null) {
            title = "权益详情";
        }
        return title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_good);
        initWebView(R.id.member_webview);
        registerReceivers();

        // On recreation both values come from the bundle, and query stays null, so hostUrl is then
        // built without a query string.
        if (savedInstanceState != null) {
            memberId = savedInstanceState.getString("id");
            memberGood = savedInstanceState.getParcelable("member");
        } else {
            Uri data = getIntent().getData();
            if (data != null) {
                String path = data.getPath();
                // The path minus its leading slash is taken as the id, so a deep link like "/123"
                // gives "123". A URI with no path falls back to the "id" extra.
                memberId = TextUtils.isEmpty(path) ? getIntent().getStringExtra("id") : path.substring(1);
                query = data.getQuery();
            } else {
                memberId = getIntent().getStringExtra("id");
            }
        }

        backButton = (ImageView) findViewById(R.id.header_left_back);
        titleView = (TextView) findViewById(R.id.header_txt_title);
        shareButton = (ImageView) findViewById(R.id.header_right_share);
        findViewById(R.id.header_right_txt).setVisibility(View.GONE);
        loadingView = (RepeatLoadingView) findViewById(R.id.loading_view);
        headerLine = findViewById(R.id.header_line);
        headerLayout = (RelativeLayout) findViewById(R.id.header_left_layout);

        // Both stay hidden at first; the share button appears only once the page sends its "data"
        // message.
        headerLine.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);

        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        shareDialog = new ServerShareDialog(this);
        shareDialog.setShareSource(3, new String[0]);

        // Only y == 0 selects the transparent style and only y >= 400 selects the white one, so
        // between them the header keeps whichever style was last applied. For example, scrolling
        // from 500 back to 200 leaves it white until y reaches 0.
        webView.setOnScrollChangedCallback(new CustomizationWebView.ScrollChangedCallback() {
            @Override
            public void onWebScrollChanged(int x, int y) {
                if (y == 0) {
                    updateHeaderStyle(0);
                } else if (y >= 400) {
                    updateHeaderStyle(1);
                }
            }
        });

        // For id "123" and query "a=b" this gives hostMember + "123?a=b". The value is kept
        // because event 112 reloads it.
        if (TextUtils.isEmpty(query)) {
            hostUrl = LinksCache.getInstance().loadUrls(this).hostMember + memberId;
        } else {
            hostUrl = LinksCache.getInstance().loadUrls(this).hostMember + memberId + "?" + query;
        }
        loadingView.startLoading();
        loadUrlWithPosition(hostUrl);
        // These two calls only create the presenters and attach callbacks; nothing is requested
        // here. The check callback reads receiveCardRequest, which the next call assigns before
        // any "get-equity" message can send a check.
        requestEquityCheck();
        requestReceiveCard();
    }

    /**
     * 领取权益准备
     */
    private void requestEquityCheck() {
        equityCheckRequest = PresenterFactory.equityCheckPresenter();
        equityCheckRequest.setCallback(new BasePresenter.Callback2<EquityReceiveCheckEntity, String>() {
            @Override
            public void onSuccess(EquityReceiveCheckEntity data, String params) {
                // A null result just clears the loading view and opens no dialog.
                if (data != null) {
                    if (data.isNoLimitCard()) {//无限制优惠券
                        // For a no-limit card the claim is sent at once, with the equity id and
                        // card id from the check result. The loading view stays up until the claim
                        // callback hides it.
                        receiveCardRequest.requestWith(new ApiParams(data.getVipEquitiesId(), data.getCardId()));
                    } else {
                        loadingView.hideLoading();
                        EquityDialog dialog = EquityDialog.newInstance(EquityDialogViewModel.getDefaultModel(data));
                        // commitAllowingStateLoss lets the dialog be added even when the response
                        // arrives after the activity state was saved.
                        getSupportFragmentManager().beginTransaction().add(dialog, "").commitAllowingStateLoss();
                    }

                } else {
                    loadingView.hideLoading();
                }
            }

            @Override
            public void onError(@NonNull ApiException e, String params) {
                loadingView.hideLoading();
            }
        });
    }

    /**
     * request 领取优惠券
     */
    private void requestReceiveCard() {
        receiveCardRequest = PresenterFactory.equityCardPresenter();
        receiveCardRequest.setCallback(new BasePresenter.Callback2<ReceiveEquityCardEntity, ApiParams>() {
            @Override
            public void onSuccess(ReceiveEquityCardEntity data, ApiParams params) {
                loadingView.hideLoading();
                ToastUtil.showShort(MemberGoodDetailActivity.this, "领取成功~");
                // 跳转到使用界面
                Intent intent = new Intent(MemberGoodDetailActivity.this, CouponListActivity.class);
                intent.putExtra("isMember", true);
                startActivity(intent);
                // This activity subscribes to action 112 as well, so a successful claim also
                // reloads its own page.
                EventBus.getDefault().post(new AbstractObject<String>(112, params.getEquityId()));
            }

            @Override
            public void onError(@NonNull ApiException e, ApiParams params) {
                loadingView.hideLoading();
            }
        });
    }


    @Override
    public void onPageLoaded(WebView webView, String url, boolean isSuccess) {
        super.onPageLoaded(webView, url, isSuccess);
        // A failed load forces the white header so the back button stays visible over the
        // not-found view; any other outcome just hides the loading view.
        if (loadingView != null && !isSuccess) {
            updateHeaderStyle(1);
            loadingView.showNotFound();
        } else {
            loadingView.hideLoading();
        }
    }

    /**
     * Style 0 gives the transparent header with light icons, no divider and an empty title. Style
     * 1 gives the white header with dark icons, a divider and the detail title. Any other value
     * changes nothing. Both styles also set the title field that getPageTitle returns.
     */
    private void updateHeaderStyle(int style) {
        switch (style) {
            case 0:
                headerLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
                backButton.setImageResource(R.drawable.common_icon_back_translate);
                shareButton.setImageResource(R.drawable.selector_share_icon);
                ViewUtils.setGone(true, headerLine);
                title = "";
                titleView.setText(title);
                break;
            case 1:
                headerLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                backButton.setImageResource(R.drawable.back_btn);
                shareButton.setImageResource(R.drawable.common_icon_share);
                ViewUtils.setGone(false, headerLine);
                title = getString(R.string.right_detail);
                titleView.setText(title);
                break;
            default:
                break;

        }

    }

    @Override
    protected void handleShareData(String callback, String data, String info) {
        super.handleShareData(callback, data, info);

        // The base class handles the message first. Past that point, a message arriving while the
        // activity is finishing touches no views or dialogs.
        if (isFinishing()) {
            return;
        }

        // The string "back" itself is posted on EventBus before the page closes.
        if ("back".equals(data)) {
            EventBus.getDefault().post(data);
            finish();
        } else if ("data".equals(data)) {
            // Later share clicks, "get-equity" and the status broadcasts read this parsed value,
            // so they do nothing useful before the page sends it.
            memberGood = GsonHelper.getInstance().gson.fromJson(info, MemberGood.class);
            shareButton.setVisibility(View.VISIBLE);
            loadingView.hideLoading();
        } else if ("paySuccessShare".equals(data)) {
            payedShareDialog = PayedShareDialog.newInstance(GsonHelper.getInstance().gson.fromJson(info, PayedShare.class));
            getSupportFragmentManager().beginTransaction().add(payedShareDialog, "payedShare").commitAllowingStateLoss();
        } else if ("change-vip-city".equals(data)) {
            try {
                JSONObject json = new JSONObject(info);
                String cityId = json.optString("cityId");
                String cityName = json.optString("vipCityName");
                int back = json.optInt("back");
                // parseInt throws NumberFormatException when cityId is missing or not numeric. It
                // is caught below alongside JSONException.
                int id = Integer.parseInt(cityId);
                CityBean bean = new CityBean(id, cityName);
                EventBus.getDefault().post(bean);
                if (back == 1) {
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if ("use-equity".equals(data)) {
            // Posts action 111 with this page's equity id for other subscribers.
            EventBus.getDefault().post(new AbstractObject<String>(111, memberId));
        } else if ("get-equity".equals(data)) {
            //免费领取事件
            if (LoginManager.getInstance().isLoggedIn(this)) {
                loadingView.showLoadingView();
                equityCheckRequest.requestWith(memberGood.equitiesId);
            } else {
                Router.getInstance().open(this, "meldadex://login", null);
            }
        } else if ("snap-up-share".equals(data)) {

            // The parsed share model gets the mini-program settings held by the base class, which
            // a null model skips before the dialog is built.
            PayedShare model = GsonHelper.getInstance().gson.fromJson(info, PayedShare.class);
            if (model != null) {
                model.supportShareMiniProgram = shareMiniProgramEnabled;
                model.shareMiniProgramPath = shareMiniProgramPath;
                model.shareMiniProgramThumb = shareMiniProgramThumb;
            }
            shareMemberDialog = ShareMemberDialog.newInstance(model);
            if (!shareMemberDialog.isAdded()) {
                getSupportFragmentManager().beginTransaction().add(shareMemberDialog, "freeGoShare").commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Share settings are copied field by field from memberGood into a ShareFromServer, along
        // with the mini-program settings from the base class. Clicks before memberGood is set are
        // ignored.
        if (v.getId() == R.id.header_right_share && memberGood != null) {
            ShareFromServer shareModel = new ShareFromServer();
            shareModel.shareImgUrl = memberGood.shareImgUrl;
            shareModel.sharePengyouquanTitle = memberGood.sharePengyouquanTitle;
            shareModel.shareQq = memberGood.shareQq;
            shareModel.shareQqTitle = memberGood.shareQqTitle;
            shareModel.shareUrl = memberGood.shareUrl;
            shareModel.shareWeibo = memberGood.shareWeibo;
            shareModel.shareWeixin = memberGood.shareWeixin;
            shareModel.shareWeixinTitle = memberGood.shareWeixinTitle;
            shareModel.subHead = memberGood.subHead;
            shareModel.shareTitle = memberGood.shareTitle;
            shareModel.supportShareMiniProgram = shareMiniProgramEnabled;
            shareModel.shareMiniProgramThumb = shareMiniProgramThumb;
            shareModel.shareMiniProgramPath = shareMiniProgramPath;
            shareDialog.showShareDialog(shareModel);
        }
    }

    /**
     * Subscribes to EventBus and to local broadcasts for user status changes and user info
     * upgrades; both are torn down in onDestroy.
     */
    private void registerReceivers() {
        EventBus.getDefault().register(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.meldadex.user.status.change");
        filter.addAction("com.meldadex.user.info.upgrade");
        statusReceiver = new StatusChangeReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // LocalBroadcastManager keeps one instance per process, so the application context reaches
        // the same manager the receiver was registered with.
        if (statusReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(statusReceiver);
        }
        EventBus.getDefault().unregister(this);
        if (equityCheckRequest != null) {
            equityCheckRequest.detach();
        }
        if (receiveCardRequest != null) {
            receiveCardRequest.detach();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under "member", which onCreate reads back on recreation.
        outState.putParcelable("member", memberGood);
    }

    /**
     * Runs on the main thread because both branches drive the web view. Action 100 hands its data
     * to the page's vipPaySuccess function, action 112 reloads hostUrl, and any other action is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AbstractObject<String> object) {
        if (object.action == 100) {
            webView.loadUrl(JsInvoker.getInstance().buildCallWithString("vipPaySuccess", object.data));
        } else if (object.action == 112) {
            loadUrlWithPosition(hostUrl);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Runs the page's own refresh function, named by memberGood.refreshJS, with the argument
     * "host-member". Nothing runs until the page has sent its data.
     */
    class StatusChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.meldadex.user.status.change".equals(intent.getAction()) ||
                    "com.meldadex.user.info.upgrade".equals(intent.getAction())) {
                if (memberGood != null) {
                    webView.loadUrl(JsInvoker.getInstance().buildCallWithString(memberGood.refreshJS, "host-member"));
                }
            }

        }
    }
}
