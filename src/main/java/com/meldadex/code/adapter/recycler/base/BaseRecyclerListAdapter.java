package com.meldadex.code.adapter.recycler.base;

import android.support.v7.widget.RecyclerView;

/**
 * 列表数据为D、holder为VH的RecyclerView适配器(即 BaseListAdapter&lt;D, VH&gt;).
 */
public abstract class BaseRecyclerListAdapter<VH extends RecyclerView.ViewHolder, D> extends BaseListAdapter<D, VH> {
}
