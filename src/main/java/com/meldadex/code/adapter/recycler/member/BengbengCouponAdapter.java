/*
 * Builds coupon rows from one of two layouts, chosen by a flag that only createV2 sets; the plain
 * constructor keeps the first layout. Each new holder gets child and item click listeners from the
 * ClickableAdapter base, and binding hands the item at the position to the holder.
 */
package com.meldadex.code.adapter.recycler.member;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.base.ClickableAdapter;
import com.meldadex.code.adapter.recycler.holder.BengBengCouponHolder;

public class BengbengCouponAdapter extends ClickableAdapter {

    /**
     * False unless the adapter came from createV2. It is read each time a holder is created, so it
     * applies to every row.
     */
    private boolean useV2Layout;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because createHolder is the only holder factory here, whatever the view
        // type.
        bindHolder((BengBengCouponHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public static BengbengCouponAdapter createV2(){
        BengbengCouponAdapter adapter = new BengbengCouponAdapter();
        adapter.useV2Layout = true;
        return adapter;
    }

    public BengBengCouponHolder createHolder(ViewGroup parent, int viewType) {
        BengBengCouponHolder bengbengCouponHolder = new BengBengCouponHolder(LayoutInflater.from(parent.getContext()).inflate(useV2Layout ? R.layout.item_bengbeng_coupon_v2 : R.layout.item_bengbeng_coupon, parent, false));
        bindChildClickListener(bengbengCouponHolder);
        bindItemClickListener(bengbengCouponHolder);
        return bengbengCouponHolder;
    }

    public void bindHolder(BengBengCouponHolder holder, int position) {
        holder.bind(items.get(position));
    }
}
