/*
 * Wraps a list item view and caches the children found by id, so repeated lookups of one id search
 * the hierarchy only once.
 */
package com.meldadex.code.util;

import android.support.annotation.IdRes;
import android.util.SparseArray;
import android.view.View;

public class ViewHolder {

    private final SparseArray<View> views;
    private final View itemView;

    public ViewHolder(View itemView) {
        this.views = new SparseArray<>();
        this.itemView = itemView;
    }

    public void clearViews() {
        views.clear();
    }

    public View getItemView() {
        return itemView;
    }

    public <T extends View> T findView(@IdRes final int resId) {
        View view = views.get(resId);
        if (view == null) {
            view = itemView.findViewById(resId);
            // A null result is cached too, but it reads as a miss, so that id is searched again on
            // the next call.
            views.put(resId, view);
        }
        return (T) view;
    }
}
