/*
 * Shows discovery-page entrance configs in a RecyclerView through EntranceHolder. setData supplies
 * the list, style and layout together, and the style and layout are read when holders are created.
 * A layout value of 0 falls back to item_quick_entrance.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.entity.live.DiscoveryConfig;
import com.meldadex.code.holder.EntranceHolder;

import java.util.List;

/**
 * 类名：发现页配置入口的Adapter
 */
public class DiscoveryConfigAdapter<T extends DiscoveryConfig> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<T> items;
    int style;
    /**
     * A value of 0 means no layout was given.
     */
    private int layoutRes;

    public DiscoveryConfigAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The default is written back to the field, so every later holder reuses the same layout.
        if (layoutRes == 0) {
            layoutRes = R.layout.item_quick_entrance;
        }
        return new EntranceHolder<>(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false), style);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EntranceHolder entranceHolder = (EntranceHolder) holder;
        T entity = items.get(position);
        // The holder gets the adapter context together with the entity at this position.
        entranceHolder.bindData(context, entity);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }

    public void setData(List<T> items, int style, @LayoutRes int layoutRes) {
        this.items = items;
        this.style = style;
        this.layoutRes = layoutRes;
    }
}
