/*
 * Listener given a count together with any number of views.
 */
package com.meldadex.code.callback;

import android.view.View;

public interface ViewsCallback {
    public void onViewsUpdated(int count, View... views);
}
