/*
 * Listener told the new boolean state after a toggle.
 */
package com.meldadex.code.callback;

public interface ToggleCallback {
    public void onStateChanged(boolean state);
}
