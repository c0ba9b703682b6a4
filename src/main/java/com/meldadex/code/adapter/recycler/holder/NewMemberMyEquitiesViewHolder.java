/*
 * Shows the member module's "my equities" section: an optional heading and a grid of equity items.
 * bindContainer stores the view model and shows or hides the heading. It then gives the
 * RecyclerView a GridLayoutManager with the column count of the first equity and a new
 * MemberEquityAdapter over the whole list.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.adapter.MemberEquityAdapter;
import com.meldadex.code.adapter.recycler.base.BaseViewHolder;
import com.meldadex.code.entity.viewModel.NewMemberEquityGridItemViewModel;
import com.meldadex.code.entity.viewModel.NewMemberMyEquitiesContainerViewModel;

/**
 * 会员模块新-我的权益
 */

public class NewMemberMyEquitiesViewHolder extends BaseViewHolder<NewMemberMyEquitiesContainerViewModel> {

    private RecyclerView recycler;
    private TextView itemNameTv;

    private MemberEquityAdapter adapter;
    private Context context;

    private NewMemberMyEquitiesContainerViewModel container;

    public NewMemberMyEquitiesViewHolder(View itemView) {
        super(itemView);

        context = itemView.getContext();
        recycler = (RecyclerView) itemView.findViewById(R.id.rcvPower);
        itemNameTv = (TextView) itemView.findViewById(R.id.tvItemName);
    }

    /**
     * A null model returns early. Otherwise a new layout manager and adapter are made on every
     * call, replacing the ones from the last bind.
     */
    public void bindContainer(NewMemberMyEquitiesContainerViewModel vm) {
        this.container = vm;
        if (this.container == null) {
            return;
        }
        // getItemName must not return null. An empty name hides the heading with GONE, and any
        // other name shows it.
        if(container.getItemName().equals("")){
            itemNameTv.setVisibility(View.GONE);
        }else{
            itemNameTv.setVisibility(View.VISIBLE);
            itemNameTv.setText(container.getItemName());
        }

        // The column count comes from element 0, so getEquities must be non-empty. For example, a
        // first item with column 4 lays out every item in 4 columns.
        recycler.setLayoutManager(new GridLayoutManager(context, container.getEquities().get(0).getColumn()));
        adapter = new MemberEquityAdapter(context, container.getEquities());
        recycler.setAdapter(adapter);
    }

}
