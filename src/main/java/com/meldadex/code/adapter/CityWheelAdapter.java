/*
 * Feeds a wheel picker with city names: the wheel asks for the row count and for one row view per
 * position, and each row shows that city's name in a reused or newly inflated item_wheel_layout.
 */
package com.meldadex.code.adapter;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.CityBean;
import com.meldadex.code.widget.wheel.adapter.WheelAdapter;

import java.util.ArrayList;

public class CityWheelAdapter implements WheelAdapter {

    ArrayList<CityBean> cities;

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list change the count
     * and the rows.
     */
    public CityWheelAdapter(ArrayList<CityBean> cityBeen) {
        this.cities = cityBeen;
    }

    @Override
    public int getItemsCount() {
        return cities.size();
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wheel_layout, parent, false);
        }

        TextView textView = (TextView) convertView.findViewById(R.id.item_layout_wheal_txt_text);
        textView.setText(cities.get(position).name);
        return convertView;
    }

    @Override
    public View getEmptyItemView(View convertView, ViewGroup parent) {
        return null;
    }

    /**
     * Observers are not stored, so nothing is notified when the list changes.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }
}
