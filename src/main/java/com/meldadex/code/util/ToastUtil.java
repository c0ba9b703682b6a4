package com.meldadex.code.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 统一管理toast的工具类
 */
public class ToastUtil {

    private static Toast toast;
    private static Context toastContext;

    /**
     * Toasts queued from other threads are shown on the main thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            Bundle data = msg.getData();
            String text = data.getString("type");
            Context context = (Context) msg.obj;
            // Rebuilds the toast from the Bundle fields that showToast packed under "type" and
            // "duration".
            makeToast(text, context, data.getInt("duration")).show();
        }
    };

    /**
     * create a toast.
     *
     * @param text     toast text
     * @param context  context
     * @param duration the time for which the toast should be
     *                 displayed. Its value should be LENGTH_SHORT or LENGTH_LONG.
     */
    @SuppressLint("ShowToast")
    private static Toast makeToast(String text, Context context, int duration) {
        // One shared Toast (per application context) is reused, so a new message replaces the text
        // of the one showing instead of stacking another toast.
        if (toast == null || toastContext != context) {
            toastContext = context;
            toast = Toast.makeText(context, text, duration);
        } else {
            toast.setDuration(duration);
            toast.setText(text);
        }

        return toast;
    }

    /**
     * 长时间显示toast
     *
     * @param text    toast text
     * @param context toast context
     */
    public static void showLong(@NonNull Context context, String text) {
        if (context != null)
            showToast(context, text, Toast.LENGTH_LONG);
    }

    /**
     * 短时间显示toast
     *
     * @param text    toast text
     * @param context toast context
     */
    public static void showShort( @NonNull Context context, String text) {
        if (context != null)
            showToast(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * 在线程中显示的toast
     */
    private static void showToast(Context context, String text, int duration) {
        // Only the application context is kept, because the static toast and queued messages
        // outlive any Activity passed in.
        context = context.getApplicationContext();
        // The thread is detected by its name "main", not by its Looper; a background thread named
        // "main" would take this branch.
        if (TextUtils.equals("main", Thread.currentThread().getName())) {// 判断是否执行在UI线程
            makeToast(text, context, duration).show();
        } else {
            // Off the main thread, text and duration travel in a Bundle and the context in obj, to
            // be shown by the handler.
            Message msg = new Message();
            msg.obj = context;
            Bundle data = new Bundle();
            data.putString("type", text);
            data.putInt("duration", duration);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }
}
