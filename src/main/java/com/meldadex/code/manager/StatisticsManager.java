package com.meldadex.code.manager;

import android.app.Activity;
import android.content.Context;

import com.meldadex.code.entity.LoginInfoBean;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.image.LoginManager;
import com.obrefen.dace.DaceSDKInterface;
import com.obrefen.dace.service.DaceServiceHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点统计: 把事件交给Dace(com.obrefen.dace), 由它缓存并发送到统计服务器(ServerConfig的主机).
 */
public class StatisticsManager {
    private static final StatisticsManager INSTANCE = new StatisticsManager();
    /**
     * volatile so that a set made on one thread is seen by the track calls on others. Until init
     * has run, every event is dropped, not queued.
     */
    private volatile boolean initialized;
    /** 外部拉起时带入的推广来源(pk_campaign), 附加在之后的事件上 */
    private String source;

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String channel) {
        DaceSDKInterface.onSetChannel(channel);
        String host = ServerConfig.getInstance().getApiHost();
        DaceSDKInterface.init(context, null, null, host.substring(0, host.length() - 1), 0);
        // Set only after the SDK init returns, so an init that throws leaves tracking off.
        initialized = true;
    }

    public void setMaxEventSize(int size) {
        DaceServiceHandler handler = DaceServiceHandler.getInstance();
        // Without a handler the call does nothing, and the size is not kept for later.
        if (handler != null) {
            handler.setMaxMessageSize(size);
        }
    }

    public void trackEvent(Context context, String eventId) {
        track(context, eventId, new HashMap<String, String>());
    }

    public void trackEventWithValue(Context context, String eventId, String value) {
        Map<String, String> map = new HashMap<>();
        map.put("value", value);
        track(context, eventId, map);
    }

    public void trackEventWithPosition(Context context, String eventId, String label, int position) {
        Map<String, String> map = new HashMap<>();
        map.put("label", label);
        map.put("position", String.valueOf(position));
        track(context, eventId, map);
    }

    public void trackEventWithParams(Context context, String eventId, Map<String, ?> params) {
        Map<String, String> map = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // Values are turned into text, so a null value is sent as the string "null".
                map.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        track(context, eventId, map);
    }

    public void onEvent(Context context, String eventId, String label) {
        // Sends a plain label and, unlike track, never adds pk_campaign.
        if (initialized) {
            DaceSDKInterface.onEvent(context, eventId, label);
        }
    }

    private void track(Context context, String eventId, Map<String, String> map) {
        if (!initialized) {
            return;
        }
        // A campaign set by postClientKey goes on every map event until clearSource, and it
        // replaces a pk_campaign key the caller put in.
        if (source != null) {
            map.put("pk_campaign", source);
        }
        DaceSDKInterface.onEvent(context, eventId, map);
    }

    public void beginEvent(Context context, String eventId) {
        if (initialized) {
            DaceSDKInterface.onBeginEvent(context, eventId);
        }
    }

    public void endEvent(Context context, String eventId) {
        if (initialized) {
            DaceSDKInterface.onEndEvent(context, eventId);
        }
    }

    /** 页面显示(onResume时调用) */
    public void trackPageView(Context context, String pageName) {
        if (!initialized) {
            return;
        }
        // An Activity goes through Dace's page lifecycle (pair it with onPause) and pageName is
        // not used. Any other context is only logged as a page_view event with the name.
        if (context instanceof Activity) {
            DaceSDKInterface.onResume((Activity) context);
        } else {
            DaceSDKInterface.onEvent(context, "page_view", pageName);
        }
    }

    public void onPause(Activity activity, String pageName) {
        if (initialized) {
            DaceSDKInterface.onPause(activity, pageName);
        }
    }

    public void postClientKey(Context context, String pkCampaign, String pkKwd) {
        // Stored even before init, so events after init still carry it; only the post itself is
        // skipped.
        source = pkCampaign;
        if (initialized) {
            DaceSDKInterface.postClientKey(context, pkCampaign, pkKwd);
        }
    }

    public void clearSource() {
        source = null;
    }

    /** 当前用户是否会员: "1"是, "0"否 */
    public String getVipFlag() {
        LoginInfoBean info = LoginManager.getInstance().getLoginInfo();
        // No login info counts as not vip.
        return info != null && info.isVip == 1 ? "1" : "0";
    }

    /** 退出应用: 记录stopApp并发送全部数据 */
    public void flushAndExit(Context context) {
        if (initialized) {
            DaceSDKInterface.onSystemExit(context);
        }
    }
}
