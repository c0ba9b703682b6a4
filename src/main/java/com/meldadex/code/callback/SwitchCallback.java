/*
 * Listener told the new checked state of a switch.
 */
package com.meldadex.code.callback;

public interface SwitchCallback {
	public void onSwitchChanged(boolean checked);
}
