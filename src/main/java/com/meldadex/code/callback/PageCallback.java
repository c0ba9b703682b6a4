/*
 * Listener given the position of a selected page.
 */
package com.meldadex.code.callback;

public interface PageCallback {
    public void onPositionSelected(int position);
}
