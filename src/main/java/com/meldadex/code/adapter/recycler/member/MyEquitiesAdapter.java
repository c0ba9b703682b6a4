/*
 * Lists a user's equities as title, content and divider rows from MyEquitiesViewModelV2 items.
 * onCreateViewHolder inflates the layout for each type, and bindViewModel casts the model to the
 * view model that type's holder takes. Divider rows carry no data and are bound with null.
 */
package com.meldadex.code.adapter.recycler.member;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.base.MultiTypeAdapter;
import com.meldadex.code.adapter.recycler.holder.EmptyViewHolder3;
import com.meldadex.code.adapter.recycler.holder.MyEquitiesContentViewHolder;
import com.meldadex.code.adapter.recycler.holder.MyEquityTitleViewHolder;
import com.meldadex.code.entity.viewModel.MyEquitiesContentViewModel;
import com.meldadex.code.entity.viewModel.MyEquityTitleViewModel;
import com.meldadex.code.entity.viewModel.multiType.MyEquitiesViewModelV2;

public class MyEquitiesAdapter extends MultiTypeAdapter<MyEquitiesViewModelV2> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each case returns at once, so no break is needed; unlisted types reach the null return
        // below.
        switch (viewType){
            case MyEquitiesViewModelV2.TYPE_TITLE:
            {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_equities_title, parent, false);
                return new MyEquityTitleViewHolder(itemView) ;
            }
            case MyEquitiesViewModelV2.TYPE_CONTENT:
            {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_equities_content, parent, false);
                return new MyEquitiesContentViewHolder(itemView) ;
            }
            case MyEquitiesViewModelV2.TYPE_DIVIDER:
            {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_equities_divider, parent, false);
                return new EmptyViewHolder3(itemView) ;
            }
        }
        // Returned for any type other than title, content or divider.
        return null;
    }

    /**
     * @param itemViewType 1：标题，2：内容，3：分隔线
     */
    @Override
    protected void bindViewModel(int itemViewType, Object model, RecyclerView.ViewHolder holder) {
        // These cases must match those in onCreateViewHolder, since each cast assumes the holder
        // class created for that type. Other types bind nothing.
        switch (itemViewType){
            case MyEquitiesViewModelV2.TYPE_TITLE:
                ((MyEquityTitleViewHolder)holder).bindTitle((MyEquityTitleViewModel) model);
                break ;
            case MyEquitiesViewModelV2.TYPE_CONTENT:
                ((MyEquitiesContentViewHolder)holder).bindEquity((MyEquitiesContentViewModel) model);
                break ;
            case MyEquitiesViewModelV2.TYPE_DIVIDER:
                ((EmptyViewHolder3)holder).bindEmpty(null);
                break ;
        }
    }
}
