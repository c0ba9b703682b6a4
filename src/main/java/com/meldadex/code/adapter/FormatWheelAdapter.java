/*
 * Builds numbered wheel rows from a count and a format pattern instead of a stored list.
 */
package com.meldadex.code.adapter;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.widget.wheel.adapter.WheelAdapter;

public class FormatWheelAdapter implements WheelAdapter {

    String format;
    int count;

    public FormatWheelAdapter(int count, String format){
        this.format = format;
        this.count = count;
    }

    @Override
    public int getItemsCount() {
        return count;
    }

    @Override
    public View getItemView(int index, View reuseView, ViewGroup parent) {
        if(reuseView == null){

            reuseView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wheel_layout, parent, false);
        }

        TextView textView = (TextView)reuseView.findViewById(R.id.item_layout_wheal_txt_text);
        // Indexes start at zero but labels start at one. With format "%02d" and count 12, index 0
        // shows "01" and index 11 shows "12". The pattern must accept a single integer argument.
        String item = String.format(format, index + 1);
        textView.setText(item);
        return reuseView;
    }

    @Override
    public View getEmptyItemView(View reuseView, ViewGroup parent) {
        // No placeholder view is supplied for empty slots.
        return null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }
}
