package com.meldadex.code.cache;

import android.content.Context;

import java.io.File;

/**
 * One serialized object kept in a file of the app's cache dir.
 */
public class CacheFileStore extends FilesObjectStore<Object> {

    public CacheFileStore(String key) {
        super(key);
    }

    @Override
    protected File file(Context context) {
        // Lives in the cache dir, so CacheManager.clearCache deletes it too.
        return new File(context.getCacheDir(), key);
    }
}
