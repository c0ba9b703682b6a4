/*
 * Lists cities by binding each CityBean's name into city_name_tv of the layout passed to the
 * constructor; clicks and list updates come from BaseCardAdapter.
 */
package com.meldadex.code.adapter;

import android.content.Context;

import com.meldadex.code.R;
import com.meldadex.code.entity.CityBean;
import com.meldadex.code.holder.CommonViewHolder;

import java.util.List;

/**
 * 城市名称列表
 */
public class CityNameAdapter extends BaseCardAdapter<CityBean> {


    public CityNameAdapter(Context context, int layoutId, List<CityBean> items) {
        super(context, layoutId, items);
    }

    @Override
    public void bindItem(CommonViewHolder holder, CityBean item) {
        holder.setText(R.id.city_name_tv, item.name);
    }
}
