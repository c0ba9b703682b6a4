/*
 * Shows and edits the user's system-message push settings as one master toggle plus eight
 * sub-toggles, each tied to a numeric setting type. onCreate first fills the toggles from a
 * per-user JSON cache, then, when a network is present, from the server. A click records the
 * toggle's type and 1/0 value in settingType/settingValue and sends them through a single
 * PushSettingUpdater. On success, the change is written into settings, the master and sub toggles
 * are cascaded, and the result is saved back to the cache. While offline, onTouch swallows touches
 * so the toggles cannot change state.
 */
package com.meldadex.code.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.meldadex.code.R;
import com.meldadex.code.cache.JsonFileStore;
import com.meldadex.code.entity.PushSettingList;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.task.PushSettingLoader;
import com.meldadex.code.task.PushSettingUpdater;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;

/**
 * 系统消息设置(3:系统消息 4:编辑推荐 5:直播 6:官方通知 9-13:订单与优惠券)
 */
public class SystemNotificationActivity extends BaseActivity implements View.OnTouchListener {

    /**
     * allToggle is the master switch, and its value decides whether subLayout is shown; the other
     * eight each map to one setting type in onClick.
     */
    private ToggleButton allToggle;
    private ToggleButton editToggle;
    private ToggleButton liveToggle;
    private ToggleButton officialToggle;
    private ToggleButton useSuccessToggle;
    private ToggleButton outOfDateToggle;
    private ToggleButton refundToggle;
    private ToggleButton getCouponToggle;
    private ToggleButton couponOutOfDateToggle;
    private LinearLayout subLayout;
    /**
     * Holds the last clicked toggle's type and its 1/0 value; the updater callbacks read these
     * fields when they run, not when the request was sent.
     */
    private int settingType = 3;
    private int settingValue = 1;
    /**
     * Created on the first update and reused for every later one, so its listener is built only
     * once.
     */
    private PushSettingUpdater notifyUpdater;
    /**
     * In-memory copy that is written to settingsCache after each successful remote load or update;
     * it starts empty so updates have an object to write into even with no cache.
     */
    private PushSettingList settings;
    private JsonFileStore<PushSettingList> settingsCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_notification);
        // The cache is keyed by this file name, not by user, so loadSettings has to check userId
        // itself.
        settingsCache = new JsonFileStore<>("msgNotificationCache");
        settings = new PushSettingList();
        initViews();
        // Cached values are shown first so the screen is filled before any network reply; a
        // getNetworkType result of -1 is treated as offline here and in onTouch.
        loadSettings();
        if (NetworkUtils.getNetworkType(this) != -1) {
            loadRemoteSettings();
        }
    }

    private void initViews() {
        findViewById(R.id.header_left_back).setOnClickListener(this);
        title = getString(R.string.system_notice);
        ((TextView) findViewById(R.id.header_txt_title)).setText(title);
        allToggle = (ToggleButton) findViewById(R.id.system_notification_all_tb);
        editToggle = (ToggleButton) findViewById(R.id.system_notification_edit_tb);
        liveToggle = (ToggleButton) findViewById(R.id.system_notification_live_tb);
        officialToggle = (ToggleButton) findViewById(R.id.system_notification_official_tb);
        useSuccessToggle = (ToggleButton) findViewById(R.id.system_notification_use_success_tb);// 购买成功
        outOfDateToggle = (ToggleButton) findViewById(R.id.system_notification_out_of_date_tb);// 订单即将过期
        refundToggle = (ToggleButton) findViewById(R.id.system_notification_refund_tb); //退款成功
        getCouponToggle = (ToggleButton) findViewById(R.id.system_notification_get_coupon_tb); //领取优惠券成功
        couponOutOfDateToggle = (ToggleButton) findViewById(R.id.system_notification_coupon_out_of_date_tb); //优惠券即将过期
        // Touch listeners run before click handling, which lets onTouch cancel a tap while offline
        // before the toggle flips or onClick fires.
        allToggle.setOnTouchListener(this);
        editToggle.setOnTouchListener(this);
        liveToggle.setOnTouchListener(this);
        officialToggle.setOnTouchListener(this);
        useSuccessToggle.setOnTouchListener(this);
        outOfDateToggle.setOnTouchListener(this);
        refundToggle.setOnTouchListener(this);
        getCouponToggle.setOnTouchListener(this);
        couponOutOfDateToggle.setOnTouchListener(this);
        subLayout = (LinearLayout) findViewById(R.id.system_notification_sub_layout);
        allToggle.setOnClickListener(this);
        editToggle.setOnClickListener(this);
        liveToggle.setOnClickListener(this);
        officialToggle.setOnClickListener(this);
        useSuccessToggle.setOnClickListener(this);
        outOfDateToggle.setOnClickListener(this);
        refundToggle.setOnClickListener(this);
        getCouponToggle.setOnClickListener(this);
        couponOutOfDateToggle.setOnClickListener(this);
    }

    /**
     * Uses the cache only if it belongs to the current user; another user's cache is deleted.
     * Either missing case falls back to the all-on defaults of applySettings(null).
     */
    private void loadSettings() {
        PushSettingList pushSettingList = settingsCache.load(this, PushSettingList.class);
        if (pushSettingList == null) {
            applySettings((PushSettingList) null);
        } else {
            if (StringUtils.isCurrentUser(pushSettingList.userId, this)) {
                settings = pushSettingList;
                applySettings(settings);
            } else {
                settingsCache.delete(this);
                applySettings((PushSettingList) null);
            }
        }
    }

    /**
     * On success, copies the server values into the existing settings object, caches it, and
     * refreshes the toggles; the request starts at the final load() call.
     */
    private void loadRemoteSettings() {

        new PushSettingLoader(new PushSettingLoader.PushSettingCallback() {

            @Override
            public void onSuccess(PushSettingList list) {
                // pushComment, pushFollow and pushAttention have no toggle here, but they are
                // copied too so the cached object holds the full server state.
                settings.pushComment = list.pushComment;
                settings.pushFollow = list.pushFollow;
                settings.pushSysNotf = list.pushSysNotf;
                settings.pushShareHot = list.pushShareHot;
                settings.pushShareWebcast = list.pushShareWebcast;
                settings.pushOfficalNotf = list.pushOfficalNotf;
                settings.pushAttention = list.pushAttention;

                settings.pushPurchaseSuccess = list.pushPurchaseSuccess;
                settings.pushOrderWillExpire = list.pushOrderWillExpire;

                settings.pushRefundSuccess = list.pushRefundSuccess;
                settings.pushGetCoupons = list.pushGetCoupons;
                settings.pushCouponsWillExpire = list.pushCouponsWillExpire;

                settings.userId = list.userId;

                settingsCache.save(SystemNotificationActivity.this, settings);
                // The toggles are filled from the server object itself; settings now holds the
                // same values.
                applySettings(list);
            }

            // Nothing is changed, so the toggles keep whatever loadSettings showed.
            @Override
            public void onFailure(String msg) {
                // 获取失败时沿用本地缓存的设置
            }
        }).load();
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's handler runs first; the header back button has no case here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.system_notification_all_tb:
                settingType = 3;
                // isChecked already reflects the flip caused by this tap, so checked means the
                // user is turning the type on: turning live off gives settingType 5 and
                // settingValue 0.
                settingValue = allToggle.isChecked() ? 1 : 0;
                // The statistics event carries the new value as a string, e.g. "0" for off, with
                // position 1.
                StatisticsManager.getInstance().trackEventWithPosition(this, "SYSTEMMES-all", settingValue + "", 1);
                break;
            case R.id.system_notification_edit_tb:
                settingType = 4;
                settingValue = editToggle.isChecked() ? 1 : 0;
                StatisticsManager.getInstance().trackEventWithPosition(this, "SYSTEMMES-selected", settingValue + "", 1);
                break;
            case R.id.system_notification_live_tb:
                settingType = 5;
                settingValue = liveToggle.isChecked() ? 1 : 0;
                StatisticsManager.getInstance().trackEventWithPosition(this, "SYSTEMMES-live", settingValue + "", 1);
                break;
            case R.id.system_notification_official_tb:
                settingType = 6;
                settingValue = officialToggle.isChecked() ? 1 : 0;
                StatisticsManager.getInstance().trackEventWithPosition(this, "SYSTEMMES-official", settingValue + "", 1);
                break;
            // Types 9 to 13 send no statistics event; only the first four toggles are tracked.
            case R.id.system_notification_use_success_tb:
                settingType = 9;
                settingValue = useSuccessToggle.isChecked() ? 1 : 0;
                break;
            case R.id.system_notification_out_of_date_tb:
                settingType = 10;
                settingValue = outOfDateToggle.isChecked() ? 1 : 0;
                break;
            case R.id.system_notification_refund_tb:// 退款成功
                settingType = 11;
                settingValue = refundToggle.isChecked() ? 1 : 0;
                break;
            case R.id.system_notification_get_coupon_tb:// 领取优惠券成功
                settingType = 12;
                settingValue = getCouponToggle.isChecked() ? 1 : 0;
                break;
            case R.id.system_notification_coupon_out_of_date_tb:// 优惠券即将过期
                settingType = 13;
                settingValue = couponOutOfDateToggle.isChecked() ? 1 : 0;
                break;
        }
        // Every registered view except the back button is a toggle, so every toggle tap sends an
        // update.
        if (v.getId() != R.id.header_left_back) {
            sendSettingUpdate();
        }
    }

    /**
     * The parameter shadows the settings field. A null argument means no known state and shows
     * every toggle on with subLayout visible; otherwise each toggle is checked only when its field
     * equals 1.
     */
    private void applySettings(PushSettingList settings) {
        if (settings != null) {
            // subLayout is hidden only when the master value is exactly 0.
            ViewUtils.setGone(settings.pushSysNotf == 0, subLayout);
            allToggle.setChecked(settings.pushSysNotf == 1);
            editToggle.setChecked(settings.pushShareHot == 1);
            liveToggle.setChecked(settings.pushShareWebcast == 1);
            officialToggle.setChecked(settings.pushOfficalNotf == 1);
            useSuccessToggle.setChecked(settings.pushPurchaseSuccess == 1);
            outOfDateToggle.setChecked(settings.pushOrderWillExpire == 1);
            refundToggle.setChecked(settings.pushRefundSuccess == 1);// 退款
            getCouponToggle.setChecked(settings.pushGetCoupons == 1);// 领取优惠券
            couponOutOfDateToggle.setChecked(settings.pushCouponsWillExpire == 1);// 优惠券即将过期
        } else {
            allToggle.setChecked(true);
            editToggle.setChecked(true);
            liveToggle.setChecked(true);
            officialToggle.setChecked(true);
            useSuccessToggle.setChecked(true);
            outOfDateToggle.setChecked(true);
            refundToggle.setChecked(true);// 退款
            getCouponToggle.setChecked(true);// 领取优惠券
            couponOutOfDateToggle.setChecked(true);// 优惠券即将过期
            ViewUtils.setGone(false, subLayout);
        }
    }

    /**
     * Sends the current settingType/settingValue pair; the listener applies the result locally
     * only after the server accepts it.
     */
    private void sendSettingUpdate() {
        if (notifyUpdater == null) {
            notifyUpdater = new PushSettingUpdater(new PushSettingUpdater.PushSettingListener() {
                @Override
                public void onFailure(String msg) {
                    // The toggle flipped on tap, so for the master toggle it is flipped back to
                    // match the unchanged server state; sub-toggles are left as tapped.
                    showToast(msg);
                    if (settingType == 3) {
                        allToggle.setChecked(!allToggle.isChecked());
                    }
                }

                @Override
                public void onSuccess(String[] result) {
                    // Maps each type code back to its settings field; a type with no case changes
                    // nothing, but the sync and save below still run.
                    switch (settingType) {
                        case 3:
                            settings.pushSysNotf = settingValue;
                            ViewUtils.setGone(settingValue == 0, subLayout);
                            break;
                        case 4:
                            settings.pushShareHot = settingValue;
                            break;
                        case 5:
                            settings.pushShareWebcast = settingValue;
                            break;
                        case 6:
                            settings.pushOfficalNotf = settingValue;
                            break;
                        case 9:
                            settings.pushPurchaseSuccess = settingValue;
                            break;
                        case 10:
                            settings.pushOrderWillExpire = settingValue;
                            break;
                        case 11:
                            settings.pushRefundSuccess = settingValue;
                            break;
                        case 12:
                            settings.pushGetCoupons = settingValue;
                            break;
                        case 13:
                            settings.pushCouponsWillExpire = settingValue;
                            break;
                    }
                    // The cascade runs before saving, so the cache also stores the sub-values it
                    // forces.
                    syncDependentToggles();
                    settingsCache.save(SystemNotificationActivity.this, settings);
                }
            });
        }
        // Sends the update; the request is issued on every call, whether or not an earlier one has
        // answered.
        notifyUpdater.update(settingType, settingValue);
    }

    /**
     * Keeps the master and sub settings consistent after a successful change. A master change
     * forces all eight sub values to match it; a sub change turns the master off once every sub
     * value is 0.
     */
    private void syncDependentToggles() {
        if (settingType == 3) {
            if (settings.pushSysNotf == 1) {
                settings.pushShareHot = 1;
                settings.pushShareWebcast = 1;
                settings.pushOfficalNotf = 1;
                settings.pushPurchaseSuccess = 1;
                settings.pushOrderWillExpire = 1;

                settings.pushRefundSuccess = 1;
                settings.pushGetCoupons = 1;
                settings.pushCouponsWillExpire = 1;
                ViewUtils.setGone(false, subLayout);
                // Re-checks the eight sub-toggles to match the values just set to 1.
                applySettings(settings);
            } else {
                settings.pushShareHot = 0;
                settings.pushShareWebcast = 0;
                settings.pushOfficalNotf = 0;
                settings.pushPurchaseSuccess = 0;
                settings.pushOrderWillExpire = 0;
                settings.pushRefundSuccess = 0;
                settings.pushGetCoupons = 0;
                settings.pushCouponsWillExpire = 0;
                // The sub-toggles are not unchecked here; they are simply hidden with subLayout.
                ViewUtils.setGone(true, subLayout);
            }
        } else {
            // Example: only live is on and the user turns it off; after onSuccess stores
            // pushShareWebcast = 0, all eight are 0, so the master is switched off locally and
            // cached, with no separate request made for type 3.
            if (settings.pushShareHot == 0 && settings.pushShareWebcast == 0 && settings.pushOfficalNotf == 0 && settings.pushPurchaseSuccess == 0 && settings.pushOrderWillExpire == 0
                    && settings.pushRefundSuccess == 0 && settings.pushGetCoupons == 0 && settings.pushCouponsWillExpire == 0) {
                ViewUtils.setGone(true, subLayout);
                allToggle.setChecked(false);
                settings.pushSysNotf = 0;
            }
        }
    }

    /**
     * Returning true while offline consumes the touch, so the toggle neither flips nor fires
     * onClick; the toast is shown only on ACTION_UP, so there is one per tap.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (NetworkUtils.getNetworkType(this) == -1) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                showToastById(R.string.netWorkError);
            }
            return true;
        }
        return false;
    }

}
