/*
 * Listener told a new width and height after a size change.
 */
package com.meldadex.code.callback;

public interface SizeCallback {
    public void onSizeChanged(int width, int height);
}
