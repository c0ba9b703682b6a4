/*
 * Feeds BusinessDistrictEntity items to RecyclerView rows built from item_business_district_list.
 * Each holder receives its item at bind time and the click listener when it is created. Because
 * the listener is handed over only at creation, setListener affects only holders created after it
 * is called.
 */
package com.meldadex.code.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.base.BaseRecyclerListAdapter;
import com.meldadex.code.adapter.recycler.holder.BusinessDistrictHolder;
import com.meldadex.code.retrofitok.responseEntity.BusinessDistrictEntity;

public class BusinessDistrictListAdapter extends BaseRecyclerListAdapter<BusinessDistrictHolder, BusinessDistrictEntity> {

    protected ItemClickListener<BusinessDistrictEntity> listener;

    @Override
    public void onBindViewHolder(BusinessDistrictHolder holder, int position) {
        BusinessDistrictEntity entity = items.get(position);
        holder.bind(entity);
    }

    @Override
    public BusinessDistrictHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_business_district_list,
                parent, false);

        BusinessDistrictHolder holder = new BusinessDistrictHolder(view);
        // Holders created before a later setListener call keep the listener they were given here,
        // which may be null.
        holder.setListener(listener);
        return holder;
    }

    // 绑定点击事件

    public void setListener(ItemClickListener<BusinessDistrictEntity> listener) {
        this.listener = listener;
    }

    public interface ItemClickListener<M> {
        void onItemSelected(@NonNull M item);
    }
}
