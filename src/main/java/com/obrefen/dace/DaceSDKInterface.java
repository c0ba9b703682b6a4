/*
 * Collects app usage and custom events for an analytics backend through static calls. `init`
 * stores the device id and app key, gets the `DaceServiceHandler`, saves the screen resolution and
 * registers lifecycle callbacks that flush data when no activity of the app is visible. Each
 * tracking call builds an `EventInfo` or `Terminate` record and usually queues it on the
 * single-thread executor. There `insertCollectData` turns the JSON into `ContentValues` tagged
 * with a type ("t", "ev", "err" or "app") and posts it to `dataHandler`. Begin/end event pairs
 * keep the open event as JSON in `MySharedPrefsMgr` under the event id. Every method that posts
 * data uses `dataHandler`, which is null until `init` has run.
 */
package com.obrefen.dace;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.obrefen.dace.control.CrashHandler;
import com.obrefen.dace.data.ErrorInfo;
import com.obrefen.dace.data.EventInfo;
import com.obrefen.dace.data.Terminate;
import com.obrefen.dace.service.Common;
import com.obrefen.dace.service.DaceServiceHandler;
import com.obrefen.dace.utils.CacheUtils;
import com.obrefen.dace.utils.CommonUtils;
import com.obrefen.dace.utils.DaceLog;
import com.obrefen.dace.utils.DeviceInfo;
import com.obrefen.dace.utils.MySharedPrefsMgr;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stateless facade: all state is in static fields, shared preferences and the executor below, so
 * one configuration exists per process.
 */
public class DaceSDKInterface {
    private static String mDeviceId;
    private static String mAddKey;
    /**
     * Read only by `initSharedPreferences` during `init`, so a channel set after `init` never
     * reaches `CommonUtils.initSharedPreferences`.
     */
    private static String mChannel;

    /**
     * Assigned once, by the first `init` call; it is null before then.
     */
    public static DaceServiceHandler dataHandler;

    /**
     * Set before any setup step, so a second `init` returns at once even if the first one threw
     * part way through.
     */
    private static boolean isInit = false;

    public static final String SDK_VERSION = "2.1";
    /**
     * Runs queued tasks one at a time in submission order. A begin call queued before its end is
     * therefore processed first, and records reach `dataHandler` in call order.
     */
    private final static ExecutorService handler = Executors.newSingleThreadExecutor();

