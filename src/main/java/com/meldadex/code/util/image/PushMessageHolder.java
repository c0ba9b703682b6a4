package com.meldadex.code.util.image;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.meldadex.code.cache.FilesObjectStore;
import com.meldadex.code.entity.live.CloudMessagePushMessage;
import com.meldadex.code.util.StringUtils;

/**
 * The latest unread counts pushed by the message service (likes, follows, comments, system, collects),
 * kept in memory and in a file; each change is broadcast locally as "com.meldadex.code.newTip".
 */
public class PushMessageHolder {
    private static final PushMessageHolder INSTANCE = new PushMessageHolder();
    private final FilesObjectStore<CloudMessagePushMessage> store = new FilesObjectStore<>("pushMessage");
    /**
     * Public and writable directly. Only handleMessage keeps this field and the file in step.
     */
    public CloudMessagePushMessage message;

    public static PushMessageHolder getInstance() {
        return INSTANCE;
    }

    public synchronized CloudMessagePushMessage getMessage(Context context) {
        if (message == null) {
            // A null load leaves message null, so the file is read again on the next call.
            message = store.load(context);
        }
        return message;
    }

    public void handleMessage(Context context, CloudMessagePushMessage pushMessage) {
        synchronized (this) {
            // Memory and file are updated together under the lock. A null message is passed to the
            // store too.
            message = pushMessage;
            store.save(context, pushMessage);
        }
        Intent intent = new Intent("com.meldadex.code.newTip");
        // A null message broadcasts a total of 0.
        intent.putExtra("messageTotal", pushMessage == null ? 0 : StringUtils.getMessageCount(pushMessage));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
