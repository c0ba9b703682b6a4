/*
 * Listener told the flow layout, text and position of a selected tag.
 */
package com.meldadex.code.callback;

import com.meldadex.code.view.FlowLayout;

public interface FlowTagCallback {
    public void onTagSelected(FlowLayout parentView, String stringContent, int position);
}
