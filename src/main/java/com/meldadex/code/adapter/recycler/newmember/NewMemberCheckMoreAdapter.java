/*
 * Mixed list of recently used equity rows plus a check-more row. onCreateViewHolder inflates a
 * layout and holder for each wrapper type. bindViewModel casts both the holder and the inner view
 * model to match that same type.
 */
package com.meldadex.code.adapter.recycler.newmember;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.base.MultiTypeAdapter;
import com.meldadex.code.adapter.recycler.member.checkmore.RecommendEquitiesHolder;
import com.meldadex.code.adapter.recycler.holder.NewMemberEquityViewHolder;
import com.meldadex.code.entity.viewModel.CheckMoreViewModel;
import com.meldadex.code.entity.viewModel.NewMemberEquityViewModel;
import com.meldadex.code.entity.viewModel.equity.NewMemberCheckMoreItemCommonWrapper;

public class NewMemberCheckMoreAdapter extends MultiTypeAdapter<NewMemberCheckMoreItemCommonWrapper> {

    @Override
    protected void bindViewModel(int type, Object viewModel, RecyclerView.ViewHolder holder) {
        // Each cast relies on onCreateViewHolder having built the matching holder for this type,
        // and on the wrapper carrying the matching model. A mismatch throws ClassCastException,
        // and any other type is ignored.
        switch (type) {
            case NewMemberCheckMoreItemCommonWrapper.TYPE_COMMON:
                ((NewMemberEquityViewHolder) holder).bind((NewMemberEquityViewModel) viewModel);
                break;
            case NewMemberCheckMoreItemCommonWrapper.TYPE_CHECK_MORE:
                ((RecommendEquitiesHolder)holder).bind((CheckMoreViewModel) viewModel);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            // Common rows pair NewMemberEquityViewHolder with the recently used equity layout,
            // matching the NewMemberEquityViewModel cast in bindViewModel.
            case NewMemberCheckMoreItemCommonWrapper.TYPE_COMMON: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_new_member_recently_uesd_equity_item, parent, false);
                return new NewMemberEquityViewHolder(view);
            }
            // The check-more row is built as RecommendEquitiesHolder, which bindViewModel binds
            // with a CheckMoreViewModel.
            case NewMemberCheckMoreItemCommonWrapper.TYPE_CHECK_MORE: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_new_member_recently_used_check_more, parent, false);
                return new RecommendEquitiesHolder(view);
            }

        }
        // Types other than the two wrapper constants produce no holder.
        return null;
    }
}
