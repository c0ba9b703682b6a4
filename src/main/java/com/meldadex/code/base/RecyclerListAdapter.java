package com.meldadex.code.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * 数据为T、holder不限类型的RecyclerView适配器.
 */
public abstract class RecyclerListAdapter<T> extends BaseRecyclerAdapter<T, RecyclerView.ViewHolder> {

    /**
     * Holders of any type may be mixed, as PcSnapAdapter does.
     */
    public RecyclerListAdapter(Context context) {
        super(context);
    }
}
