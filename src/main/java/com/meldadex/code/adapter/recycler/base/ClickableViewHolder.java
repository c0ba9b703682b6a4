/*
 * Row holder that remembers its bound model and routes clicks to the adapter's listeners. The root
 * view is registered in the constructor and children through setClickListenerOn. onClick sends
 * root clicks to the item listener and clicks on any other registered view to the child listener.
 */
package com.meldadex.code.adapter.recycler.base;

import android.view.View;

public abstract class ClickableViewHolder<M> extends BaseViewHolder<M> implements View.OnClickListener{

    private M data;

    protected ClickableAdapter.ItemClickListener<M> itemClickListener;
    protected ClickableAdapter.ChildClickListener<M> childClickListener;

    public ClickableViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    public void setItemClickListener(ClickableAdapter.ItemClickListener<M> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setChildClickListener(ClickableAdapter.ChildClickListener<M> childClickListener) {
        this.childClickListener = childClickListener;
    }

    protected abstract void bindData(M m);

    public void bind(M m) {
        data = m;
        bindData(m);
    }

    protected void setClickListenerOn(View child) {
        if(child != null) {
            child.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks before the first bind are dropped silently, and so are clicks with no matching
        // listener.
        if(data == null) {
            return;
        }
        // The root is told apart from children by identity, and the clicked view is passed on so
        // the child listener can tell which child it was.
        if (v == itemView){
            if(itemClickListener == null){
                return;
            }
            itemClickListener.onItemClick(data);
        } else {
            if(childClickListener == null) {
                return;
            }
            childClickListener.onChildClick(v, data);
        }
    }
}
