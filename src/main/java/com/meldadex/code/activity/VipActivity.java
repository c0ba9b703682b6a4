/*
 * Shows the VIP card screen: the user's nickname and avatar, a QR code image, and colours that
 * depend on VIP status. Users who are not logged in go through LoginGatedStarter, and this screen
 * finishes before inflating its layout. VIP status is cached per day in the "vip" PrefsStore.
 * checkVip asks the server only when the stored "vip_time" differs from today's date; otherwise
 * the cached "isVip" flag drives updateVipStyle. The QR code is fetched 200 ms after creation, and
 * its URL is saved in LoginInfoStore under "vipCardUrl" so it can be reused when there is no
 * network.
 */
package com.meldadex.code.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.entity.LoginInfoBean;
import com.meldadex.code.cache.LoginInfoStore;
import com.meldadex.code.cache.PrefsStore;
import com.meldadex.code.manager.LoginGatedStarter;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.util.DateUtil;
import com.meldadex.code.view.CircleImageView;
import com.meldadex.code.view.LoadingView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的----VIP
 */

public class VipActivity extends BaseActivity {

    private ImageView backView;
    private TextView tipView, qrTipView, nicknameView;
    private ImageView qrImageView, vipImageView;
    private CircleImageView iconImageView;
    private LoadingView loadingView;
    private PrefsStore preferences;
    /**
     * Starts false. Only a cached flag or a server answer of "1" changes it, and the server path
     * only ever sets it to true.
     */
    private boolean isVip = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The gate runs before setContentView, and the return keeps the view lookups below from
        // running on a finishing activity.
        if (!LoginManager.getInstance().isLoggedIn(this)) {
            new LoginGatedStarter(this, VipActivity.class).startActivityOrLogin();
            finish();
            return;
        }

        setContentView(R.layout.activity_qr);

        TextView titleView = (TextView) findViewById(R.id.header_txt_title);
        backView = (ImageView) findViewById(R.id.header_left_back);
        vipImageView = (ImageView) findViewById(R.id.vip_img);
        qrImageView = (ImageView) findViewById(R.id.qr_img);
        tipView = (TextView) findViewById(R.id.tip_tv);
        qrTipView = (TextView) findViewById(R.id.qr_tip_tv);
        iconImageView = (CircleImageView) findViewById(R.id.icon_img);
        nicknameView = (TextView) findViewById(R.id.nickname_tv);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        title = getString(R.string.vip_card);
        titleView.setText(title);
        backView.setOnClickListener(this);

        //二维码加载中
        loadingView.showLoadingWithBackground(R.color.transparent);

        // Holds two keys: "vip_time", the day of the last successful check, and "isVip", the
        // cached status.
        preferences = new PrefsStore(this, "vip");
        showUserInfo();

        // Both values use the same "yyyy-MM-dd" format, so a stored day equal to today skips the
        // request; a missing or older value triggers checkVip.
        String now = DateUtil.formatNow("yyyy-MM-dd");
        String VipTime = preferences.getString("vip_time");
        if (VipTime == null || !now.equals(VipTime)) {
            checkVip();
        } else {
            isVip = preferences.getBoolean("isVip");
            updateVipStyle();
        }

