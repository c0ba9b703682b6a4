/*
 * Bare RecyclerView holder that wraps an item view and binds nothing to it.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EmptyHolder extends RecyclerView.ViewHolder {

    public EmptyHolder(View itemView) {
        super(itemView);
    }
}
