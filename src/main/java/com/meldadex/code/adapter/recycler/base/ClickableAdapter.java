/*
 * Holds one whole-row listener and one child-view listener for a list adapter and passes them to
 * ClickableViewHolder rows through the two bind helpers. A listener set here reaches a holder only
 * when a helper runs for that holder, so holders handled earlier keep the listener they were
 * given.
 */
package com.meldadex.code.adapter.recycler.base;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class ClickableAdapter<D, VH extends RecyclerView.ViewHolder> extends BaseListAdapter<D, VH>{

    protected ItemClickListener<D> itemClickListener;
    protected ChildClickListener<D> childClickListener;


    public void setItemClickListener(ItemClickListener<D> listener) {
        this.itemClickListener = listener;
    }

    public void setChildClickListener(ChildClickListener<D> listener) {
        this.childClickListener = listener;
    }

    protected void bindChildClickListener(ClickableViewHolder<D> viewHolder) {
        viewHolder.setChildClickListener(childClickListener);
    }

    protected void bindItemClickListener(ClickableViewHolder<D> viewHolder) {
        viewHolder.setItemClickListener(itemClickListener);
    }

    public interface ItemClickListener<D> {

        /**
         * ClickableViewHolder calls this only once a model is bound, so m is never null.
         */
        void onItemClick(@NonNull D m);
    }

    public interface ChildClickListener<D> {

        void onChildClick(View child, @NonNull D m);
    }
}