        // The posted task runs loadQrCode on the thread that created the Handler, 200 ms later.
        // The loading view shown above stays up until that request answers.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadQrCode();
            }
        }, 200);

    }

    /**
     * 根据是否是会员更新界面视图
     */
    private void updateVipStyle() {
        // Both branches set the same three colours and two visibilities, so a later call fully
        // switches the look. The VIP badge becomes INVISIBLE and keeps its space, while the tip
        // becomes GONE.
        if (!isVip) {
            //未认证权限
            iconImageView.setBorderColor(ContextCompat.getColor(VipActivity.this, R.color.color_f4));
            qrTipView.setTextColor(ContextCompat.getColor(VipActivity.this, R.color.color_f4));
            nicknameView.setTextColor(ContextCompat.getColor(VipActivity.this, R.color.color_f4));
            vipImageView.setVisibility(View.INVISIBLE);
            tipView.setVisibility(View.GONE);
        } else {
            //认证权限
            iconImageView.setBorderColor(ContextCompat.getColor(VipActivity.this, R.color.color_cba162));
            qrTipView.setTextColor(ContextCompat.getColor(VipActivity.this, R.color.color_cba162));
            nicknameView.setTextColor(ContextCompat.getColor(VipActivity.this, R.color.color_cba162));
            vipImageView.setVisibility(View.VISIBLE);
            tipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 检查vip身份
     */
    private void checkVip() {
        String url = ServerConfig.getInstance().getMobileUrl() + "user/vip/check";

        if (NetworkUtils.isNetworkAvailable(this)) {
            ApiClient.postOnMainThread(url, null, null, null, new ApiClient.ResultCallback() {
                @Override
                public void onError(int code, String errorMessage) {
                    // On error, vip_time is not written, so the next opening of the screen asks
                    // again.
                    showToast(errorMessage);
                }

                @Override
                public void onSuccess(Object result) {

                    // The callback touches views and preferences, so it stops if the activity is
                    // already finishing or destroyed.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }

                    String jsonString = result.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        String isVipString = jsonObject.optString("isVip");
                        //更新保存的vip时间
                        preferences.setString("vip_time", DateUtil.formatNow("yyyy-MM-dd"));
                        // vip_time is stored whatever the answer, so a non-VIP result also
                        // suppresses rechecks until the next day. Only "1" changes state; other
                        // values leave both the field and the stored flag as they were.
                        if ("1".equals(isVipString)) {
                            //是vip
                            preferences.setBoolean("isVip", true);
                            isVip = true;
                            updateVipStyle();
                        }
                    } catch (JSONException e) {
                        // A malformed body fails before vip_time is written, so the check repeats
                        // on the next visit.
                        e.printStackTrace();
                    }

                }
            });
        } else {
            //无网，从缓存中拿
            String vipCardUrl = LoginInfoStore.getInstance(getApplicationContext()).getString("vipCardUrl", "");
            // The offline branch of the status check only shows the cached QR image;
            // updateVipStyle is not called, so the layout's default look remains.
            if (!TextUtils.isEmpty(vipCardUrl)) {
                Glide.with(VipActivity.this).load(vipCardUrl).into(qrImageView);
            }
        }
    }

    /**
     * 加载二维码
     */
    private void loadQrCode() {

        String url = ServerConfig.getInstance().getMobileUrl() + "user/vipcard/qrcodeImageUrl";

        if (NetworkUtils.isNetworkAvailable(this)) {
            ApiClient.postOnMainThread(url, null, null, null, new ApiClient.ResultCallback() {
                @Override
                public void onError(int code, String errorMessage) {
                    // The loading view is hidden on both outcomes, and on the offline path as
                    // well.
                    loadingView.hideLoadingDelayed();
                    showToast(errorMessage);
                }

                @Override
                public void onSuccess(Object result) {
                    loadingView.hideLoadingDelayed();

                    // The response body itself is the image URL, not JSON. It is cached for
                    // offline use, then loaded through the application context rather than the
                    // activity.
                    String imageUrl = result.toString();
                    //保存到本地
                    LoginInfoStore.getInstance(getApplicationContext()).setString("vipCardUrl", imageUrl);

                    //加载二维码
                    Glide.with(getApplication().getApplicationContext()).load(imageUrl).into(qrImageView);
                }
            });
        } else {
            //无网，从缓存中拿
            loadingView.hideLoadingDelayed();
            // With an empty cache the QR view stays blank.
            String vipCardUrl = LoginInfoStore.getInstance(getApplicationContext()).getString("vipCardUrl", "");
            if (!TextUtils.isEmpty(vipCardUrl)) {
                Glide.with(VipActivity.this).load(vipCardUrl).into(qrImageView);
            }
        }
    }

    /**
     * 获取用户的昵称和头像
     */
    private void showUserInfo() {
        //1、读用户名，头像的缓存，顶部展示用户名和头像
        LoginInfoBean loginInfo = LoginManager.getInstance().loadLoginInfo(this);
        // Concatenation means setText never receives null; a null name shows as the text "null".
        nicknameView.setText("" + loginInfo.name);
        // This badge uses the cached login info's isVip field, which is separate from the
        // activity's isVip flag driven by the server check.
        if (loginInfo.isVip == 1) {
            nicknameView.setCompoundDrawablePadding(5);
            nicknameView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.vip_icon_inlet_2), null, null, null);
        }

        String icon = loginInfo.showPicSmallUrl;
        if (!TextUtils.isEmpty(icon) && icon.startsWith("http://")) {
            Glide.with(this)
                    .load(icon)
                    .placeholder(R.drawable.mine_icon_head)
                    .dontAnimate()
                    .into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                        @Override
                        public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                            // The decoded drawable is set by hand through a SimpleTarget instead
                            // of passing iconImageView to into().
                            iconImageView.setImageDrawable(resource);
                        }
                    });

        }

    }

}
