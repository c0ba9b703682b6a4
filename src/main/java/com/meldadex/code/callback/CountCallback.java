/*
 * Listener told a new count whenever it changes.
 */
package com.meldadex.code.callback;

public interface CountCallback {

	public void onCountChanged(int count);
}
