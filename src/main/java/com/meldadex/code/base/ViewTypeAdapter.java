/*
 * Routes RecyclerView holder creation and binding to two abstract methods that work with
 * BaseViewHolder, on top of the list handling of BaseRecyclerAdapter.
 */
package com.meldadex.code.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.meldadex.code.adapter.recycler.holder.BaseViewHolder;

public abstract class ViewTypeAdapter<T, K> extends BaseRecyclerAdapter<T, RecyclerView.ViewHolder> {

    private int viewType = -1;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder this adapter creates comes from
        // createItemViewHolder, which returns a BaseViewHolder.
        bindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public abstract BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    public abstract void bindViewHolder(BaseViewHolder ViewHolder, int position);

    public ViewTypeAdapter(Context context, int viewType) {
        super(context);
        this.viewType = viewType;
    }
}
