/*
 * Wraps a QuickEntranceView for an adapter row. obtain inflates a new holder and tags its root
 * with it, or returns the holder tagged on a reused convertView. bindData hands the
 * DiscoveryConfig list to that view and returns the row.
 */
package com.meldadex.code.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.entity.live.DiscoveryConfig;
import com.meldadex.code.view.QuickEntranceView;

import java.util.List;

public class QuickEntranceHolder {

    public View rootView;

    private final QuickEntranceView quickEntranceView;

    private QuickEntranceHolder(ViewGroup parent) {
        rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_quck_entrance, parent, false);

        quickEntranceView = (QuickEntranceView) rootView.findViewById(R.id.quick_entrance_view);

        rootView.setTag(this);
    }

    public View bindData(List<DiscoveryConfig> dataList) {
        quickEntranceView.setItems(dataList);
        return rootView;
    }

    public static QuickEntranceHolder obtain(View convertView, ViewGroup parent) {

        if (convertView == null) {
            return new QuickEntranceHolder(parent);
        } else {
            // The cast relies on the convertView having been created by this holder.
            return (QuickEntranceHolder) convertView.getTag();
        }
    }
}
