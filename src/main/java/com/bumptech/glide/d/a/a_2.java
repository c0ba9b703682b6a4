package com.bumptech.glide.d.a;

import android.content.res.AssetManager;
import android.util.Log;

import com.bumptech.glide.Priority;

import java.io.IOException;

/**
 * Fetches data for a local asset.
 */
public abstract class a_2<T> implements c<T> {
    private T c;
    private final AssetManager b;
    private final String a;

    public a_2(AssetManager assetManager, String assetPath) {
        this.b = assetManager;
        this.a = assetPath;
    }

    @Override
    public T b(Priority priority) throws Exception {
        // The loaded data is kept so a() can release it later.
        c = a(b, a);
        return c;
    }

    @Override
    public void a() {
        // a() is a no-op when b(k) was never called or returned null.
        if (c == null) {
            return;
        }
        try {
            a(c);
        } catch (IOException e) {
            // A close failure is only logged at verbose level (2), never thrown, so cleanup cannot
            // fail the caller.
            if (Log.isLoggable("AssetUriFetcher", Log.VERBOSE)) {
                Log.v("AssetUriFetcher", "Failed to close data", e);
            }
        }
    }

    @Override
    public String b() {
        return a;
    }

    protected abstract T a(AssetManager assetManager, String path) throws IOException;

    protected abstract void a(T data) throws IOException;

    @Override
    public void c() {
        // Do nothing.
    }

}
