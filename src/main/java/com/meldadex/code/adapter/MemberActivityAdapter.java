/*
 * Lists MemberHuodongRight entries in a RecyclerView, inflating item_member_huodong for every row
 * and binding each one through MemberHuodongHolder.bindRight; the two overrides only forward to
 * createHolder and bindHolder.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.holder.MemberHuodongHolder;
import com.meldadex.code.entity.MemberHuodongRight;
import com.meldadex.code.base.BaseRecyclerAdapter;

public class MemberActivityAdapter extends BaseRecyclerAdapter<MemberHuodongRight, RecyclerView.ViewHolder> {

    /**
     * Fixed at construction and passed unchanged to every holder created, so all rows of one
     * adapter instance render in the same mode.
     */
    private final int viewMode;

    public MemberActivityAdapter(Context context, int viewMode) {
        super(context);
        this.viewMode = viewMode;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only source of holders.
        bindHolder((MemberHuodongHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public MemberHuodongHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_member_huodong, parent, false);

        return new MemberHuodongHolder(view,viewMode);
    }

    public void bindHolder(MemberHuodongHolder holder, int position) {
        holder.bindRight(items.get(position));
    }
}
