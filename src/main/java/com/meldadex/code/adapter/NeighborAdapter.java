/*
 * Shows talent share entries in a RecyclerView, inflating item_neighbor for every view type and
 * wrapping it in a TalentShareHolder. Each bind first passes the adapter's layoutType and the row
 * position to the holder, then hands it that row's item.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.holder.TalentShareHolder;
import com.meldadex.code.base.BaseRecyclerAdapter;
import com.meldadex.code.entity.UserTalentShareContentList;

/**
 * 附近频道adapter
 */
public class NeighborAdapter extends BaseRecyclerAdapter<UserTalentShareContentList, RecyclerView.ViewHolder> {

    private int layoutType; // 列表来源

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only goes through createHolder, which always
        // returns a TalentShareHolder.
        bindViewHolder((TalentShareHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public NeighborAdapter(Context context) {
        super(context);
    }

    /**
     * Read only at bind time, so rows already on screen keep the old value until they are rebound.
     */
    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }


    public TalentShareHolder createHolder(ViewGroup parent, int viewType) {
        View contentView = inflater.inflate(R.layout.item_neighbor, parent, false);
        return new TalentShareHolder(contentView);
    }

    public void bindViewHolder(final TalentShareHolder holder, int position) {
        holder.setSourceAndPosition(layoutType, position);
        holder.bind(items.get(position));
    }
}
