/*
 * A generic RecyclerView adapter that renders a list of items into holders inflated from one
 * layout id, leaving the per-item binding to subclasses through bindItem. onCreateViewHolder
 * delegates to createHolder, which obtains a CommonViewHolder and remembers the first parent it
 * sees. onBindViewHolder delegates to bindHolder, which wires the click listeners before calling
 * bindItem. Clicks and long clicks go to one optional ItemClickCallback set through
 * setItemListener, which returns the adapter for chaining. setItems refills the existing list in
 * place when there is one, and otherwise adopts the given list.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.callback.ItemClickCallback;
import com.meldadex.code.holder.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCardAdapter<T> extends RecyclerView.Adapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected int layoutId;
    protected List<T> items;
    private ItemClickCallback listener;
    /**
     * The first parent passed to createHolder; later calls do not replace it, and both click
     * callbacks hand it to the listener.
     */
    protected ViewGroup parent;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is where every holder of this adapter comes from,
        // and it returns a CommonViewHolder.
        bindHolder((CommonViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BaseCardAdapter setItemListener( ItemClickCallback l) {
        this.listener = l;
        return this;
    }

    public BaseCardAdapter(Context context, int layoutId, List<T> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.items = items;
    }

    public abstract void bindItem(CommonViewHolder holder, T item);

    public CommonViewHolder createHolder(ViewGroup parent, int viewType) {
        CommonViewHolder cekHolder = CommonViewHolder.obtain(this.context,
                null, parent, this.layoutId, -1);
        if (this.parent == null) {
            this.parent = parent;
        }
        return cekHolder;
    }

    protected int getPosition(RecyclerView.ViewHolder holder) {
        return holder.getAdapterPosition();
    }

    public void bindHolder(final CommonViewHolder holder, final int position) {
        holder.setViewType(position);
        bindClickListeners(position, holder);
        bindItem(holder, this.items.get(position));
    }

    protected boolean isClickable( int viewType) {
        return true;
    }

    protected void bindClickListeners(final int position, final CommonViewHolder holder) {
        // Subclasses can turn clicks off per view type by overriding
        // isClickable.
        if (!this.isClickable(this.getItemViewType(position))) {
            return;
        }
        // The click callback uses the position captured at bind time. The long-click callback asks
        // the holder for its current adapter position and returns false when that is NO_POSITION.
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClicked(parent, v, items.get(position), position);
            }
        });
        holder.getItemView().setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (listener != null) {
                    int adapterPosition = BaseCardAdapter.this.getPosition(holder);
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return false;
                    }
                    return listener.onItemLongClicked(parent, v, items.get(adapterPosition), adapterPosition);
                }
                return false;
            }
        });
    }

    public int getItemCount() {
        // A null list counts as zero rows.
        return this.items != null ? this.items.size() : 0;
    }

    public void setItems(List<T> items) {
        if (this.items != null) {
            if (items != null) {
                // Copies the incoming list first, so the clear on the next line cannot empty it
                // when the caller passes the adapter's own list back in.
                List<T> datas = new ArrayList(items);
                this.items.clear();
                this.items.addAll(datas);
            } else {
                this.items.clear();
            }
        } else {
            // Adopts the caller's list itself, so later setItems calls clear and refill that same
            // list object.
            this.items = items;
        }
        this.notifyDataSetChanged();
    }

}
