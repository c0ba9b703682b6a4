/*
 * Provides a Handler that reaches its activity and callback only through weak references, so
 * queued messages do not keep either alive. Each message goes to the callback together with the
 * activity, which may already be null.
 */
package com.meldadex.code.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;

public class ActivityHandlers {

    public static class WeakActivityHandler<A extends Activity> extends Handler {

        private final WeakReference<A> activityRef;
        /**
         * If nothing else holds the callback, it can be collected, and messages are then dropped
         * without any call.
         */
        private final WeakReference<MessageCallback> callbackRef;

        public WeakActivityHandler(A activity, MessageCallback callback) {
            activityRef = new WeakReference<>(activity);
            callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MessageCallback callback = callbackRef.get();
            if (callback != null) callback.onMessage(msg, activityRef.get());
        }
    }

    public interface MessageCallback {
        void onMessage(Message msg, @Nullable Activity activity);
    }

}
