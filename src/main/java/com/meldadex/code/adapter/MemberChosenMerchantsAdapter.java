/*
 * Lists chosen member merchants, each bound by a MemberChosenHolder inflated from one layout.
 * updateCollectionState copies a collection event's new state onto every merchant whose
 * hostEquitiesId equals the event's id, then refreshes the list.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.holder.MemberChosenHolder;
import com.meldadex.code.base.BaseRecyclerAdapter;
import com.meldadex.code.entity.eventbus.CollectionEvent;
import com.meldadex.code.entity.member.MemberChosenMerchants;

/**
 * 精选商家列表的Adapter
 */
public class MemberChosenMerchantsAdapter extends BaseRecyclerAdapter<MemberChosenMerchants, RecyclerView.ViewHolder> {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMerchantHolder((MemberChosenHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMerchantHolder(parent, viewType);
    }

    public MemberChosenMerchantsAdapter(Context context) {
        super(context);
    }

    public MemberChosenHolder createMerchantHolder(ViewGroup parent, int position) {

        return new MemberChosenHolder(inflater.inflate(R.layout.item_member_chosen_merchants, parent, false));
    }

    public void bindMerchantHolder(MemberChosenHolder holder, int position) {
        holder.bindMerchant(items.get(position));
    }

    /**
     * 更新收藏按钮
     */
    public void updateCollectionState(CollectionEvent result) {
        // 收藏
        String hotelId = result.id;
        for (MemberChosenMerchants chosenMerchant : items) {
            // Null entries are skipped, and a null or empty id in the event matches no merchant.
            if (chosenMerchant == null || TextUtils.isEmpty(hotelId) || !hotelId.equals(chosenMerchant.hostEquitiesId))
                continue;

            // 刷新列表页面
            chosenMerchant.isInterested = result.collection;
            // The list is refreshed once for each matching merchant and not at all when nothing
            // matches.
            notifyDataSetChanged();
        }
    }
}
