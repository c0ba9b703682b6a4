/*
 * Shows a list that mixes title rows and merchant rows. onCreateViewHolder picks a layout and
 * holder by view type, and bindViewModel receives the same type with its model and casts both to
 * match. Title models are Strings and merchant models are DiscountItemEntity values.
 */
package com.meldadex.code.adapter.recycler.member;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.base.MultiTypeAdapter;
import com.meldadex.code.adapter.recycler.holder.DiscountItemHolder;
import com.meldadex.code.adapter.recycler.holder.TitleHolder;
import com.meldadex.code.entity.viewModel.multiType.DiscountEquityViewModel;
import com.meldadex.code.retrofitok.responseEntity.DiscountItemEntity;

public class DiscountEquityAdapter extends MultiTypeAdapter<DiscountEquityViewModel> {

    // 1：标题，2：商户
    @Override
    protected void bindViewModel(int itemViewType, Object model, RecyclerView.ViewHolder holder) {
        // Types other than title and merchant are skipped without binding.
        switch (itemViewType) {
            case DiscountEquityViewModel.TYPE_TITLE:
                ((TitleHolder)holder).bindTitle((String)model);
                break;
            case DiscountEquityViewModel.TYPE_MERCHANT:
                ((DiscountItemHolder)holder).bindDiscount((DiscountItemEntity) model);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case DiscountEquityViewModel.TYPE_TITLE:
                return new TitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discount_equity_type_title, parent, false));
            case DiscountEquityViewModel.TYPE_MERCHANT:
                return new DiscountItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discount_equity_type_merchant, parent, false));

        }
        // Any other view type yields null, so the model list is expected to carry only these two
        // types.
        return null;
    }
}
