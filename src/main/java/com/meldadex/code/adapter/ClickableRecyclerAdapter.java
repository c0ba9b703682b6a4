/*
 * Serves as an abstract RecyclerView adapter base that keeps two listeners: one for selecting a
 * whole item, which receives only the model, and one for clicks on child views, which also
 * receives the clicked view. Subclasses pass them to each LegacyClickableViewHolder by calling
 * bindItemClickListener and bindItemSelectListener while binding. The setters only store the
 * listener reference, so they should be called before holders are bound.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meldadex.code.adapter.recycler.base.LegacyClickableViewHolder;
import com.meldadex.code.base.BaseRecyclerAdapter;

/**
 * 通用点击的RecyclerAdapter（已废弃）
 *
 * - 统一定义itemView点击事件
 * - 定义子控件点击事件
 */
@Deprecated
public abstract class ClickableRecyclerAdapter<T> extends BaseRecyclerAdapter<T, RecyclerView.ViewHolder>{

    /**
     * itemViewClickEvent的Listener
     */
    protected OnItemSelectListener<T> itemSelectListener;

    /**
     * 点击Item中子View的Listener，统一调用它
     */
    protected OnItemClickListener<T> itemClickListener;

    public ClickableRecyclerAdapter(Context context) {
        super(context);
    }

    /**
     * 设置点击event事件
     */
    public void setOnItemSelectListener(OnItemSelectListener<T> listener) {
        this.itemSelectListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    protected void bindItemClickListener(LegacyClickableViewHolder<T> holder){
        // The child-click listener goes to the holder's setChildClickListener.
        holder.setChildClickListener(itemClickListener);
    }

    protected void bindItemSelectListener(LegacyClickableViewHolder<T> holder){
        // The select listener goes to the holder's setItemClickListener, so "item click" on the
        // holder means selecting the whole row.
        holder.setItemClickListener(itemSelectListener);
    }

    public interface OnItemSelectListener<T>{
        void onItemSelect(@NonNull T viewModel);
    }

    public interface OnItemClickListener<T>{
        void onItemClick(View view, @NonNull T viewModel);
    }
}
