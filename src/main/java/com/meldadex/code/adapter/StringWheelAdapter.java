/*
 * Shows a list of strings as wheel rows, one string per row, inflating a row view only when the
 * wheel has none to reuse.
 */
package com.meldadex.code.adapter;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.widget.wheel.adapter.WheelAdapter;

import java.util.List;

public class StringWheelAdapter implements WheelAdapter {
    /**
     * Held by reference, so the caller's later edits to the list show when rows are next drawn.
     */
    List<String> items;

    public StringWheelAdapter(List<String> items){
        this.items = items;
    }
    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public View getItemView(int index, View reuseView, ViewGroup parent) {
        if(reuseView == null){

            reuseView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wheel_layout, parent, false);
        }

        TextView textView = (TextView)reuseView.findViewById(R.id.item_layout_wheal_txt_text);
        // The index must lie between 0 and size minus 1, or get throws.
        String item = items.get(index);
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
