/*
 * Listener told the index values before and after a change.
 */
package com.meldadex.code.callback;

public interface IndexChangeCallback {
	public void onIndexChanged(int before, int after);
}
