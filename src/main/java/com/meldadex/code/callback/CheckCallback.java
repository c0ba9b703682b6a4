/*
 * Listener told the new checked state whenever it changes.
 */
package com.meldadex.code.callback;

public interface CheckCallback {
    public void onCheckedChanged(boolean isCheck);
}
