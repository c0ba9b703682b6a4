/*
 * Adds a selectable flag and a currentPosition; its constructor is package-private, so it can only
 * be extended from within this package.
 */
package com.meldadex.code.adapter;

import android.content.Context;

/**
 * 选择
 */
public abstract class SelectableAdapter<T> extends BaseListAdapter<T> {


    public int currentPosition = -1;
    boolean selectable = false;



    SelectableAdapter(Context context) {
        super(context);
    }


    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public void setSelectedPosition(int selectedPosition) {
        // Writes currentPosition, leaving the inherited selectedPosition at -1.
        this.currentPosition = selectedPosition;
    }
}
