package com.meldadex.code.network;

/**
 * Holder of the string callback that ApiClient.post/postAsync take.
 */
public final class RequestCallbacks {

    /** Receives the reply's data as JSON text (onSuccess) or the failure code and message (onError). */
    public interface ResultCallback extends com.meldadex.code.callback2.ResultCallback {
    }

    /**
     * Not instantiable; the class only holds the nested interface.
     */
    private RequestCallbacks() {
    }
}
