/*
 * Lists member equity view models in a single row layout and ignores the view type. Each new
 * holder wraps an inflated item_new_member_equity view, and binding hands the model at the
 * position, unchanged, to the holder.
 */
package com.meldadex.code.adapter.recycler.member;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.base.BaseListAdapter;
import com.meldadex.code.adapter.recycler.holder.NewMemberEmptyViewHolder;
import com.meldadex.code.entity.viewModel.NewMemberEquityViewModelV2;

public class MemberEquityAdapter extends BaseListAdapter<NewMemberEquityViewModelV2, NewMemberEmptyViewHolder> {


    @Override
    public void onBindViewHolder(NewMemberEmptyViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public NewMemberEmptyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public NewMemberEmptyViewHolder createHolder(ViewGroup parent, int viewType){
        // Passing attachToRoot false lets RecyclerView attach the view itself while the parent's
        // layout params are still applied.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_member_equity, parent, false) ;
        return new NewMemberEmptyViewHolder(itemView) ;
    }

    public void bindHolder(NewMemberEmptyViewHolder holder, int position) {
        holder.bind(items.get(position));
    }
}
