/*
 * Adapter for lists of mixed rows: each item's getType becomes the RecyclerView view type. Binding
 * unwraps the item's inner view model and passes it, with that type, to bindViewModel, so
 * subclasses create and bind a holder for each type.
 */
package com.meldadex.code.adapter.recycler.base;

import android.support.v7.widget.RecyclerView;

import com.meldadex.code.entity.viewModel.base.BaseMultiTypeViewModel;

public abstract class MultiTypeAdapter<D extends BaseMultiTypeViewModel> extends BaseListAdapter<D, RecyclerView.ViewHolder> {

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        D viewModel = items.get(position);
        bindViewModel(viewModel.getType(), viewModel.getViewModel(), holder);
    }

    protected abstract void bindViewModel(int type, Object viewModel, RecyclerView.ViewHolder holder);

}
