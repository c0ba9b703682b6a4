/*
 * Listener told the position of a selected index entry.
 */
package com.meldadex.code.callback;

public interface IndexCallback {

    public void onIndexSelected(int position);

}
