package com.bumptech.glide.d.a;

import com.bumptech.glide.Priority;

/**
 * Retrieves data from some source.
 * 
 * @param <T>
 *            The type of data retrieved, e.g an {@link java.io.InputStream}.
 */
public interface c<T> {
    /**
     * Cleans up any resources used by this fetcher.
     */
    void a();

    /**
     * Loads and returns the data.
     */
    T b(Priority priority) throws Exception;

    /**
     * Returns a string identifying the resource that this fetcher
     * is fetching.
     */
    String b();

    /**
     * Attempts to cancel this load.
     */
    void c();
}
