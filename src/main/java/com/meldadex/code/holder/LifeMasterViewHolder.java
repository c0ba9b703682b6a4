/*
 * Shows an icon beside a rotating MasterScrollerView, and the whole item is clickable. bind loads
 * the icon, with a fallback drawable on error, and passes the item data to the scroller. A click
 * opens whichever entry the scroller shows at that moment, after recording a "city_toutiao_click"
 * event with its index and URL. onSwitchChanged lets outside code start or stop the rotation.
 */
package com.meldadex.code.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.callback.SwitchCallback;
import com.meldadex.code.entity.LifeMaster;
import com.meldadex.code.entity.SkuArrayItem;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.view.MasterScrollerView;
import com.meldadex.router.Router;

import java.util.LinkedHashMap;

public class LifeMasterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, SwitchCallback {
    public int position;
    private ImageView imageView;
    private MasterScrollerView masterView;

    public LifeMasterViewHolder(View itemView) {
        super(itemView);
        masterView = itemView.findViewById(R.id.item_life_master_content);
        imageView = itemView.findViewById(R.id.item_life_master_image);
        // Clicks anywhere on the item reach onClick, not just clicks on the icon.
        itemView.setOnClickListener(this);
    }

    public void bind(SkuArrayItem item, int position) {
        Glide.with(imageView.getContext())
                .load(item.iconUrl)
                .asBitmap()
                .dontAnimate()
                .error(R.drawable.ic_city_guide_life_master)
                .into(imageView);
        masterView.setData(item.itemData);
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The entry visible at click time, since the scroller rotates through its data.
        LifeMaster masterInfo = masterView.getCurrentMasterInfo();
        if (masterInfo == null) {
            return;
        }
        // An entry without a URL records no event and opens nothing.
        if (StringUtils.isEmpty(masterInfo.schemeUrl)) {
            return;
        }

        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // The index is read from the scroller at click time, so it matches the entry being opened.
        params.put("headlines_order", masterView.getCurrentShowIndex());
        params.put("url", masterInfo.schemeUrl);
        StatisticsManager.getInstance().trackEventWithParams(v.getContext(), "city_toutiao_click", params);

        Router.getInstance().open(v.getContext(), masterInfo.schemeUrl, null);
    }

    @Override
    public void onSwitchChanged(boolean switchOpen) {
        if (masterView != null) {
            masterView.setScrolling(switchOpen);
        }
    }
}
