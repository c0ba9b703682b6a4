/*
 * Callback that receives either a response string on success or an error code and message.
 */
package com.meldadex.code.callback2;

public interface ResultCallback {

    public void onSuccess(String response);

    public void onError(int code, String msg);
}
