/*
 * Listener told whether something became visible or hidden.
 */
package com.meldadex.code.callback;

public interface VisibilityCallback {
    public void onVisibilityChanged(boolean visible);
}
