/*
 * Placeholder row holder with no data: bind takes Void and leaves the view unchanged.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.view.View;

import com.meldadex.code.adapter.recycler.base.BaseViewHolder;

public class EmptyViewHolder extends BaseViewHolder<Void> {
    public EmptyViewHolder(View view) {
        super(view);
    }

    @Override
    public void bind(Void item) {}
}
