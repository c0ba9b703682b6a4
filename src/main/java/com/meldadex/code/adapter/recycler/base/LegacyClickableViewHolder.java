/*
 * Row holder that calls setupView from its constructor and stores the model on bind. It forwards
 * clicks on the root, and on views registered through setClickListenerOn, to
 * ClickableRecyclerAdapter listeners.
 */
package com.meldadex.code.adapter.recycler.base;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meldadex.code.adapter.ClickableRecyclerAdapter;

@Deprecated
public abstract class LegacyClickableViewHolder<M> extends RecyclerView.ViewHolder implements View.OnClickListener{

    protected ClickableRecyclerAdapter.OnItemSelectListener<M> itemClickListener;
    protected ClickableRecyclerAdapter.OnItemClickListener<M> childClickListener;
    @NonNull
    protected M data;

    public LegacyClickableViewHolder(View itemView) {
        super(itemView);
        setupView(itemView);
        itemView.setOnClickListener(this);
    }

    /**
     * Runs inside the super constructor, before the subclass's own field initializers. A field
     * assigned here must therefore not also have an initializer, or that initializer overwrites it
     * afterwards.
     */
    protected abstract void setupView(View itemView);

    public void setItemClickListener(ClickableRecyclerAdapter.OnItemSelectListener<M> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setChildClickListener(ClickableRecyclerAdapter.OnItemClickListener<M> childClickListener) {
        this.childClickListener = childClickListener;
    }

    /**
     * Receives the same model that bind has just stored in data, so subclasses may read either.
     */
    protected abstract void bindData(@NonNull M data);

    public void bind(@NonNull M data) {
        this.data = data;
        bindData(data);
    }

    /**
     * Null views are skipped, so optional children from setupView can be passed without a check.
     */
    protected void setClickListenerOn(View child) {
        if(child != null) {
            child.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == itemView){
            if(itemClickListener == null){
                return;
            }
            itemClickListener.onItemSelect(data);
        }

        if(childClickListener == null) {
            return;
        }
        childClickListener.onItemClick(v, data);
    }
}
