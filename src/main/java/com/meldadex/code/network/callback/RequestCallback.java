package com.meldadex.code.network.callback;

/**
 * Receives the reply's data as JSON text (onSuccess) or the failure code and message (onError).
 */
public interface RequestCallback extends com.meldadex.code.callback2.ResultCallback {
}
