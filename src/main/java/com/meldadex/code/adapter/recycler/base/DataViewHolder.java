package com.meldadex.code.adapter.recycler.base;

import android.view.View;

/**
 * 绑定数据M的列表项holder.
 */
public abstract class DataViewHolder<M> extends BaseViewHolder<M> {

    /**
     * Only passes the item view up; binding is left to subclasses.
     */
    public DataViewHolder(View itemView) {
        super(itemView);
    }
}
