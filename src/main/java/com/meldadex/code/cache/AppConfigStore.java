package com.meldadex.code.cache;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide configuration (server-sent settings), one instance; string reads are kept in memory.
 */
public class AppConfigStore extends PrefsStore {
    private static AppConfigStore instance;
    private final Map<String, String> memory = new HashMap<>();

    private AppConfigStore(Context context) {
        super(context, "appConfig");
    }

    /**
     * Created once with the first context; PrefsStore keeps only its application context.
     */
    public static synchronized AppConfigStore getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfigStore(context);
        }
        return instance;
    }

    @Override
    public synchronized String getString(String key) {
        // containsKey rather than a null check, so a missing key is read from prefs once and its
        // null is kept too.
        if (!memory.containsKey(key)) {
            memory.put(key, super.getString(key));
        }
        return memory.get(key);
    }

    @Override
    public synchronized void setString(String key, String value) {
        // Memory and prefs are updated together so later reads match what was stored.
        memory.put(key, value);
        super.setString(key, value);
    }

    @Override
    public synchronized void remove(String key) {
        memory.remove(key);
        super.remove(key);
    }

    /**
     * The next reads go back to prefs.
     */
    public synchronized void clearMemoryCache() {
        memory.clear();
    }
}
