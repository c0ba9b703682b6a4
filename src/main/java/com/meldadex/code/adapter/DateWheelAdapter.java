/*
 * Feeds a wheel picker from a JSONArray whose elements are objects with a "date" string. The wheel
 * reads the array length as its row count and asks for one row per position. Each row shows that
 * element's date in item_wheel_layout.
 */
package com.meldadex.code.adapter;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.widget.wheel.adapter.WheelAdapter;

import org.json.JSONArray;
import org.json.JSONException;

@Deprecated
public class DateWheelAdapter implements WheelAdapter {

    JSONArray dates;

    public DateWheelAdapter(JSONArray dateArray) {
        this.dates = dateArray;
    }

    @Override
    public int getItemsCount() {
        return dates.length();
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wheel_layout, parent, false);
        }

        TextView textView = (TextView) convertView.findViewById(R.id.item_layout_wheal_txt_text);
        // If the element is not an object or has no "date" key, the exception is printed and the
        // row keeps whatever text its view already held.
        try {
            textView.setText(dates.getJSONObject(position).getString("date"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public View getEmptyItemView(View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }
}