    /**
     * 常在MainActivity的onCreate里面初始化，用于统计手机和设备信息。
     *
     * @param context
     * @param deviceId           设备Id,一般是手机deviceId
     * @param addKey             appKey
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static synchronized void init(Context context, String deviceId, String addKey) {
        // Delegates with a null host and mode 0.
        init(context, deviceId, addKey, null, 0);
    }

    /**
     * 常在MainActivity的onCreate里面初始化，用于统计手机和设备信息。
     *
     * @param context
     * @param deviceId           设备Id,一般是手机deviceId
     * @param addKey             appKey
     * @param host               the host，一般传null即可。
     * @param mode               the mode，一般传0即可。
     */

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static synchronized void init(Context context, String deviceId, String addKey, String host, int mode) {
        // Only the first call takes effect; later calls with other ids or keys are ignored.
        if (isInit) {
            return;
        }

        isInit = true;

        mDeviceId = deviceId;
        mAddKey = addKey;

        // Assigned before `initSharedPreferences`, whose queued start record posts through
        // `dataHandler`.
        dataHandler = DaceServiceHandler.getInstance(context, host, mode);

        // This also runs `MySharedPrefsMgr.init`, which must come before the `setString` below.
        initSharedPreferences(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // For example, a 1080 by 1920 display is stored as "1080*1920".
        MySharedPrefsMgr.setString("resolution", dm.widthPixels + "*" + dm.heightPixels);
        // Lifecycle callbacks exist only from API 14; below that, `onStop` does the flushing
        // instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {// android4.0
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

                // 可见的Activity数量，降为0时发送数据
                int showCount = 0;

                // `showCount` is started minus stopped activities across the whole app. Activity A
                // starts (1), B starts (2), A stops (1), B stops (0) and the data is flushed.
                // Using `<=` also flushes when the count goes negative, for example when an
                // activity started before registration later stops.
                @Override
                public void onActivityStopped(Activity arg0) {
                    showCount--;
                    if (showCount <= 0) {
                        sendDataImmediately();
                    }
                }

                @Override
                public void onActivityStarted(Activity arg0) {
                    showCount++;
                }

                // The remaining lifecycle callbacks take no action.
                @Override
                public void onActivitySaveInstanceState(Activity arg0, Bundle arg1) {

                }

                @Override
                public void onActivityResumed(Activity arg0) {

                }

                @Override
                public void onActivityPaused(Activity arg0) {

                }

                @Override
                public void onActivityDestroyed(Activity arg0) {

                }

                @Override
                public void onActivityCreated(Activity arg0, Bundle arg1) {

                }
            });
        }

    }

    /**
     * Call before `init`; the channel is consumed only there.
     */
    public static void onSetChannel(String channel) {
        mChannel = channel;
    }

    public static synchronized void init(Context mContext) {
        // Device id and app key stay null in this variant.
        init(mContext, null, null);
    }


  
    /**
     * 保存一些信息在shared Preferences里面。
     *
     * @param context
     */
    private static void initSharedPreferences(final Context context) {
        MySharedPrefsMgr.init(context);
        // Only the main process records first-launch state and sends the start record; other
        // processes just get the preferences manager.
        if (CommonUtils.isMainProcess(context)) {
            String startTime = MySharedPrefsMgr.getString("start_time", "");
            // Read before `CommonUtils.initSharedPreferences` runs, so it reflects the stored
            // state before this launch's setup; a missing or blank "start_time" counts as a first
            // launch.
            final boolean isFirstTime = (startTime == null || "".equals(startTime.trim()));
            CommonUtils.initSharedPreferences(context, mAddKey, mDeviceId, mChannel);
            sendFirstTerminate(context, isFirstTime);
        }
    }

    private static void sendFirstTerminate(final Context context, final boolean isFirstTime) {
        // Queues a "startApp" record with action "firstTime" on a first launch and "" otherwise.
        // It adds the installed-app list when `CommonUtils.isTimeToSendApps` agrees, then triggers
        // a send.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Terminate tem = new Terminate();
                tem.setPage("startApp");
                tem.setAction((isFirstTime) ? "firstTime" : "");
                insertCollectData(tem.toJsonString(), "t");
                if (CommonUtils.isTimeToSendApps(context, isFirstTime)) {
                    insertCollectData(DeviceInfo.getInstalledApps(context), "app");
                }
                sendDataImmediately();
            }
        };
        handler.execute(runnable);
    }

    /**
     * 退出app的时候使用
     *
     * @param context
     */
    public static void onSystemExit(Context context) {
        // The stop record is queued on the executor, while the flush below is triggered right away
        // on the calling thread.
        if (CommonUtils.isMainProcess(context)) {
            onTerminate(context, "stopApp", "");
        }
        sendDataImmediately();
    }

    /**
     * 向服务器发送所有数据。
     *
     * @param context
     */
    public static void sendWholeData(Context context) {
        sendDataImmediately();
    }

    /**
     * Synchronized on the class, so executor tasks and caller-thread calls such as `reportError`
     * post one at a time.
     */
    private synchronized static void insertCollectData(String jsonData, String type) {
        ContentValues value = CommonUtils.formatData(jsonData, type);
        dataHandler.postJob(Common.Msg_Collect, value);
    }

    private synchronized static void sendDataImmediately() {
        // Only asks the handler to send; the sending itself is asynchronous.
        dataHandler.triggerSendDataAsync();
    }

    private static void onError(Context context) {
        CrashHandler handler = CrashHandler.getInstance();
        handler.init(context);
    }

    /**
     * Unlike most tracking calls, this formats and posts on the caller's thread instead of the
     * executor.
     */
    public static void reportError(Context context, String error) {
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.setContext(error);
        insertCollectData(errorInfo.toJsonString(), "err");
    }

    /**
     * 开始事件跟踪
     * @param context
     * @param event_id
     */
    public static void onBeginEvent(final Context context, final String event_id) {
        // Writes synchronously on the caller's thread; duration 0 is a placeholder, and the
        // record's own time is what `onEndEvent` later measures from. A second begin with the same
        // id overwrites the first.
        EventInfo eventInfo = new EventInfo();
        eventInfo.setTag(event_id);
        eventInfo.setDuration(0);
        MySharedPrefsMgr.setString(event_id, eventInfo.toJsonString());
    }

    public static void onEndEvent(final Context context, final String event_id) {

        // This check runs on the caller's thread, while the read inside the task happens later on
        // the executor.
        if (!MySharedPrefsMgr.getString(event_id, "").equals("")) {

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        EventInfo eventInfo = EventInfo.parseObject(MySharedPrefsMgr.getString(event_id, "").toString());
                        // The duration is the current time minus the stored time: begun at 1000
                        // and ended at 4500 gives 3500 ms. A parse or number error jumps to the
                        // empty catch, so nothing is sent and the stored entry stays.
                        eventInfo.setDuration(System.currentTimeMillis() - Long.valueOf(eventInfo.getTime()));
                        insertCollectData(eventInfo.toJsonString(), "ev");
                        // Clearing the entry to "" marks the event as ended, so a repeated end
                        // sends nothing.
                        MySharedPrefsMgr.setString(event_id, "");
                    } catch (Exception e) {

                    }
                }
            };
            handler.execute(runnable);

        }
    }

    public static void onKVEventBegin(final Context context, final String event_id, final Map<String, String> map) {
        // Unlike `onBeginEvent`, the store happens on the executor, so an `onKVEventEnd` queued
        // afterwards sees it.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                EventInfo eventInfo = new EventInfo();
                eventInfo.setTag(event_id);
                eventInfo.setBody(map);
                eventInfo.setDuration(0);
                MySharedPrefsMgr.setString(event_id, eventInfo.toJsonString());
            }
        };
        handler.execute(runnable);
    }

    public static void onKVEventEnd(final Context context, final String event_id) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // As in onEndEvent, an entry that is missing or was already cleared means nothing is
                // sent. The check runs on the worker thread, after a begin queued before this end.
                if (!MySharedPrefsMgr.getString(event_id, "").equals("")) {
                    try {
                        EventInfo eventInfo = EventInfo.parseObject(MySharedPrefsMgr.getString(event_id, ""));
                        eventInfo.setDuration(System.currentTimeMillis() - Long.valueOf(eventInfo.getTime()));
                        insertCollectData(eventInfo.toJsonString(), "ev");
                        MySharedPrefsMgr.setString(event_id, "");
                    } catch (Exception e) {

                    }
                }
            }
        };
        handler.execute(runnable);
    }

    /**
     * 统计事件时长
     *
     * @param context
     * @param event_id
     * @param duration 毫秒
     */
    public static void onEventDuration(final Context context, final String event_id, final long duration) {
        // Sends at once with the caller's duration; no stored begin state is read or changed.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                EventInfo eventInfo = new EventInfo();
                eventInfo.setTag(event_id);
                eventInfo.setDuration(duration);
                insertCollectData(eventInfo.toJsonString(), "ev");
            }
        };
        handler.execute(runnable);
    }

 /**
     * 统计事件时长
     * @param context
     * @param event_id
     * @param lable
     * @param duration 毫秒
     */
    public static void onEventDuration(final Context context, final String event_id, final String lable, final long duration) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                EventInfo eventInfo = new EventInfo();
                eventInfo.setTag(event_id);
                eventInfo.setLabel(lable);
                eventInfo.setDuration(duration);
                insertCollectData(eventInfo.toJsonString(), "ev");
            }
        };
        handler.execute(runnable);
    }

    /**
     * 统计事件时长
     * @param context
     * @param event_id
     * @param map
     * @param duration 毫秒
     */
    public static void onEventDuration(final Context context, final String event_id, final Map<String, String> map, final long duration) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                EventInfo eventInfo = new EventInfo();
                eventInfo.setTag(event_id);
                eventInfo.setBody(map);
                eventInfo.setDuration(duration);
                insertCollectData(eventInfo.toJsonString(), "ev");
            }
        };
        handler.execute(runnable);
    }

    /**
     * 统计带键值数据的事件。map为空时只记录事件id。
     *
     * @param context
     * @param event_id
     * @param map
     */
    public static void onEvent(final Context context, final String event_id, final Map<String, String> map) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                EventInfo eventInfo = new EventInfo();
                // `map` must be non-null, or the task throws on the executor. An empty map gives a
                // tag-only record, the same as `onEvent(context, event_id)`.
                if (map.size() > 0) {
                    eventInfo.setTag(event_id);
                    eventInfo.setBody(map);
                } else {
                    eventInfo.setTag(event_id);
                }
                insertCollectData(eventInfo.toJsonString(), "ev");
            }
        };
        handler.execute(runnable);
    }


    /**
     * 统计事件。
     *
     * @param context
     * @param event_id
     */
    public static void onEvent(final Context context, final String event_id) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                EventInfo eventInfo = new EventInfo();
                eventInfo.setTag(event_id);
                insertCollectData(eventInfo.toJsonString(), "ev");
            }
        };
        handler.execute(runnable);
    }

    /**
     * 统计带标签的事件。
     *
     * @param context
     * @param event_id
     * @param label
     */
    public static void onEvent(final Context context, final String event_id, final String label) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                EventInfo eventInfo = new EventInfo();
                eventInfo.setTag(event_id);
                eventInfo.setLabel(label);
                insertCollectData(eventInfo.toJsonString(), "ev");
            }
        };
        handler.execute(runnable);
    }


    /**
     * 统计外部调用APP时传入的信息，例如K码、激活码等。
     *
     * @param context
     * @param pk_campaign
     * @param pk_kwd
     */
    public static void postClientKey(final Context context, final String pk_campaign, final String pk_kwd) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The record has a body with the two keys and no tag.
                Map<String, String> data = new HashMap<String, String>();
                data.put("pk_campaign", pk_campaign);
                data.put("pk_kwd", pk_kwd);
                EventInfo eventInfo = new EventInfo();
                eventInfo.setBody(data);
                insertCollectData(eventInfo.toJsonString(), "ev");
            }
        };
        handler.execute(runnable);
    }

    public static void onResume(final Activity act) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Terminate tem = new Terminate();
                tem.setPage(act.getComponentName().getClassName());
                tem.setAction("onResume");
                // Stores this page's resume time under its class name so that `onPause` can
                // compute the time on screen.
                CommonUtils.putPageTime(tem.getPage(), tem.getAction(), tem.getTime());
                insertCollectData(tem.toJsonString(), "t");
            }
        };
        handler.execute(runnable);
    }

    public static void onPause(final Activity act, final String pageTitle) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                Terminate tem = new Terminate();
                tem.setPage(act.getComponentName().getClassName());
                tem.setAction("onPause");
                // The title passes through `CommonUtils.transferString` before it is stored.
                tem.setPageTitle(CommonUtils.transferString(pageTitle));
                long resumeTime = CommonUtils.getPageTime(tem.getPage(), "onResume");
                // Only a positive stored resume time yields a duration: resumed at 10000 and
                // paused at 12500 gives 2500. Otherwise the record has no duration.
                if (resumeTime > 0) {
                    tem.setDuration(tem.getTime() - resumeTime);
                }
                insertCollectData(tem.toJsonString(), "t");
            }
        };
        handler.execute(runnable);

    }

    private static void onTerminate(Activity act, String action) {
        // The page is the activity's class name.
        onTerminate(act, act.getComponentName().getClassName(), action);
    }

    private static void onTerminate(final Context context, final String page, final String action) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                Terminate tem = new Terminate();
                tem.setPage(page);
                tem.setAction(action);
                insertCollectData(tem.toJsonString(), "t");
            }
        };
        handler.execute(runnable);
    }

    public static void onStop(Activity activity) {
        onTerminate(activity, "onStop");
        // On API 14 and later, the lifecycle callbacks registered in `init` flush when the app
        // goes to the background. Below that, a stop flushes when the process is no longer in the
        // foreground.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (!CommonUtils.isProcessOnForeground(activity)) {// APP处于后台
                sendDataImmediately();
            }
        }
    }

    /**
     * Each lifecycle helper queues a record with the activity's class name and the callback's name
     * as the action.
     */
    public static void onCreate(Activity act) {
        onTerminate(act, "onCreate");
    }

    public static void onStart(Activity act) {
        onTerminate(act, "onStart");
    }

    public static void onRestart(Activity act) {
        onTerminate(act, "onRestart");
    }

    public static void onDestroy(Activity act) {
        onTerminate(act, "onDestroy");
    }

    /**
     * 设置用户名
     *
     * @param userName
     */
    public static void onSetUserName(String userName) {
        // The user fields are kept in shared preferences and overwrite any earlier value.
        MySharedPrefsMgr.setString("user_name", userName);
    }

    /**
     * 设置用户id
     *
     * @param userId
     */
    public static void onSetUserId(String userId) {
        MySharedPrefsMgr.setString("user_id", userId);
    }

    /**
     * 设置用户的电话
     *
     * @param telphone
     */
    public static void onSetTelphone(String telphone) {
        MySharedPrefsMgr.setString("telphone", telphone);
    }

    public static void onSetCacheSize(long cacheSize) {
        // Delegates to `CacheUtils`, which owns the cache limit.
        CacheUtils.setCacheSize(cacheSize);
    }

    /**
     * 设置Debug模式
     *
     * @param debug
     */
    public static void setDebugMode(boolean debug) {
        // Sets the global flag in `DaceLog`, which takes effect for every later log call.
        DaceLog.isDebug = debug;
    }

    public static String getDeviceId() {
        // Reads the "android_id" preference, not the `deviceId` passed to `init`; it returns ""
        // when that key is absent.
        return MySharedPrefsMgr.getString("android_id", "");
    }

}
