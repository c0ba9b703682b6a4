/*
 * Listener given the name string that was selected.
 */
package com.meldadex.code.callback;

public interface NameCallback {
	public void onNameSelected(String name);
}
