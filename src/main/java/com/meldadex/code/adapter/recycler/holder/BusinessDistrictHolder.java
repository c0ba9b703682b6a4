/*
 * Shows one business district's name in a list row and passes the bound district to a listener
 * when the row is tapped. bind stores the entity that onClick later hands to the listener, so a
 * tap before the first non-null bind, or with no listener set, does nothing.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.adapter.BusinessDistrictListAdapter;
import com.meldadex.code.adapter.recycler.base.BaseViewHolder;
import com.meldadex.code.retrofitok.responseEntity.BusinessDistrictEntity;

public class BusinessDistrictHolder extends BaseViewHolder<BusinessDistrictEntity> implements View.OnClickListener {
    private final TextView nameText;
    private BusinessDistrictEntity businessDistrict;
    private BusinessDistrictListAdapter.ItemClickListener<BusinessDistrictEntity> listener;

    public BusinessDistrictHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        nameText = (TextView) itemView.findViewById(R.id.tvBusinessDistrict);
    }

    /**
     * A null item is ignored, so the row keeps the name and entity from its previous bind.
     */
    public void bind(BusinessDistrictEntity item) {
        if (item != null) {
            this.businessDistrict = item;
            nameText.setText(item.getName());
        }
    }

    public void setListener(BusinessDistrictListAdapter.ItemClickListener<BusinessDistrictEntity> listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null && businessDistrict != null) {
            listener.onItemSelected(businessDistrict);
        }
    }
}
