package com.meldadex.code.adapter.recycler.base;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base holder giving typed view lookup within the row.
 */
public abstract class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Binds the row's model; holders that bind through their own methods leave this empty.
     */
    public void bind(M data) {
    }

    /**
     * Generic return lets callers assign without a cast.
     */
    protected <T extends View> T findViewById(@IdRes int id) {
        return itemView.findViewById(id);
    }

}
