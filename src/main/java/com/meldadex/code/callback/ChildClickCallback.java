/*
 * Listener given the clicked child view and its position.
 */
package com.meldadex.code.callback;

import android.view.View;

public interface ChildClickCallback {
    public void onChildClick(View child, int position);
}
