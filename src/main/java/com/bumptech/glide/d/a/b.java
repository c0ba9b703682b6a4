package com.bumptech.glide.d.a;

import com.bumptech.glide.Priority;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Fetches an {@link java.io.InputStream} for a byte array.
 */
public class b implements c {
    private final byte[] a;
    private final String b;

    @Override
    public Object b(Priority priority) throws Exception {
        return a(priority);
    }

    public b(byte[] bytes, String id) {
        this.a = bytes;
        this.b = id;
    }

    /**
     * Each call returns a new stream positioned at the start of the same byte array.
     */
    public InputStream a(Priority priority) {
        return new ByteArrayInputStream(a);
    }

    @Override
    public String b() {
        return b;
    }

    @Override
    public void a() {
        // Do nothing.
    }

    @Override
    public void c() {
        // Do nothing.
    }
}
