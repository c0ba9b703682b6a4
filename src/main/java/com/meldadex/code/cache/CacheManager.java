package com.meldadex.code.cache;

import android.content.Context;

import com.meldadex.code.activity.MeldaDexApplication;

import java.io.File;

/**
 * App-wide cached data in the cache dir: the home page privileges list; clearing empties the cache dir.
 */
public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();
    private final CacheFileStore privilegeStore = new CacheFileStore("privilegeCache");

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public Object loadPrivilege() {
        return privilegeStore.load(MeldaDexApplication.getInstance());
    }

    public void savePrivilege(Object privileges) {
        // Saving null deletes the cache file.
        privilegeStore.save(MeldaDexApplication.getInstance(), privileges);
    }

    public void clearCache(Context context) {
        // false keeps the cache dir itself and empties everything under it.
        delete(context.getCacheDir(), false);
    }

    private static void delete(File dir, boolean self) {
        // Returns null for plain files, which ends the recursion there. Directories are emptied
        // before they are deleted.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                delete(f, true);
            }
        }
        if (self) {
            dir.delete();
        }
    }
}
