package com.bumptech.glide.d.a;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.bumptech.glide.Priority;

import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class g<T> implements c<T> {
    private T c;
    private final Context b;
    private final Uri a;

    public g(Context context, Uri uri) {
        // The application context is held so the fetcher does not keep an Activity alive.
        this.b = context.getApplicationContext();
        this.a = uri;
    }

    @Override
    public final T b(Priority priority) throws Exception {
        ContentResolver contentResolver = b.getContentResolver();
        c = b(a, contentResolver);
        return c;
    }

    @Override
    public void a() {
        // Nothing is closed if loading never ran or produced null. A close failure is only logged
        // at verbose level.
        if (c != null) {
            try {
                a(c);
            } catch (IOException e) {
                if (Log.isLoggable("LocalUriFetcher", Log.VERBOSE)) {
                    Log.v("LocalUriFetcher", "failed to close data", e);
                }
            }
        }
    }

    @Override
    public String b() {
        return a.toString();
    }

    protected abstract void a(T data) throws IOException;

    protected abstract T b(Uri uri, ContentResolver contentResolver)
            throws FileNotFoundException;

    @Override
    public void c() {
        // Do nothing.
    }
}
