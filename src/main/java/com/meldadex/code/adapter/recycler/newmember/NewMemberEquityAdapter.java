/*
 * Builds and binds a mixed list of equity rows and a check-more row, keyed by the wrapper's type
 * constants. It uses the same layouts as NewMemberCheckMoreAdapter, except that check-more rows
 * are built and bound with CheckMoreSchemeHolder.
 */
package com.meldadex.code.adapter.recycler.newmember;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.base.MultiTypeAdapter;
import com.meldadex.code.adapter.recycler.holder.NewMemberEquityViewHolder;
import com.meldadex.code.adapter.recycler.member.checkmore.CheckMoreSchemeHolder;
import com.meldadex.code.entity.viewModel.CheckMoreViewModel;
import com.meldadex.code.entity.viewModel.NewMemberEquityViewModel;
import com.meldadex.code.entity.viewModel.equity.NewMemberCheckMoreItemCommonWrapper;

public class NewMemberEquityAdapter extends MultiTypeAdapter<NewMemberCheckMoreItemCommonWrapper> {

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
                ((CheckMoreSchemeHolder)holder).bind((CheckMoreViewModel) viewModel);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case NewMemberCheckMoreItemCommonWrapper.TYPE_COMMON: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_new_member_recently_uesd_equity_item, parent, false);
                return new NewMemberEquityViewHolder(view);
            }
            // The check-more layout is shared with the other adapter; only the holder class that
            // binds the CheckMoreViewModel differs.
            case NewMemberCheckMoreItemCommonWrapper.TYPE_CHECK_MORE: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_new_member_recently_used_check_more, parent, false);
                return new CheckMoreSchemeHolder(view);
            }

        }
        // Types other than the two wrapper constants produce no holder.
        return null;
    }
}
