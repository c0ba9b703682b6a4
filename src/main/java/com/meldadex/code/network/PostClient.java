package com.meldadex.code.network;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a prepared text body synchronously (used by the analytics sender).
 */
public class PostClient {

    private static final PostClient INSTANCE = new PostClient();

    public static PostClient getInstance() {
        return INSTANCE;
    }

    /** Returns whether the server accepted the body. */
    public boolean postForm(String url, String data) {
        // Blocks until the reply arrives. The data goes as a UTF-8 text/plain body, not as form
        // fields, on ApiClient's client and cookies.
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), data)).build();
        try (Response response = ApiClient.client().newCall(request).execute()) {
            return response.isSuccessful();
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
