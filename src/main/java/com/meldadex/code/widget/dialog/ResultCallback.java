/*
 * Callback contract that reports success, failure with its cause, or cancellation, each with a
 * description.
 */
package com.meldadex.code.widget.dialog;

public interface ResultCallback {
    void onSuccess(String resultDescription);

    void onFailure(String resultDescription, Throwable e);

    void onCancel(String resultDescription);
}
